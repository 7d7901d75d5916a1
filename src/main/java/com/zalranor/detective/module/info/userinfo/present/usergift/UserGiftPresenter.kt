/*
 * Loads one user's gift wall for the view that created it. Building an instance passes it to the
 * view through onSuccess2 right away, so the view needs no other wiring. loadGifts fetches on an
 * IO thread and delivers the response to showGifts on the main thread. It keeps each subscription
 * so dispose can cancel every pending load at once.
 */
package com.zalranor.detective.module.info.userinfo.present.usergift

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.GiftWallResponse
import io.reactivex.disposables.Disposable

/**
 * Loads a user's gift wall.
 *
 */
class UserGiftPresenter(val view: UserGiftContract.View2) : UserGiftContract.Presenter {
    private val rxManager = DisposableHolder()
    private val repository = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        view.onSuccess2(this)
    }

    override fun loadGifts(uid: String) {
        repository.getGiftWall(uid)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<GiftWallResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Each call adds its own disposable, so repeated loads pile up here until
                    // dispose clears them.
                    rxManager.addDisposable(d)
                }

                override fun onNext(t: GiftWallResponse) {
                    view.showGifts(t)
                }
            })
    }

    override fun dispose() {
        rxManager.dispose()
    }
}
