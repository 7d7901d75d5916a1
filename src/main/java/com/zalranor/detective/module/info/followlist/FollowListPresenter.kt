/*
 * Looks up a user by ID for the follow-list screen and sends the result to its view. The
 * constructor hands itself to the view through onSuccess2, so creating the presenter is enough to
 * connect the two. Each subscription is collected in a DisposableHolder, and dispose passes the
 * release on to that holder.
 */
package com.zalranor.detective.module.info.followlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.reposity.UserRepository
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import io.reactivex.disposables.Disposable

class FollowListPresenter(val view: FollowListContract.View2) : FollowListContract.Presenter {
    private val disposables = DisposableHolder()
    /**
     * Created on the first loadUserInfo call, not at construction.
     */
    private val userRepository by lazy { UserRepository.getInstance(UserRemoteDataSource()) }

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun loadUserInfo(uid: String) {
        userRepository.getUserInfo(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onNext(t: UserDetailInfoResponse) {
                        view.showUserInfo(t)
                    }

                    // Each subscription is added to disposables as soon as it starts, before any
                    // result arrives.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }
                })
    }
}
