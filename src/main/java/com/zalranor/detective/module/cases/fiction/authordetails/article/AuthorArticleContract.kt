/*
 * Defines the two sides of the author-article screen: the presenter takes first-page, load-more,
 * sorted and like/unlike requests, and the view gets each result through its own matching
 * callback. The plain and sorted loads each have a refresh and a load-more callback, so the view
 * can tell replacing the list from appending to it.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.article

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse

interface AuthorArticleContract {
    interface AuthorArticlePresenter : VoidCallback {
        fun loadArticles(authorId: Int, page: Int, pageSize: Int)
        fun loadArticlesSorted(authorId: Int, page: Int, pageSize: Int, sort: String)
        fun loadMoreArticles(authorId: Int, page: Int, pageSize: Int)
        fun loadMoreArticlesSorted(authorId: Int, page: Int, pageSize: Int, sort: String)
        /**
         * position is never sent to the server; the presenter hands it back unchanged in
         * onLikeSuccess or onUnlikeSuccess so the view knows which row to patch.
         */
        fun likeArticle(novelId: String, position: Int)
        fun unlikeArticle(novelId: String, position: Int)
    }

    interface AuthorArticleView : ResultCallback2<AuthorArticlePresenter> {
        fun onRefreshed(response: NovelListResponse)
        fun onSortedRefreshed(response: NovelListResponse)
        fun onSortedMoreLoaded(response: NovelListResponse)
        fun onMoreLoaded(response: NovelListResponse)
        fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
        fun onUnlikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int)
    }
}
