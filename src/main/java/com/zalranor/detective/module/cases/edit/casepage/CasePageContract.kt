/*
 * Pairs the case page view, which receives a fetched preview, with a presenter that loads a case
 * by id and writes character counts into TextViews.
 */
package com.zalranor.detective.module.cases.edit.casepage

import android.widget.TextView
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse

interface CasePageContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showCasePreview(caseInfo: CasePreviewInfoResponse)
    }

    interface Presenter : VoidCallback {

        fun loadCase(caseId: Int)
        fun showTextCount(content: String, tvCount: TextView)

    }
}
