/*
 * Fetches level data, computes the combined rewards for a chosen number of levels, and preloads
 * the order before payment, each as an Rx stream whose result goes back to the view. loadData zips
 * three requests into one LevelInfo. purchaseLevel folds the per-level reward lists into one list
 * keyed by prop_id. purchase preloads the order and then asks the view to show the pay dialog.
 * Every subscription is added to netHelper, so dispose cancels all pending work.
 */
package com.zalranor.detective.module.info.playmaster.buylevel

import android.util.SparseArray
import androidx.core.util.valueIterator
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.OrderPreloadBean
import com.zalranor.detective.model.source.remote.PayRemoteSource
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.remote2.PayDataSource
import com.zalranor.detective.model.source.response.MasterLevelInfoResponse
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardItem
import com.zalranor.detective.model.source.response.MasterRewardsResponse
import com.zalranor.detective.model.source.response.OrderCheckoutResponse
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class BuyLevelPresenter(val view: BuyLevelContract.View2) : BuyLevelContract.Presenter {
    private val netHelper = DisposableHolder()
    private val playMasterRepo: MasterRemoteSource = MasterRemoteSource.obtain(PlayMasterRemoteSource())
    private val orderRepo: PayDataSource = PayDataSource.getInstance(PayRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun loadData() {
        // zip emits only after each of the three requests has emitted, so the view never sees a
        // partial LevelInfo. An error from any one request ends the whole stream.
        Observable.zip(
                playMasterRepo.getPlayMasterInfo().compose(RxSchedulers.ioToMainThread()),
                playMasterRepo.getMasterRewards().compose(RxSchedulers.ioToMainThread()),
                playMasterRepo.getLevelProducts().compose(RxSchedulers.ioToMainThread()),
                LevelInfoCombiner)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<LevelInfo>(view) {
                    override fun onNext(t: LevelInfo) {
                        view.showLevelInfo(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }
                })
    }

    override fun purchase(payInfo: PayInfo2) {
        // The pay dialog opens only after the order preload succeeds. The response is not read, so
        // only its arrival matters.
        orderRepo.preloadPayment(OrderPreloadBean(payInfo.productId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<OrderCheckoutResponse>(view) {
                    override fun onNext(t: OrderCheckoutResponse) {
                        view.showPayDialog(payInfo)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        netHelper.addDisposable(d)
                    }
                })
    }

    override fun purchaseLevel(info: PurchaseRequest, advanced: Boolean, rewards: List<MasterRewardItem>, ticket: MasterRewardInfo) {
        // Runs the reward merge inside Observable.create, so the result reaches the view through
        // BaseObserver in the same way as the network results.
        Observable.create(ObservableOnSubscribe<MutableList<MasterRewardInfo>> {
            val rewardCnt = ticket.cnt
            val rewardList = SparseArray<MasterRewardInfo>()
            // Walks the levels being bought, zero-based from currentLevel, so currentLevel 3 and
            // level 2 visit indices 3 and 4. With 4 entries in rewards, index 3 merges its normal
            // rewards, plus its advanced ones when advanced is true, and index 4 falls back to the
            // ticket.
            for (index in info.currentLevel until (info.currentLevel + info.level)) {
                if (rewards.size > index) {
                    mergeRewards(rewardList, rewards[index].normal_rewards)
                    if (advanced) {
                        mergeRewards(rewardList, rewards[index].advanced_rewards)
                    }
                } else {
                    // levels without an entry in the reward table count as exchange tickets
                    rewardList[ticket.prop_id]?.apply {
                        // Each level past the table adds ticket.cnt once more, so two such levels
                        // give an extraCnt of twice cnt. If a reward with the ticket's prop_id is
                        // already in the map, the count goes to that entry.
                        extraCnt += rewardCnt
                    } ?: rewardList.put(ticket.prop_id, ticket.apply { extraCnt = ticket.cnt })
                }
            }
            // SparseArray keeps its keys sorted, so the list comes out in ascending prop_id order.
            val vi = rewardList.valueIterator()
            val ret = mutableListOf<MasterRewardInfo>()
            while (vi.hasNext()) {
                ret.add(vi.next())
            }
            it.onNext(ret)
            it.onComplete()
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<MutableList<MasterRewardInfo>>(view) {
                    override fun onNext(t: MutableList<MasterRewardInfo>) {
                        // Builds the pay info from the request, with the display price as text and
                        // the number of levels bought as the count.
                        view.showRewards(t, PayInfo2(info.productId, info.showPrice.toString(), info.level))
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        netHelper.addDisposable(d)
                    }
                })
    }


    /**
     * Adds each reward to the map by prop_id. The first time an id appears, its object goes in
     * with extraCnt reset to cnt, and later rewards with that id add their cnt to it. For example,
     * cnt 2 at one level and cnt 5 at the next give extraCnt 7. The passed objects themselves are
     * written to, and the reset on first insertion stops a total from an earlier call from
     * carrying into this one.
     */
    private fun mergeRewards(rewardList: SparseArray<MasterRewardInfo>, rewards: List<MasterRewardInfo>) {
        rewards.forEach {
            if (rewardList[it.prop_id, null] == null) {
                rewardList.put(it.prop_id, it.apply { extraCnt = it.cnt })
            } else {
                val merged = rewardList[it.prop_id]
                merged.extraCnt += it.cnt
            }
        }
    }

    override fun dispose() {
        netHelper.dispose()
    }

    private object LevelInfoCombiner : Function3<PlayMasterInfoResponse, MasterRewardsResponse, MasterLevelInfoResponse, LevelInfo> {
        override fun apply(t1: PlayMasterInfoResponse, t2: MasterRewardsResponse, t3: MasterLevelInfoResponse): LevelInfo {
            // Builds one LevelInfo from the three responses. The current level comes from the
            // master info. The advanced flag (is_advanced equal to 1), the ticket and the
            // per-level rewards come from the rewards response, and the packages come from the
            // level products.
            return LevelInfo(t1.level, t2.is_advanced == 1, t2.exchange_ticket, t3.items, t2.items)
        }

    }
}
