/*
 * Sends an edited case draft to the remote repository and tells the view when the update succeeds.
 * updateCase builds a CaseUpdateBean from the preview info, passes the request through the shared
 * error transformer and subscribes with a BaseObserver tied to the view. dispose releases every
 * subscription that updateCase has added to the holder.
 */
package com.zalranor.detective.module.cases.edit.casepage.presenter

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.bean.CaseUpdateBean
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import io.reactivex.disposables.Disposable

abstract class CasePagePresenter(val view: CasePageView<out VoidCallback>) : VoidCallback {
    val disposables = DisposableHolder()
    private val caseRepository = CaseRepository.getInstance(CaseRemoteSource())

    /**
     * Each call starts a separate request and adds its own subscription, so repeated calls can
     * each report success.
     */
    fun updateCase(updateInfo: CasePreviewInfoResponse) {
        caseRepository.updateCaseDraft(
            updateInfo.id,
            CaseUpdateBean(updateInfo)
        ).compose(RxErrorHandler.errorTransformer()).subscribe(object : BaseObserver<BaseResponse>(view) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                // Each subscription is held here so that dispose() can dispose it and stop a
                // pending draft update from reaching the view after teardown.
                disposables.addDisposable(d)
            }

            // Only onNext reaches the view here, so failures get no handling in this class.
            override fun onNext(t: BaseResponse) {
                view.showUpdateSuccess()
            }
        })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
