/*
 * Fetches a room's pia configuration and sends progress updates through the live-room data source,
 * switching each request with the io-to-main-thread schedulers. The presenter hands itself to the
 * view when built. loadPiaConfig sends its result to showPiaConfig, while updatePiaProgress
 * ignores the reply. Every subscription is stored in disposableHolder, so one dispose call cancels
 * whatever is still running.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.fragment.piacontent

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PiaConfigResponse
import io.reactivex.disposables.Disposable

class PiaContentPresenter(val view: PiaContentContract.View2) : PiaContentContract.Presenter {

    /**
     * Public because the contract declares it, so code holding the Presenter can reach the holder
     * that collects this presenter's subscriptions.
     */
    override val disposableHolder: DisposableHolder = DisposableHolder()

    private val dataSource = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    init {
        // Runs inside the constructor, so the view has the presenter before either load method can
        // be called.
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposableHolder.dispose()
    }

    override fun loadPiaConfig(roomId: String) {
        dataSource.getPiaConfig(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PiaConfigResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // The false flag is passed through to BaseObserver; each subscription is
                        // then kept so dispose can dispose it.
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }

                    override fun onNext(t: PiaConfigResponse) {
                       // onError is not overridden, so failures get BaseObserver's handling and
                       // showPiaConfig runs only on success.
                       view.showPiaConfig(t)
                    }
                });
    }

    override fun updatePiaProgress(roomId: String, progress: Float) {
        dataSource.updatePiaProgress(roomId,progress)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object: BaseObserver<BaseResponse>(view){
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposableHolder.addDisposable(d)
                    }

                    // A successful progress update needs no view change, so the reply body is
                    // never read.
                    override fun onNext(t: BaseResponse) {
                       //nothing to do
                    }
                })

    }


}
