/*
 * Fetches the regression data and sends reward claims through UserDataSource. Each request runs
 * off the main thread, and its result is delivered back on the main thread to the view. Both
 * subscriptions share one DisposableHolder, so dispose cancels any call still pending.
 */
package com.zalranor.detective.module.home.fragments.regression

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ReceiveRegressionRewardBean
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.UserRegressionRes

class RegressionRewardPresenter(val view: RegressionContract.View2) : RegressionContract.Presenter {
    /**
     * Holds the subscriptions of both requests so dispose can cancel them together.
     */
    private val disposables: DisposableHolder = DisposableHolder()
    private val repository = UserDataSource.getInstance(UserRemoteDataSource())

    init {
        // Registers with the view at construction, so creating this object is enough to wire the
        // pair together.
        view?.setPresenter(this)
    }

    override fun loadRewards() {
        // A successful load is passed to showRegression; the observer is also given the holder and
        // the view.
        repository.getRegressionItems("1").compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<UserRegressionRes>(disposables, view) {
                override fun onSuccess(t: UserRegressionRes) {
                    view?.showRegression(t)
                }
            })
    }

    override fun receiveReward(body: ReceiveRegressionRewardBean) {
        repository.receiveRegressionReward(body).compose(RxSchedulers.ioToMainThread())
            .subscribe(object : CallbackObserver<BaseResponse>(disposables, view) {
                // A successful claim only notifies the view, which then starts a fresh load.
                override fun onSuccess(t: BaseResponse) {
                    view?.onReceiveSuccess()
                }
            })
    }

    override fun dispose() {
        disposables.dispose()
    }
}
