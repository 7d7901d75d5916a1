package com.zalranor.detective.module.cases.fiction.authordetails.list

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesResponse

/**
 * The view shows a first page or appends a next page, and the presenter fetches each by author,
 * page, size and sort.
 */
interface AuthorCompilationContract {
    interface AuthorCompilationView : ResultCallback2<AuthorCompilationPresenter> {
        fun showFirstPage(response: NovelAuthorSeriesResponse)
        fun showNextPage(response: NovelAuthorSeriesResponse)
    }

    /**
     * loadFirstPage and loadNextPage take the same arguments and differ only in which view method
     * receives the result.
     */
    interface AuthorCompilationPresenter : VoidCallback {
        /**
         * @param authorId 作者id
         * @param page 第几页
         * @param size 每页数量
         * @param sort 排序方式
         */
        fun loadFirstPage(
                authorId: String,
                page: Int,
                size: Int,
                sort: String
        )

        /**
         * @param authorId 作者id
         * @param page 第几页
         * @param size 每页数量
         * @param sort 排序方式
         */
        fun loadNextPage(
                authorId: String,
                page: Int,
                size: Int,
                sort: String
        )
    }

}
