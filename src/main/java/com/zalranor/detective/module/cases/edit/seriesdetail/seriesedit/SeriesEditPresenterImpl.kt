/*
 * Runs the network requests behind the series edit screen and reports results to the view. Case
 * series go through CaseRepository and novel series through NovelRepository. Each request is
 * composed with RxSchedulers.ioToMainThread() and subscribed with a BaseObserver built on the
 * view. The save calls disable the passed button first and enable it again on a result or an
 * error, so a second save cannot start while one is pending. Every subscription is collected in
 * one holder, and dispose cancels them together.
 */
package com.zalranor.detective.module.cases.edit.seriesdetail.seriesedit

import android.widget.TextView

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.SeriesEditBean
import com.zalranor.detective.model.source.bean.fiction.CreateNovelSerieResponse
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote.NovelRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.remote2.NovelRepository
import com.zalranor.detective.model.source.response.CaseSeriesInfoResponse
import io.reactivex.disposables.Disposable

/**
 * Constructing it is enough to wire it up: init hands this instance to the view, which keeps it as
 * its presenter.
 */
class SeriesEditPresenterImpl(val view: SeriesEditContract.SeriesEditView) : SeriesEditContract.SeriesEditPresenter {

    private val seriesRemoteSource: CaseRepository = CaseRepository.create(CaseRemoteSource())
    private val novelSeriesRemoteSource: NovelRepository =
        NovelRepository.create(NovelRemoteSource())

    /**
     * Holds every request subscription so dispose can cancel all of them at once.
     */
    private val disposables = DisposableHolder()

    init {
        view.setPresenter(this)
    }

    /**
     * Disposes every subscription that onSubscribe added to the holder.
     */
    override fun dispose() {
        disposables.dispose()
    }

    /**
     * onNext reports to the view before re-enabling the button; onError runs BaseObserver's error
     * handling first, then re-enables.
     */
    override fun createSeries(bean: SeriesEditBean, tvSave: TextView) {
        tvSave.isEnabled = false
        seriesRemoteSource.createCaseSeries(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseSeriesInfoResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    // Passes false here, unlike loadSeries, which calls the one-argument form; the
                    // subscription is also stored so dispose can cancel it.
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CaseSeriesInfoResponse) {
                    view.onSeriesCreated(t)
                    tvSave.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    tvSave.isEnabled = true
                }
            })
    }

    /**
     * Same flow as createSeries, but against the existing id and reporting through
     * onSeriesUpdated.
     */
    override fun updateSeries(bean: SeriesEditBean, seriesId: Int, tvSave: TextView) {
        tvSave.isEnabled = false
        seriesRemoteSource.updateCaseSeries(bean, seriesId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseSeriesInfoResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CaseSeriesInfoResponse) {
                    view.onSeriesUpdated(t)
                    tvSave.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    tvSave.isEnabled = true
                }
            })
    }

    /**
     * Needs no button handling and only overrides onNext, so errors are left entirely to
     * BaseObserver.
     */
    override fun loadSeries(seriesId: Int) {
        seriesRemoteSource.getCaseSeriesInfo(seriesId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<CaseSeriesInfoResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: CaseSeriesInfoResponse) {
                        view.onSeriesLoaded(t)
                    }
                })
    }

    /**
     * Novel variant of createSeries, using createDraftSeries and reporting through
     * onNovelSerieCreated.
     */
    override fun createNovelSerie(bean: SeriesEditBean, tvSave: TextView) {
        tvSave.isEnabled = false
        novelSeriesRemoteSource.createDraftSeries(bean)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CreateNovelSerieResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CreateNovelSerieResponse) {
                    view.onNovelSerieCreated(t)
                    tvSave.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    tvSave.isEnabled = true
                }
            })
    }

    /**
     * Novel variant of updateSeries via updateDraftSeries; on success the view gets a
     * CreateNovelSerieResponse.
     */
    override fun updateNovelSerie(bean: SeriesEditBean, seriesId: Int, tvSave: TextView) {
        tvSave.isEnabled = false
        novelSeriesRemoteSource.updateDraftSeries(bean, seriesId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CreateNovelSerieResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onNext(t: CreateNovelSerieResponse) {
                    view.onNovelSerieUpdated(t)
                    tvSave.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    tvSave.isEnabled = true
                }
            })
    }

}
