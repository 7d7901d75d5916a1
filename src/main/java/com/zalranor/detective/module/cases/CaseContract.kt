/*
 * Declares the two sides of the case hall screen: the Presenter loads case scores, user settings
 * and author previews, the latter two by account id, and View2 receives each result through one
 * show method per response type.
 */
package com.zalranor.detective.module.cases

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse

interface CaseContract {
    interface Presenter : VoidCallback {
        fun loadCaseInfo()
        fun loadUserSetting(accountId: String)
        fun loadAuthorPreview(accountId: String)
    }

    interface View2 : ResultCallback2<Presenter> {
        fun showCaseInfo(caseInfoResponse: CaseInfoResponse)
        fun showAuthorPreview(authorPreviewResponse: AuthorPreviewResponse)
        fun showUserSetting(userSettingResponse: UserSettingResponse)
    }
}
