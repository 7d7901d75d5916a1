/*
 * Links the series dialog to its presenter: the presenter loads a series by id, and the view
 * receives its cases through showSeriesCases.
 */
package com.zalranor.detective.module.cases.caselist.seriescontent

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseListResponse

interface SeriesContentContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showSeriesCases(caseListResponse: CaseListResponse)
    }

    interface Presenter : VoidCallback {
        fun loadSeries(series: Int)
    }
}
