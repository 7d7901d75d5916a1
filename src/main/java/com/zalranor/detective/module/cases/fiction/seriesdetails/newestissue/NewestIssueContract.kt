/*
 * Defines the contract between the newest-issue list screen and its presenter. Presenter methods
 * start a first load, a load-more or a like change, and View2 methods receive each outcome.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestissue

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse

interface NewestIssueContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showList(response: NovelListResponse)
        fun showMoreList(response: NovelListResponse)
        /**
         * position is the row index given to likeArticle or unlikeArticle, passed back unchanged
         * so the view can update that row.
         */
        fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
        fun onUnlikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
    }

    interface Presenter : VoidCallback {
        fun loadList(seriesId: Int, page: Int, pageSize: Int, sort: String)
        fun loadMoreList(seriesId: Int, page: Int, pageSize: Int, sort: String)
        fun likeArticle(id: String, position: Int)
        fun unlikeArticle(id: String, position: Int)
    }
}
