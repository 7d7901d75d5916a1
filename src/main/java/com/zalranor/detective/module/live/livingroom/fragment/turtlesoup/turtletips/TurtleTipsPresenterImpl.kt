/*
 * Fetches a room's tips from the live-room repository, runs the request through ioToMainThread and
 * hands each emitted list to the view's showTips. The observer is given the disposable holder and
 * the view, and dispose() releases the holder.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.turtletips

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.TurtleTipItem

class TurtleTipsPresenterImpl(val view: TurtleTipsContract.TurtleTipsView) :
    TurtleTipsContract.TurtleTipsPresenter {

    private val disposables = DisposableHolder()

    private val repository: LiveRoomDataSource =
        LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    override fun dispose() {
        disposables.dispose()
    }

    /**
     * Runs after the property initializers above, so the repository exists before the view, now
     * holding this presenter, can call loadTips.
     */
    init {
        view.setPresenter(this)
    }

    override fun loadTips(roomId: String) {
        repository.getTurtleSoupTips(roomId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<List<TurtleTipItem>>(disposables, view) {
                override fun onNext(t: List<TurtleTipItem>) {
                    view.showTips(t)
                }
            })
    }
}
