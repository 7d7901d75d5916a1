/*
 * Fetches a red pack's detail and opens the pack through the shared LiveRoomDataSource instance,
 * delivering results to the view on the main thread. The constructor registers itself with the
 * view, so creating it is enough to wire both sides. Every subscription is added to one
 * DisposableHolder, which the view also uses for its countdown, and dispose passes on to that
 * holder. A successful open tells the view to refresh, and a failed one still asks the view to
 * reload.
 */
package com.zalranor.detective.module.live.livingroom.fragment.redpackdetail

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.RedPackResultRes
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse

import io.reactivex.disposables.Disposable

class RedPackDetailPresenterImpl(val view: RedPackDetailContract.RedPackDetailView) : RedPackDetailContract.RedPackDetailPresenter {

    private val disposables = DisposableHolder()
    private val repository: LiveRoomDataSource

    init {
        repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())
        this.view.setPresenter(this)
    }

    override fun getDisposableHolder(): DisposableHolder? {
        return disposables
    }

    override fun loadDetail(roomId: String, redPackId: String) {
        repository.getRedPackDetail(roomId, redPackId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RedPackItemDetailResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        // The base observer still receives the subscription first; the
                        // subscription is then kept in the holder that dispose acts on.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onSuccess(t: RedPackItemDetailResponse) {
                        view.showDetail(t)

                    }
                })
    }

    override fun grabRedPack(roomId: String, redPackId: String) {
        repository.openRedPack(roomId, redPackId, null).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<RedPackResultRes>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    // The view reacts by requesting the detail again, so the shown state comes
                    // from the server rather than from this result.
                    override fun onSuccess(t: RedPackResultRes) {
                        view.onRedPackGrabbed()


                    }

                    // After the base observer handles the error, the view is asked to reload,
                    // whatever the failure was.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view.reloadDetail()
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
