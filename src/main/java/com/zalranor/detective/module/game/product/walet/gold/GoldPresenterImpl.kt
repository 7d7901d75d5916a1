/*
 * Loads the user's info and the prop list and sends prop purchases, each as an Rx request run on
 * the io scheduler and delivered on the main thread. Every response is forwarded to exactly one
 * view method, and every subscription is added to one DisposableHolder so that dispose cancels all
 * of them at once. Building the presenter is enough to attach it, since the constructor calls back
 * into the view.
 */
package com.zalranor.detective.module.game.product.walet.gold

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.PropPurchaseBean
import com.zalranor.detective.model.source.remote.PropRemoteSource2
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.PropRemoteSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.PropListResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import io.reactivex.disposables.Disposable

class GoldPresenterImpl(view: GoldContract.GoldView) : GoldContract.Presenter {

    /**
     * Shared by all three requests, it holds their subscriptions until dispose.
     */
    private val netHelper = DisposableHolder()

    private val view: GoldContract.GoldView

    private val userRepository: UserDataSource
    private val propRepository: PropRemoteSource

    init {
        this.view = view
        // Passes this to the view before the repositories are assigned, so the view must not call
        // a load method from inside onSuccess2.
        this.view.onSuccess2(this)

        // Both repositories come from getInstance factories, each wrapping a newly created remote
        // source.
        this.userRepository = UserDataSource.getInstance(UserRemoteDataSource())

        propRepository = PropRemoteSource.getInstance(PropRemoteSource2())
    }

    override fun loadUserInfo() {
        userRepository.getMyInfo().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<UserDetailInfoResponse>(view) {
                    override fun onNext(data: UserDetailInfoResponse) {
                        view.showUserInfo(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Every subscription goes into netHelper, so dispose cancels it and no
                        // callback reaches a destroyed view.
                        super.onSubscribe(d, false)
                        // kept so the subscription is disposed together with the presenter
                        netHelper.addDisposable(d)
                    }
                })
    }

    override fun loadProps() {
        propRepository.getPropList().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PropListResponse>(view) {
                    override fun onNext(data: PropListResponse) {
                        view.showProps(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }
                })
    }

    /**
     * Each call starts a new request with no de-duplication here, so two confirmations send two
     * purchases.
     */
    override fun purchaseProp(propPurchaseBean: PropPurchaseBean) {
        propRepository.purchaseProp(propPurchaseBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onNext(data: BaseResponse) {
                        view.showConvertSuccess(data)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }
                })
    }

    /**
     * Cancels every request that onSubscribe added and that is still running.
     */
    override fun dispose() {
        netHelper.dispose()
    }
}
