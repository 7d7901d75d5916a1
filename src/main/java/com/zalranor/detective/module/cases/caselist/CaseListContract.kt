/*
 * Pairs the case list screen with its presenter. The view receives the presenter through
 * onSuccess2 and is handed filters, a first page or a further page. The presenter loads each of
 * these and, through VoidCallback, offers dispose for ending pending work.
 */
package com.zalranor.detective.module.cases.caselist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseFilterResponse
import com.zalranor.detective.model.source.response.CaseListResponse

interface CaseListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showFilter(filterResponse: CaseFilterResponse)

        fun showCases(caseListResponse: CaseListResponse)

        /**
         * Receives results of loadMoreCases, while showCases receives results of loadCases.
         */
        fun showMoreCases(caseListResponse: CaseListResponse)
    }

    interface Presenter : VoidCallback {
        fun loadCases(
            category: Int,
            page: Int,
            pageSize: Int,
            orderBy: String?,
            order: String?
        )

        fun loadFilters()

        fun loadMoreCases(
            category: Int,
            page: Int,
            pageSize: Int,
            orderBy: String?,
            order: String?
        )
    }
}
