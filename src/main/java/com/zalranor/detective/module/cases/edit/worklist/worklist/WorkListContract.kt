/*
 * Sets the presenter and view contract for the works and series list. The view asks the presenter
 * to load the first page, the next page, or the series list, and to delete a work at a list
 * position. The presenter answers through the view's show, append and remove callbacks.
 */
package com.zalranor.detective.module.cases.edit.worklist.worklist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import com.zalranor.detective.model.source.response.UserCasesResponse

/**
 *作品列表页的mvp
 */
interface WorkListContract{
    interface WorkListPresenter : VoidCallback{
        fun loadWorks(page: Int, pageSize: Int)
        fun loadSeries()
        fun loadMoreWorks(page: Int, pageSize: Int)
        /**
         * The adapter position goes with the id so that the matching onWorkRemoved call can drop
         * the same row without looking it up again.
         */
        fun deleteWork(caseId: Int, position: Int)
    }
    interface WorkListView : ResultCallback2<WorkListPresenter>{
        fun onWorkRemoved(position: Int)
        fun showSeries(seriesList: CaseSeriesListResponse)
        fun showWorks(response: UserCasesResponse)
        fun appendWorks(response: UserCasesResponse)
    }
}
