/*
 * Loads the current user's profile for TeenModeStatusActivity. The call runs off the main thread
 * and the response is passed to onUserInfoLoaded on the main thread. Each subscription is kept in
 * disposables until dispose.
 */
package com.zalranor.detective.module.info.teenmode.teenstatus

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import io.reactivex.disposables.Disposable

class TeenModeStatusPresenter(val view: TeenModeStatusContract.View2) : TeenModeStatusContract.Presenter {

    val disposables = DisposableHolder()

    /**
     * User repository instance, obtained from UserDataSource with a remote source.
     */
    private val repository: UserDataSource = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        view.onSuccess2(this)
    }

    /**
     * Each call starts a new request; earlier ones stay in disposables, so repeated onStart calls
     * can leave several in flight.
     */
    override fun loadUserInfo() {
        repository.getMyInfo()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onNext(t: UserDetailInfoResponse) {
                        view.onUserInfoLoaded(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Calls BaseObserver's two-argument onSubscribe with false, unlike the
                        // teen-password presenter's one-argument call.
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }
                })
    }

    /**
     * Releases every subscription made by loadUserInfo.
     */
    override fun dispose() {
        disposables.disposeOrClear(false)
    }
}
