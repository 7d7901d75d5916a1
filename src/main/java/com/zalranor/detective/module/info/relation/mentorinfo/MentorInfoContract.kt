/*
 * Pairs the two roles of the mentor page: the presenter fetches a status for a uid, and the view
 * receives the result through showMentorStatus.
 */
package com.zalranor.detective.module.info.relation.mentorinfo

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.MentorStatusResponse

interface MentorInfoContract {

    interface Presenter : VoidCallback {
        fun loadStatus(uid: String)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showMentorStatus(response: MentorStatusResponse)
    }
}
