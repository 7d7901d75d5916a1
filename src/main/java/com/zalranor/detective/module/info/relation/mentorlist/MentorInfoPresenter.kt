/*
 * Fetches one user's detail by uid through a shared user data source and passes each result to the
 * view. Construction creates the disposable holder and the repository, then registers the
 * presenter with the view, so the view can call loadUserDetail from then on. The request runs on
 * the IO scheduler and delivers on the main thread, and dispose cancels every subscription kept in
 * the holder.
 */
package com.zalranor.detective.module.info.relation.mentorlist

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource

import io.reactivex.disposables.Disposable

class MentorInfoPresenter(val view: MentorInfoContract.MentorInfoContractView) : MentorInfoContract.MentorInfoContractPresenter {
    val disposables: DisposableHolder
    private val userRepository: UserDataSource


    init {
        disposables = DisposableHolder()
        userRepository = UserDataSource.getInstance(UserRemoteDataSource())
        // Runs last in init, so the view receives a presenter whose fields are already set.
        view.setPresenter(this)
    }

    override fun loadUserDetail(uid: String) {
        // Each call starts a new request and does not cancel earlier ones, so repeated calls can
        // each reach showUserDetail.
        userRepository.getUserInfo(uid)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    // Each subscription is kept so dispose can cancel it. A response that
                    // arrives after that call no longer reaches the view.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(userDetailInfoResponse: UserDetailInfoResponse) {
                        view.showUserDetail(userDetailInfoResponse)
                    }
                })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
