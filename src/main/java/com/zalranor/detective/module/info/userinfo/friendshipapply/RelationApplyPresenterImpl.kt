/*
 * Loads the applications sent to the user and agrees to one, passing each result to the view on
 * the main thread. The view gets this presenter during construction, and every request is
 * subscribed with the shared holder that dispose cancels.
 */
package com.zalranor.detective.module.info.userinfo.friendshipapply

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.RelationApplyBean
import com.zalranor.detective.model.source.remote.RelationRemoteSource
import com.zalranor.detective.model.source.remote2.RelationRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.RelationApplyItem
import com.zalranor.detective.model.source.response.RelationApplyResponse

class RelationApplyPresenterImpl(val view: RelationApplyContract.RelationApplyView) : RelationApplyContract.RelationApplyPresenter {
    private val subscriptions = DisposableHolder()
    private val repository = RelationRepository.getInstance(RelationRemoteSource())

    /**
     * Property initializers run in order before this block, so the holder and repository already
     * exist if the view starts a load as soon as it receives the presenter.
     */
    init {
        view.onSuccess2(this)
    }

    override fun loadApplies() {
        repository.getRelationApply()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<RelationApplyResponse>(subscriptions, view) {
                    override fun onNext(t: RelationApplyResponse) {
                        view.showApplies(t)
                    }
                })
    }

    override fun agreeApply(bean: RelationApplyBean, item: RelationApplyItem) {
        repository.postRelationApply(bean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<BaseResponse>(subscriptions, view) {
                    override fun onNext(t: BaseResponse) {
                        // The item itself is never sent; it is handed back only after the server's
                        // reply, so the view can update that row.
                        view.onApplyAgreed(item)
                    }
                })
    }

    override fun dispose() {
        subscriptions.dispose()
    }
}
