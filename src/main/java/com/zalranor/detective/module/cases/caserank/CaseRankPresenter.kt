/*
 * Fetches the user's case score and pages of the case ranking from a repository, then forwards
 * each response to the view. Both requests follow the same pattern: compose with the RxSchedulers
 * transformer, subscribe with a BaseObserver bound to the view, record the subscription, and pass
 * the emitted response on. Only onNext is overridden, so any other outcome is left to
 * BaseObserver.
 */
package com.zalranor.detective.module.cases.caserank

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.CaseRankResponse

/**
 *推理数据排行
 */
class CaseRankPresenter(val view: CaseRankContract.View2) : CaseRankContract.Presenter {

    private val repository = CaseRepository.create(CaseRemoteSource())
    /**
     * Collects every subscription made by the load methods so that dispose can cancel them all at
     * once.
     */
    private val disposables = DisposableHolder()

    init {
        // Registering in the constructor means that creating the presenter is enough to connect it
        // to the view.
        view.setPresenter(this)
    }

    override fun loadRankList(page: Int) {
        repository.getCaseRanks(page)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseRankResponse>(view) {
                    override fun onSubscribe(b: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(b, false)
                        // Recorded so that dispose can cancel this request if it is still running.
                        disposables.addDisposable(b)
                    }

                    override fun onNext(t: CaseRankResponse) {
                        view.showRankList(t)
                    }
                })
    }

    override fun loadCaseInfo() {
        repository.getCaseScore()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseInfoResponse>(view) {
                    override fun onSubscribe(b: io.reactivex.disposables.Disposable) {
                        super.onSubscribe(b, false)
                        disposables.addDisposable(b)
                    }

                    override fun onNext(t: CaseInfoResponse) {
                        view.showCaseInfo(t)
                    }
                })
    }

    /**
     * Cancels every request recorded by either load method.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
