/*
 * Declares both sides of the novel-list screen. The presenter takes load and like requests with
 * paging, sort and filter values, and the view receives each result through a matching show
 * method.
 */
package com.zalranor.detective.module.cases.fiction.fictionlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelFilterResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse

interface FictionListContract {
    interface Presenter : VoidCallback {
        fun loadFilter()
        fun loadNovels(page: Int, pageSize: Int, sort: String, filterType: Int)
        fun loadMoreNovels(page: Int, pageSize: Int, sort: String, filterType: Int)
        /**
         * The position is not sent to the server; it is handed back unchanged in showLikeResult or
         * showUnlikeResult so the view knows which row to update.
         */
        fun likeNovel(id: String, position: Int)
        fun unlikeNovel(id: String, position: Int)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showFilter(response: NovelFilterResponse)
        fun showNovelList(response: NovelListResponse)
        fun showMoreNovels(response: NovelListResponse)
        fun showLikeResult(novelLikeResponse: NovelLikeResponse, position: Int)
        fun showUnlikeResult(novelLikeResponse: NovelLikeResponse, position: Int)
    }
}
