/*
 * Loads one panel activity's info for a view and owns the resulting subscription. Constructing it
 * hands itself to the view through setPresenter. requestActivityInfo then fetches through the
 * remote source, moves delivery to the main thread and passes each result to showActivityInfo.
 * Every subscription is added to loadingHelper so that dispose can cancel requests still in
 * flight.
 */
package com.zalranor.detective.module.info.pannel.fragments.singleactivity

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PannelRemoteSourceImp
import com.zalranor.detective.model.source.remote2.PannelRemoteSource
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse
import io.reactivex.disposables.Disposable

class PannelActivityPresenter(val view: PannelActivityContract.View2) :
        PannelActivityContract.Presenter {
    private val loadingHelper = DisposableHolder()
    private val dataRepository = PannelRemoteSource.obtain(
            PannelRemoteSourceImp()
    )

    /**
     * Runs during construction, so a caller that writes only `PannelActivityPresenter(view)` still
     * finds the view wired to this presenter on its next line.
     */
    init {
        view.setPresenter(this)
    }

    override fun requestActivityInfo(acticityId: String) {
        dataRepository.getPanelActivity(acticityId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PannelActivityInfoResponse>(view as ResultCallback2<*>) {
                    override fun onNext(t: PannelActivityInfoResponse) {
                        view.showActivityInfo(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed through to BaseObserver; the disposable is kept
                        // so dispose can cancel the request.
                        super.onSubscribe(d, false)
                        loadingHelper.addDisposable(d)
                    }
                })

    }

    override fun dispose() {
        loadingHelper.disposeOrClear(false)
    }

}
