/*
 * Fetches live room lists for the quick-join dialog through RxSchedulers.ioToMainThread and hands
 * each result list to the view. selectGameMode adds its own subscription to compositeDisposable,
 * while joinRooms passes the holder to its observer; dispose() disposes the holder.
 */
package com.zalranor.detective.module.home.fragments.live.quick

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import io.reactivex.disposables.Disposable

class QuickJoinPresenter(val view: QuickJoinContract.View2) : QuickJoinContract.Presenter {

    /**
     * presenter中用于存放Disposable的容器
     */
    val compositeDisposable = DisposableHolder()
    private val repository = LiveRoomDataSource.getInstance(LiveRoomRemoteSource())

    /**
     * Registers with the view on construction, so creating the presenter is enough to wire the
     * pair together.
     */
    init {
        this.view.setPresenter(this)
    }

    override fun selectGameMode(gameId: Int) {
        repository.getQuickstartRooms(gameId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<List<LiveRoomDetailResponse>>(view) {
                    override fun onNext(t: List<LiveRoomDetailResponse>) {
                        // Passes the list on unchanged, empty or not; the view decides what an
                        // empty result means.
                        view.onRoomsAvailable(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Calls the two-argument super variant, then keeps d so dispose() can
                        // cancel a pending lookup.
                        super.onSubscribe(d, false)
                        compositeDisposable.addDisposable(d)
                    }
                })
    }

    override fun joinRooms(ids: String) {
        // ids is a comma-separated string, such as "c,b,a", built by the dialog from its cache.
        repository.getRoomsByIds(ids)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<LiveRoomDetailResponse>>(compositeDisposable, view) {
                    override fun onNext(t: List<LiveRoomDetailResponse>) {
                        view.onJoinedRoomsLoaded(t)
                    }
                })
    }


    override fun dispose() {
        compositeDisposable.dispose()
    }

}
