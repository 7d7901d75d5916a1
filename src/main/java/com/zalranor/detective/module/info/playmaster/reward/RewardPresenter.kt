/*
 * Claims master rewards and loads the master reward list for a view, then passes results to it
 * through showRewards and showMasterRewards. Constructing the presenter hands it to the view.
 * Every request it starts is kept in one holder, so dispose() can end them together. When a wish
 * id is given, two claims run side by side and their lists are joined into one before display.
 */
package com.zalranor.detective.module.info.playmaster.reward

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.PlayMasterRewardBean
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.remote2.MasterRemoteSource
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardsResponse
import io.reactivex.disposables.Disposable
import io.reactivex.Observable

class RewardPresenter(val view: RewardContract.View2) : RewardContract.Presenter {


    private val disposables = DisposableHolder()

    private val repository: MasterRemoteSource = MasterRemoteSource.obtain(PlayMasterRemoteSource())

    /**
     * Runs during construction, so the view holds this presenter as soon as the constructor
     * returns.
     */
    init {
        view.onSuccess2(this)
    }


    /**
     * With a wish id, zip waits for both claims and calls RewardMerger once, so the view gets a
     * single list with the rewardId items first and the wishId items after; if either claim
     * errors, the zipped stream errors and no list is shown.
     */
    override fun receiveReward(rewardId: Int, wishId: Int?) {

        var rewardObservable: Observable<ArrayList<MasterRewardInfo>> = repository.claimMasterRewards(PlayMasterRewardBean(rewardId))

        if (wishId != null) {
            val wishRewardObservable = repository.claimMasterRewards(PlayMasterRewardBean(wishId))


            //=====merge
            rewardObservable = Observable.zip(rewardObservable.compose(RxSchedulers.ioToMainThread()),
                    wishRewardObservable.compose(RxSchedulers.ioToMainThread()),
                    RewardMerger)


        }



        //======get rewards
        rewardObservable.compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<ArrayList<MasterRewardInfo>>(view) {
            // Each subscription is held so dispose() can cancel requests still in flight.
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            override fun onNext(t: ArrayList<MasterRewardInfo>) {
                view.showRewards(t)
            }

        })

    }

    override fun loadRewards() {
        repository.getMasterRewards().compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<MasterRewardsResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        disposables.addDisposable(d)
                    }

                    override fun onNext(t: MasterRewardsResponse) {
                        view.showMasterRewards(t)
                    }


                })
    }


    override fun dispose() {
        disposables.dispose()

    }
}
