/*
 * Defines the two sides of the series directory screen. The view receives first-page, next-page,
 * like and unlike results, and the presenter issues those requests; dispose comes from
 * VoidCallback.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.directory

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse

interface ArticleDirectoryContract {
    interface View : ResultCallback2<Presenter> {
        fun showNewest(response: NovelListResponse)

        fun showMore(response: NovelListResponse)

        /**
         * The position is the adapter row that started the request, and it is returned unchanged
         * so the view can update that row.
         */
        fun showLikeResult(novelLikeResponse: NovelLikeResponse, position: Int)

        fun showUnlikeResult(novelLikeResponse: NovelLikeResponse, position: Int)
    }

    interface Presenter : VoidCallback {
        fun loadNewest(seriesId: Int, page: Int, pageSize: Int, sort: String)
        fun loadMore(seriesId: Int, page: Int, pageSize: Int, sort: String)

        fun likeNovel(novelId: String, position: Int)
        fun unlikeNovel(novelId: String, position: Int)
    }
}
