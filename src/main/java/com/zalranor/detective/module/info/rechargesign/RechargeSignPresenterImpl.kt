/*
 * Fetches daily recharge data and claims rewards through a shared DailyRechargeRepository, handing
 * each result to the view. The presenter passes itself to the view through onSuccess2 as soon as
 * it is built, so the view holds it before making any call. Every request's Disposable goes into
 * one holder, so a single dispose() call cancels all requests still pending.
 */
package com.zalranor.detective.module.info.rechargesign

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.DailyRemoteSource
import com.zalranor.detective.model.source.remote2.DailyRechargeRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean

import io.reactivex.disposables.Disposable

class RechargeSignPresenterImpl(private val view: RechargeSignContract.RechargeSignView) :
    RechargeSignContract.RechargeSignPresenter {

    private val repository: DailyRechargeRepository =
        DailyRechargeRepository.getInstance(DailyRemoteSource())
    private val disposables = DisposableHolder()

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        disposables.dispose()
    }

    override fun fetchDailyRecharge() {
        repository.getDailyRecharge()
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<DailyRechargeResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Tracking each Disposable lets dispose() cancel this fetch if it is still
                    // running.
                    disposables.addDisposable(d)
                }

                override fun onNext(t: DailyRechargeResponse) {
                    view.showDailyRecharge(t)
                }
            })
    }

    /**
     * rewardId is sent in the request body, while position never leaves the app and is only handed
     * back to the view.
     */
    override fun claimReward(rewardId: Int, position: Int) {
        repository.claimDailyRechargeReward(DailyRechargeRewardBean(rewardId))
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<BaseResponse>(view) {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    disposables.addDisposable(d)
                }

                // A successful claim starts a fresh fetch so the view's data reflects the claimed
                // reward, then tells the view which row changed; the refetched data arrives later,
                // after showRewardClaimed has run.
                override fun onNext(t: BaseResponse) {
                    fetchDailyRecharge()
                    view.showRewardClaimed(position)
                }
            })
    }
}
