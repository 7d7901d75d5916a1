/*
 * Declares the calls between the creation list screen and its presenter. Drafts are loaded page by
 * page, series are loaded, created, edited and deleted, covers are uploaded, and drafts are
 * submitted or deleted. Each outcome reaches the view through its own method.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.bean.fiction.MyNovelListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelSeriesResponse

interface CreationFictionContract {

    interface CreationFictionViewInterface : ResultCallback2<CreationFictionPresenterInterface> {

        fun showSeriesList(response: NovelSeriesResponse)

        fun showCoverUploaded(url: String, index: Int)

        fun showDeleteResult(index: Int)

        fun showEditResult(response: CreateNovelSerieResponse)

        fun showNovelList(response: MyNovelListResponse)

        fun appendNovelList(response: MyNovelListResponse)

        fun showSubmitResult(index: Int)

        fun showRemoveResult(index: Int)

        fun hideLoading()

        fun showCreateResult(response: CreateNovelSerieResponse)
    }

    interface CreationFictionPresenterInterface : VoidCallback {
        /**
         * Like submitDraft, uploadCover and deleteSeries, this takes an index beside its id. View
         * callbacks such as showDeleteResult, showSubmitResult, showRemoveResult and
         * showCoverUploaded also take an index, so a caller can carry a list position through a
         * request.
         */
        fun deleteDraft(id: String, index: Int)
        fun saveSeries(bean: SeriesEditBean)
        /**
         * Like saveSeries, but carries the id of the edited series.
         */
        fun saveSeriesAt(bean: SeriesEditBean, seriesId: Int)
        /**
         * Novel ids are strings here, while loadMoreDrafts takes a page number.
         */
        fun submitDraft(novelId: String, index: Int)
        fun loadDrafts(pageIndex: Int, pageSize: Int)
        fun loadDraftSeries(pageIndex: Int, pageSize: Int)
        fun loadMoreDrafts(page: Int, pageSize: Int)
        fun uploadCover(path: String, index: Int)
        /**
         * Series ids are passed as String here but as Int to saveSeriesAt.
         */
        fun deleteSeries(serieId: String, index: Int)
    }
}
