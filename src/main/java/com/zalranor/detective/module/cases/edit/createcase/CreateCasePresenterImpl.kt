/*
 * Carries out the create-case screen's network work: each method calls CaseRepository, moves the
 * result to the main thread with ioToMainThread, casts the untyped onNext value to the response
 * type of that call and hands it to the view. The save-related calls disable the passed save view
 * while in flight. Every subscription is added to disposables, so dispose cancels whatever is
 * still pending.
 */
package com.zalranor.detective.module.cases.edit.createcase

import android.widget.TextView
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.CaseCreateBean
import com.zalranor.detective.model.source.bean.CaseUpdateBean
import com.zalranor.detective.model.source.bean.SeriesUpdateBean
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseSeriesListResponse
import io.reactivex.disposables.Disposable

class CreateCasePresenterImpl(val view: CreateCaseContract.CreateCaseView) : CreateCaseContract.CreateCasePresenter {
    private val disposables = DisposableHolder()
    private val repository: CaseRepository

    /**
     * 创建草稿剧本
     *
     * @param createData
     */
    override fun createCase(createData: CaseCreateBean, saveView: TextView) {
        // Stays disabled until the request ends, so repeated taps cannot start a second create;
        // both success and error turn it back on.
        saveView.isEnabled = false
        repository
                .createCaseDraft(createData)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(t: Any) {
                        // onNext receives Any, so the value is cast to the type createCaseDraft
                        // yields.
                        handleSuccess(t as CasePreviewInfoResponse)
                    }


                    private fun handleSuccess(t: CasePreviewInfoResponse) {
                        view.showCasePreview(t)
                        saveView.isEnabled = true

                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        saveView.isEnabled = true
                    }

                    // Each request is kept in disposables so dispose can cancel all of them at
                    // once.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })

    }

    /**
     * 更新草稿剧本信息
     *
     * @param preview
     */
    override fun updateCase(preview: CasePreviewInfoResponse, saveView: TextView) {
        saveView.isEnabled = false
        // Sends the whole preview, wrapped in CaseUpdateBean, for the draft with the preview's id;
        // saveView is handled as in createCase.
        repository.updateCaseDraft(preview.id,CaseUpdateBean(preview))
        .compose(RxSchedulers.ioToMainThread())
        .subscribe(object : BaseObserver<Any>(view) {
            override fun onNext(t: Any) {
                handleSuccess(t as BaseResponse)
            }
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            private fun handleSuccess(t: BaseResponse) {
                view.onCaseUpdated();
                saveView.isEnabled = true
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                saveView.isEnabled = true
            }
        })

    }

    /**
     * 加载系列列表
     *
     *
     */
    override fun loadSeries() {
        // Has no save view and no onError override, so a failure reaches only BaseObserver's
        // handling and the view's seriesList is not updated.
        repository.getCaseSeriesList().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(t: Any) {
                        handleSuccess(t as CaseSeriesListResponse)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    private fun handleSuccess(t: CaseSeriesListResponse) {
                        view.showSeriesList(t)
                    }
                })
    }

    /**
     * Sends only the new series id for the given draft id; nothing in the UI is disabled while it
     * runs, and success just tells the view through onSeriesUpdated.
     */
    override fun updateSeries(id: Int, seriesId: Int) {
        repository.updateDraftSeries(id, SeriesUpdateBean(seriesId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Any>(view) {
                    override fun onNext(t: Any) {
                        handleSuccess(t as BaseResponse)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Uses the one-argument onSubscribe overload, unlike the other requests
                        // here.
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                    private fun handleSuccess(t: BaseResponse) {
                        view.onSeriesUpdated();
                    }
                })

    }

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Runs after disposables is initialized; passing this to onSuccess2 is how the view receives
     * its presenter, so constructing the object is enough to wire it up.
     */
    init {
        repository = CaseRepository.getInstance(CaseRemoteSource())
        view.onSuccess2(this)
    }
}
