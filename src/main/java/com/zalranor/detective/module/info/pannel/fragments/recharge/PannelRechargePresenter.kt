/*
 * Loads the daily recharge list, claims rewards and builds prop previews for the recharge view,
 * answering through View2. Each request is composed with RxSchedulers.ioToMainThread and observed
 * by a BaseObserver bound to the view. Its Disposable goes into requestManager. Because init sets
 * the view's presenter, constructing this class is enough to connect it. A successful claim
 * triggers a fresh load, and each loaded list is sorted before the view sees it.
 */
package com.zalranor.detective.module.info.pannel.fragments.recharge

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.remote.DailyRemoteSource
import com.zalranor.detective.model.source.remote.PropRemoteSource
import com.zalranor.detective.model.source.remote2.DailyRechargeRepository
import com.zalranor.detective.model.source.remote2.PropRepository
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DailyRechargeItemResponse
import com.zalranor.detective.model.source.response.DailyRechargePropResponse
import com.zalranor.detective.model.source.response.DailyRechargeResponse
import com.zalranor.detective.model.source.response.DailyRechargeRewardBean
import com.zalranor.detective.model.source.response.PropPreviewResponse
import io.reactivex.disposables.Disposable
import java.util.Collections

class PannelRechargePresenter(val view: PannelRechargeContract.View2) : PannelRechargeContract.Presenter {
    /**
     * Holds every subscription so dispose can dispose of them together.
     */
    private val requestManager = DisposableHolder()
    private val rechargeRepository = DailyRechargeRepository.getInstance(DailyRemoteSource())
    private val propRepository = PropRepository.getInstance(PropRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        requestManager.disposeOrClear(false)
    }

    override fun loadRechargeData() {
        rechargeRepository.getDailyRecharge()
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<DailyRechargeResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(t: DailyRechargeResponse) {
                        val items = t.items
                        if (items.size > 1) {
                            // The sort is in place, so the list the fragment stores is the
                            // reordered one.
                            Collections.sort(items, RechargeItemComparator())
                        }
                        view.showRechargeData(t)
                    }

                })
    }


    override fun receiveReward(rechargeId: Int, index: Int) {
        rechargeRepository.claimDailyRechargeReward(DailyRechargeRewardBean(rechargeId))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<BaseResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(t: BaseResponse) {
                        // Reload so the claimed item's flags refresh, then let the view show the
                        // rewards at the tapped position.
                        loadRechargeData()
                        view.onRewardReceived(index)
                    }

                })
    }

    /**
     * Takes the first item in list order that is not done, whose idx is at least lastVisibleIndex
     * and divisible by 7. For example, with lastVisibleIndex 9 and items 7 (not done), 14 (done)
     * and 21 (not done): 7 is too low, 14 is done, so 21 is shown. Since the list is sorted by
     * has_reward, the match need not have the smallest idx. With no match, the view gets null and
     * 0.
     */
    override fun findNextReward(lastVisibleIndex: Int, list: List<DailyRechargeItemResponse>) {
        list.forEach {
            if (it.is_done == 0 && it.idx >= lastVisibleIndex && it.idx % 7 == 0) {
                view.showNextReward(it, it.idx)
                return
            }
        }
        view.showNextReward(null, 0)
    }

    override fun loadPropPreview(item: DailyRechargePropResponse) {
        propRepository.getPropPreview(item.prop_id, null, null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<PropPreviewResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(t: PropPreviewResponse) {
                        showPreview(t)
                    }

                    // prop_id always comes from the tapped prop. Cosplay data is used only when
                    // has_preview is 1 and cosplay is present; otherwise the prop's own fields
                    // apply and type is left unset.
                    private fun showPreview(response: PropPreviewResponse) {
                        val showPropBean = ShowPropBean()
                        showPropBean.propId = item.prop_id
                        if (response.has_preview == 1 && response.cosplay != null) {
                            showPropBean.type = response.cosplay.cate
                            showPropBean.propName = response.cosplay.name
                            showPropBean.propImage = response.cosplay.gif
                            showPropBean.propDes = response.cosplay.description
                        } else {
                            showPropBean.propName = item.name
                            showPropBean.propImage = item.image
                            showPropBean.propDes = item.description
                        }
                        view.showPropDetail(showPropBean)
                    }

                })
    }

    /**
     * Orders ascending by has_reward, and Collections.sort is stable, so original order holds
     * within each group. For example, idx 1 to 4 with has_reward 1,0,1,0 become 2,4,1,3.
     */
    class RechargeItemComparator : Comparator<DailyRechargeItemResponse> {
        override fun compare(o1: DailyRechargeItemResponse, o2: DailyRechargeItemResponse) = compareValues(o1.has_reward, o2.has_reward)
    }
}
