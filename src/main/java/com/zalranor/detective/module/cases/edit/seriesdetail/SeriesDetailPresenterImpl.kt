/*
 * Fetches series data for the detail screen and pushes each result back to the view. Constructing
 * it registers it with the view through setPresenter, so the view only has to create it. Each
 * request goes through the repository, is switched to the main thread, and sends onNext to one
 * view callback, while failures are left to BaseObserver, which is given the view. Every
 * subscription is added to one DisposableHolder, and dispose cancels them all together.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import com.zalranor.detective.model.source.response.UserCasesResponse
import io.reactivex.disposables.Disposable

class SeriesDetailPresenterImpl(val view: SeriesDetailContract.SeriesDetailView) : SeriesDetailContract.SeriesDetailPresenter {
    private val disposables = DisposableHolder()
    /**
     * Obtained through CaseRepository.setInstance with a new CaseRemoteSource for each presenter.
     */
    private val repository = CaseRepository.setInstance(CaseRemoteSource())

    init {
        view.setPresenter(this)
    }

    /**
     * Uses the same endpoint and arguments as loadNextPage and differs only in having the view
     * replace the rows rather than append them. The page number is passed through unchanged.
     */
    override fun loadFirstPage(seriesId: Int, pageNo: Int, pageSize: Int) {
        repository.getSeriesDrafts(seriesId, pageNo, pageSize).compose(RxSchedulers.ioToMainThread())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserCasesResponse>(view) {
                    override fun onNext(t: UserCasesResponse) {
                        view.showCaseList(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        // Every subscription is held so dispose can cancel replies that would
                        // otherwise reach a closed screen.
                        disposables.addDisposable(d)
                    }
                })
    }

    override fun loadNextPage(seriesId: Int, pageNo: Int, pageSize: Int) {
        repository.getSeriesDrafts(seriesId, pageNo, pageSize).compose(RxSchedulers.ioToMainThread())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserCasesResponse>(view) {
                    override fun onNext(t: UserCasesResponse) {
                        view.appendCaseList(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * The series info reply goes only to showSeriesInfo.
     */
    override fun loadSeriesInfo(seriesId: Int) = repository.getCaseSeriesInfo(seriesId)
            .compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<CaseSeriesInfoResponse>(view) {
                override fun onNext(t: CaseSeriesInfoResponse) {
                    view.showSeriesInfo(t)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }
            })

    /**
     * The repository takes the series id first and the case id second. The caseId captured here is
     * what the view gets back on success.
     */
    override fun removeCaseFromSeries(caseId: Int, seriesId: Int) {
        repository.deleteSeriesDraft(seriesId, caseId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(t: BaseResponse) {
                        view.onCaseRemoved(caseId)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Cancels every held subscription, after which no pending reply reaches the view.
     */
    override fun dispose() {
        disposables.dispose()
    }

}
