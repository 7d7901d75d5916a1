/*
 * Runs the room manager requests for the view and reports results back to it. Each request is
 * composed with RxSchedulers.ioToMainThread and subscribed with a BaseObserver built on the view,
 * and every subscription's disposable lands in the shared holder. Listing hands the managers to
 * showManagers, while adding and removing only report success through onManagerChanged and leave
 * the view to reload.
 */
package com.zalranor.detective.module.live.roommanager

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.LiveUserManager
import io.reactivex.disposables.Disposable

/**
 * Network side of the room manager screen. Every request's disposable goes into one holder, which
 * dispose disposes.
 */
class RoomManagerPresenterImpl(val view: RoomManagerContract.RoomManagerView) : RoomManagerContract.RoomManagerPresenter {
    private val disposables = DisposableHolder()
    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    /**
     * Constructing the presenter is what attaches it to the view, so callers need not keep the
     * reference.
     */
    init {
        view.setPresenter(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun loadManagers(roomId: String) {
        repository.getRoomManagers(roomId).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<LiveUserManager>>(view) {
            override fun onSubscribe(d: Disposable) {
                // The extra false argument goes to BaseObserver's own two-argument onSubscribe.
                // The disposable is then kept here so dispose can cancel it.
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            override fun onNext(t: List<LiveUserManager>) {
                view.showManagers(t)
            }
        })
    }

    /**
     * The response body is not read; any successful emission counts as a change.
     */
    override fun addManager(roomId: String, uid: String) {
        repository.addManager(roomId, uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onManagerChanged()
                    }
                })
    }

    /**
     * id is sent as given; the screen passes the manager entry's id here, not a typed user id.
     */
    override fun removeManager(roomId: String, id: String) {
        repository.removeManager(roomId, id).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        view.onManagerChanged()
                    }
                })
    }
}
