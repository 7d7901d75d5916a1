/*
 * Defines the two sides of the ranking screen: the view receives score and ranking responses, and
 * the presenter loads them, with ranking pages requested by number.
 */
package com.zalranor.detective.module.cases.caserank

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.CaseRankResponse

interface CaseRankContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showCaseInfo(caseInfo: CaseInfoResponse)
        fun showRankList(caseRankResponse: CaseRankResponse)
    }

    interface Presenter : VoidCallback {
        fun loadCaseInfo()
        fun loadRankList(page: Int)
    }
}
