/*
 * Connects the answer dialog to the case repository and to a one-second timer. The constructor
 * registers itself with the view. submitAnswer sends the answers off the main thread and delivers
 * success on the main thread. startCountdown ticks immediately and then every second, reporting
 * the seconds left. Both subscriptions are held in one DisposableHolder, so dispose() stops the
 * request and the timer together.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionanswer

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.CaseQuestionAnswerBean
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CaseTaskAnswerPresenter(val view: QuestionAnswerContract.View2) : QuestionAnswerContract.Presenter {
    private val netHelper: DisposableHolder = DisposableHolder()
    private val repository = CaseRepository.getInstance(CaseRemoteSource())

    init {
        // Registering here means creating the presenter is enough to wire it; the view keeps the
        // only reference.
        view.setPresenter(this)
    }

    override fun submitAnswer(caseId: Int, requestBody: CaseQuestionAnswerBean) {
        repository.answerCaseQuestion(caseId, requestBody).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Storing the subscription lets dispose() cancel an in-flight submit.
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onSubmitSuccess(t)
                    }
                })
    }

    override fun startCountdown(endTime: Long) {
        // An initial delay of 0 makes the first tick fire at once rather than after one second.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }

                    override fun onNext(t: Long) {
                        // endTime is in epoch seconds: with endTime 1000 and a current time of
                        // 970500 ms, 970500 / 1000 = 970 and the tick reports 30. Once the end has
                        // passed the value goes negative.
                        view.onCountdownTick(endTime - System.currentTimeMillis() / 1000)
                    }
                });
    }

    override fun dispose() {
        netHelper.dispose()
    }
}
