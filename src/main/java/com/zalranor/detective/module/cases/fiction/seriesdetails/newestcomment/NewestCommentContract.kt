/*
 * Declares the two sides of the newest-comment screen: the view receives list pages and like
 * results, and the presenter takes load and like requests.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestcomment

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse

interface NewestCommentContract {

    interface NewestCommentView : ResultCallback2<NewestCommentPresenter> {
        fun onListLoaded(response: NovelListResponse)
        fun onMoreLoaded(response: NovelListResponse)
        fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
        fun onUnlikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
    }

    interface NewestCommentPresenter : VoidCallback {
        /**
         * Callers pass pageIndex, pageSize and sort on every call, so the presenter keeps no
         * paging state of its own.
         */
        fun loadNewest(serieId: Int, pageIndex: Int, pageSize: Int, sort: String)
        fun loadMoreNewest(serieId: Int, pageIndex: Int, pageSize: Int, sort: String)
        /**
         * The position comes back unchanged in onLikeSuccess or onUnlikeSuccess, so the view knows
         * which row to update.
         */
        fun likeArticle(id: String, position: Int)
        fun unlikeArticle(id: String, position: Int)
    }
}
