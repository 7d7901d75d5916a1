/*
 * Runs the network requests and the one-second ticker behind the question result dialog, and
 * reports back through the view it is built with. Construction hands the presenter to the view via
 * onSuccess2, and that must happen before the view can call anything. Both requests and the ticker
 * register their subscriptions in one DisposableHolder, so dispose cancels all of them at once.
 * countdownDisposable separately tracks only the current ticker, so a new countdown replaces the
 * old one.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionresult

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class QuestionResultPresenter(view: QuestionResultContract.View) :
    QuestionResultContract.Presenter {
    private val repository = CaseRepository.getInstance(CaseRemoteSource())
    private var countdownDisposable: Disposable? = null
    private val disposables = DisposableHolder()
    private val view: QuestionResultContract.View

    fun getView(): QuestionResultContract.View {
        return view
    }

    init {
        this.view = view
        view.onSuccess2(this)
    }

    override fun loadTaskInfo(caseId: Int) {
        repository.getCaseTaskInfo(caseId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : BaseObserver<CaseTaskInfoResponse>(getView()) {
                    // Each subscription is kept in disposables so that dispose can cancel
                    // in-flight requests together with the ticker.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: CaseTaskInfoResponse) {
                        getView().showTaskInfo(t)
                    }
                }
            )
    }

    /**
     * On success the view's onGrantSuccess reloads the task info; the response body itself is not
     * read.
     */
    override fun grantScore(caseId: Int) {
        repository.grantCaseScore(caseId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(
                object : BaseObserver<BaseResponse>(getView()) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        getView().onGrantSuccess()
                    }
                }
            )
    }

    private fun cancelCountdown() {
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable!!.dispose()
        }
    }

    /**
     * Any running ticker is cancelled first, so at most one runs, and a value of zero or less only
     * cancels. The interval emits 0, 1, 2… starting at once, so a start of 5 shows 5, 4, … and
     * keeps going below zero until the view stops it.
     */
    override fun startCountdown(countDownS: Int) {
        cancelCountdown()
        if (countDownS > 0) {
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(getView()) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                        countdownDisposable = d
                    }

                    override fun onNext(t: Long) {
                        getView().showCountdown(countDownS.minus(t))
                    }
                })
        }
    }

    override fun dispose() {
        disposables.dispose()
    }
}
