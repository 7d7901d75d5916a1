/*
 * Sets out how the series detail screen and its presenter talk to each other. The view receives
 * series info, a first page, later pages and removal confirmations. The presenter takes a series
 * id, a page number and a page size, and it loads or deletes. The view gets its presenter through
 * setPresenter.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.model.source.response.UserCasesResponse

interface SeriesDetailContract {
    interface SeriesDetailView : ResultCallback2<SeriesDetailPresenter> {
        fun showSeriesInfo(response: CaseSeriesInfoResponse)
        fun showCaseList(caseList: UserCasesResponse)
        fun appendCaseList(caseList: UserCasesResponse)
        /**
         * Receives the id of the case whose removal the server accepted.
         */
        fun onCaseRemoved(caseId: Int)
    }

    /**
     * dispose, inherited from VoidCallback, releases the pending requests.
     */
    interface SeriesDetailPresenter : VoidCallback {
        fun loadSeriesInfo(seriesId: Int)
        fun removeCaseFromSeries(caseId: Int, seriesId: Int)
        fun loadFirstPage(seriesId: Int, pageNo: Int, pageSize: Int)
        fun loadNextPage(seriesId: Int, pageNo: Int, pageSize: Int)
    }
}
