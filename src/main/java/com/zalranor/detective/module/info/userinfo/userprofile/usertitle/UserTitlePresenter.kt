/*
 * Runs the user-title requests for UserTitleContract: each call fetches from a repository on an IO
 * thread, switches to the main thread and forwards the result to the view. The propose variants
 * use the wedding repository and pass netHelper into CallbackObserver. The user variants use the
 * user repository and add their disposable to netHelper in onSubscribe. The constructor hands the
 * presenter to the view, and dispose disposes netHelper, cancelling whatever is still pending.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.usertitle

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote.WeddingRemoteSource
import com.zalranor.detective.model.source.reposity.UserRepository
import com.zalranor.detective.model.source.reposity.WeddingRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserTitlesRes
import io.reactivex.disposables.Disposable

class UserTitlePresenter(val view: UserTitleContract.View2) : UserTitleContract.Presenter {
    /**
     * Holds request disposables for all four methods, so one dispose call reaches every request
     * registered here.
     */
    private val netHelper = DisposableHolder()
    /**
     * Built lazily on first use, so a presenter that only serves propose titles never creates the
     * user repository.
     */
    private val userRepository by lazy { UserRepository.getInstance(UserRemoteDataSource()) }
    private val weddingRepository by lazy { WeddingRepository.getInstance(WeddingRemoteSource()) }

    /**
     * Runs during construction, so the view receives this presenter through onSuccess2 before any
     * load call can be made on it.
     */
    init {
        view.onSuccess2(this)
    }

    /**
     * Propose-scoped counterpart of loadUserTitles; its result goes to the same showUserTitles
     * callback.
     */
    override fun loadProposeTitles(proposeId: String) {
        weddingRepository
            .getUserTitles(proposeId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<UserTitlesRes>(netHelper, view) {

                override fun onNext(res: UserTitlesRes) {
                    view.showUserTitles(res)
                }
            })
    }

    /**
     * Same equip flow as equipTitle, except that proposeId is also sent to the wedding repository;
     * success ends in onTitleEquipped.
     */
    override fun equipTitleForPropose(type: Int, id: Int, proposeId: String) {
        weddingRepository
            .setTitleEnabled(type, id, proposeId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(netHelper, view) {

                override fun onNext(response: BaseResponse) {
                    view.onTitleEquipped()
                }
            })
    }

    override fun loadUserTitles(userId: String?) {
        userRepository
            .getTitles(userId)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<UserTitlesRes>(view) {

                // Passes false to the base onSubscribe, then registers the disposable so
                // dispose can cancel this request.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable, false)
                    netHelper.addDisposable(disposable)
                }

                override fun onNext(res: UserTitlesRes) {
                    view.showUserTitles(res)
                }

            })
    }

    override fun equipTitle(type: Int, id: Int) {
        userRepository
            .setTitleEnable(type, id)
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {

                // Same registration as loadUserTitles, so an equip still in flight is cancelled by
                // dispose.
                override fun onSubscribe(disposable: Disposable) {
                    super.onSubscribe(disposable, false)
                    netHelper.addDisposable(disposable)
                }

                override fun onNext(response: BaseResponse) {
                    view.onTitleEquipped()
                }
            })
    }

    /**
     * Disposing the held subscriptions means their onNext no longer fires, so no view callback
     * arrives after this call for those requests.
     */
    override fun dispose() {
        netHelper.dispose()
    }
}
