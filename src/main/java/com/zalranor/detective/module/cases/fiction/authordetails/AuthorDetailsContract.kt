/*
 * Pairs the author page's presenter, which loads the author preview and follow state and sends
 * follow requests, with the view that renders their results.
 */
package com.zalranor.detective.module.cases.fiction.authordetails

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.response.FollowListItem

interface AuthorDetailsContract {
    interface Presenter : VoidCallback {
        /**
         * Each presenter call takes the author id as a string; the activity converts its Int uid
         * before calling.
         */
        fun loadAuthorPreview(uid: String)
        fun loadFollowState(uid: String)
        fun followAuthor(uid: String)
    }

    interface View2 : ResultCallback2<Presenter> {


        fun showAuthorPreview(authorPreviewResponse: AuthorPreviewResponse)
        fun showFollowState(followState: FollowListItem, switch: Boolean)
    }


}
