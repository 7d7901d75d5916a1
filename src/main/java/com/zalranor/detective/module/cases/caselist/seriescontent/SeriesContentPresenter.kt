/*
 * Loads the cases of one series from CaseRepository and hands them to showSeriesCases after
 * ioToMainThread. As in the case list presenter, it registers itself with the view during
 * construction. It keeps every subscription in one DisposableHolder, so dispose cancels whatever
 * is still pending.
 */
package com.zalranor.detective.module.cases.caselist.seriescontent

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.CaseRemoteSource
import com.zalranor.detective.model.source.remote2.CaseRepository
import com.zalranor.detective.model.source.response.CaseListResponse
import io.reactivex.disposables.Disposable

class SeriesContentPresenter(
    val view: SeriesContentContract.View2
) : SeriesContentContract.Presenter {

    private val disposables = DisposableHolder()
    private val repository: CaseRepository = CaseRepository.getInstance(CaseRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }


    override fun loadSeries(series: Int) {
        repository.getSeriesCases(series)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<CaseListResponse?>(view) {
                override fun onSubscribe(d: Disposable) {
                    // The holder, not BaseObserver, tracks this subscription, the same
                    // registration the case list presenter uses.
                    super.onSubscribe(d, false)
                    disposables.addDisposable(d)
                }

                override fun onSuccess(t: CaseListResponse?) {
                    // Results go to showSeriesCases, which replaces the dialog's list.
                    view.showSeriesCases(t!!)
                }
            })
    }
}
