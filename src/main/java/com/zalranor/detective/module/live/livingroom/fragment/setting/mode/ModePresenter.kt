/*
 * Runs the network side of the live-room mode settings. Each call fetches or updates through one
 * LiveRoomDataSource, switches to IO and back to the main thread, and hands the result to the
 * view's matching show method. The update calls add their Disposable to the shared holder in
 * onSubscribe, and the load calls give the holder to CallbackObserver, so that dispose can cancel
 * them together. The presenter hands itself to the view during construction, and the view keeps
 * that reference to make later calls.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting.mode

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateModeBean
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.LiveRandomRoomNameRes
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse
import io.reactivex.disposables.Disposable

class ModePresenter(val view: ModeContract.ModeContractView)
    : ModeContract.ModeContractPresenter {

    /**
     * All network subscriptions are collected here so that dispose can cancel them together.
     */
    private val disposables: DisposableHolder = DisposableHolder()

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this runs after
     * disposables is ready but before liveRepository below is set. A view that calls a load method
     * inside onSuccess2 would reach an uninitialised repository.
     */
    init {
        view.onSuccess2(this)
    }

    private val liveRepository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())


    override fun dispose() {
        disposables.dispose()
    }

    override fun loadRoomMeta() {
        liveRepository.getRoomsMeta()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<LiveRoomMetaResponse>(disposables, view) {
                    override fun onSuccess(t: LiveRoomMetaResponse) {
                        view.showRoomMeta(t)
                    }
                })
    }

    /**
     * A roomType of 10 sends the update through updateWerewolfMode, and any other value, including
     * unknown ones, goes through updateRoomMode. Both branches report showUpdateResult(true) and
     * ignore the response body.
     */
    override fun updateMode(roomId: String, updateMode: UpdateModeBean, roomType: Int) {
        when (roomType) {
            10 -> {
                liveRepository.updateWerewolfMode(roomId, updateMode)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : BaseObserver<LiveRoomDetailResponse>(view) {
                            override fun onSuccess(response: LiveRoomDetailResponse) {
                                view.showUpdateResult(true)
                            }

                            override fun onSubscribe(d: Disposable) {
                                // Unlike updateRoom, this passes false as the second argument to
                                // BaseObserver.onSubscribe, and both mode branches do the same.
                                super.onSubscribe(d, false)
                                // Registering the Disposable lets dispose cancel the request
                                // when the presenter is released.
                                disposables.addDisposable(d)
                            }
                        })
            }
            else -> {
                liveRepository.updateRoomMode(roomId, updateMode)
                        .compose(RxSchedulers.ioToMainThread())
                        .subscribe(object : BaseObserver<LiveRoomDetailResponse>(view) {
                            override fun onSuccess(response: LiveRoomDetailResponse) {
                                view.showUpdateResult(true)
                            }

                            override fun onSubscribe(d: Disposable) {
                                super.onSubscribe(d, false)
                                disposables.addDisposable(d)
                            }
                        })
            }
        }

    }

    /**
     * Reports showUpdateResult(false) so the view can tell a room-info update from a mode update.
     * The returned room detail is discarded.
     */
    override fun updateRoom(roomId: String, updateRoomBean: LiveUpdateRoomBean) {
        liveRepository.updateRoom(roomId, updateRoomBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LiveRoomDetailResponse>(view) {
                    override fun onSuccess(response: LiveRoomDetailResponse) {
                        view.showUpdateResult(false)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Forwards noise and mode unchanged to getRandomRoomName, and mode may be null.
     */
    override fun loadRandomRoomName(noise: Int, mode: String?) {
        liveRepository.getRandomRoomName(noise, mode)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<LiveRandomRoomNameRes>(disposables, view) {
                    override fun onSuccess(t: LiveRandomRoomNameRes) {
                        view.showRandomRoomName(t)
                    }
                })
    }

}
