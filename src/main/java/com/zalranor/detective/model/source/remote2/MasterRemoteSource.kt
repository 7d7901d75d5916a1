/*
 * Adapts a PlayMasterRemoteSource to the PlayMasterApi interface through one shared instance,
 * which forwards each call to the delegate that was set most recently. Callers get the instance
 * from Factory.obtain. obtain creates the instance once under a class lock, then stores the given
 * source in remoteSource on every call. The overrides read that field only when they are called,
 * so obtain must run before any of them.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.PlayMasterApi
import com.zalranor.detective.model.source.bean.MasterExchangeBean
import com.zalranor.detective.model.source.bean.PlayMasterRewardBean
import com.zalranor.detective.model.source.remote.PlayMasterRemoteSource
import com.zalranor.detective.model.source.response.AdvancedCardInfoResponse
import com.zalranor.detective.model.source.response.ExchangeResultResponse
import com.zalranor.detective.model.source.response.MasterExchangeItem
import com.zalranor.detective.model.source.response.MasterLevelInfoResponse
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardsResponse
import com.zalranor.detective.model.source.response.MasterTaskResponse
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.model.source.response.PlayMasterRankRes
import io.reactivex.Observable

class MasterRemoteSource : PlayMasterApi {

    /**
     * Volatile so that a delegate swapped in by obtain on one thread is visible to calls made on
     * another thread.
     */
    @Volatile
    private var remoteSource: PlayMasterRemoteSource? = null

    companion object Factory {
        /**
         * 双重检查创建单例，每次调用都会更新数据源
         */
        fun obtain(remoteSource: PlayMasterRemoteSource): MasterRemoteSource {
            // The first check skips the lock once the instance exists. The second check, inside
            // the lock, stops two threads that race here from each creating an instance.
            if (instance == null) {
                synchronized(MasterRemoteSource::class.java) {
                    if (instance == null) {
                        instance = MasterRemoteSource()
                    }
                }
            }
            // Runs on every call, not only the first, so a different source passed here replaces
            // the delegate for everyone holding the shared instance.
            instance?.apply {
                this.remoteSource = remoteSource
            }
            return instance!!
        }

        /**
         * Volatile so that a thread passing the unlocked first check sees a fully built object.
         */
        @Volatile
        private var instance: MasterRemoteSource? = null
    }

    /**
     * Each override passes its arguments to the delegate unchanged and returns the delegate's
     * Observable as it is. If remoteSource is still null, the !! throws NullPointerException.
     */
    override fun getPlayMasterInfo(): Observable<PlayMasterInfoResponse> {
        return remoteSource!!.getPlayMasterInfo()
    }

    override fun getMasterRewards(): Observable<MasterRewardsResponse> {
        return remoteSource!!.getMasterRewards()
    }

    override fun claimMasterRewards(bean: PlayMasterRewardBean): Observable<ArrayList<MasterRewardInfo>> {
        return remoteSource!!.claimMasterRewards(bean)
    }

    override fun getMasterTasks(page: Int, limit: Int): Observable<MasterTaskResponse> {
        return remoteSource!!.getMasterTasks(page, limit)
    }

    override fun getExchangeList(page: Int, limit: Int): Observable<List<MasterExchangeItem>> {
        return remoteSource!!.getExchangeList(page, limit)
    }

    override fun exchangeMasterReward(bean: MasterExchangeBean): Observable<ExchangeResultResponse> {
        return remoteSource!!.exchangeMasterReward(bean)
    }

    override fun getLevelProducts(): Observable<MasterLevelInfoResponse> {
        return remoteSource!!.getLevelProducts()
    }

    override fun getAdvancedProducts(): Observable<AdvancedCardInfoResponse> {
        return remoteSource!!.getAdvancedProducts()
    }

    override fun getPlayMasterRank(): Observable<PlayMasterRankRes> {
        return remoteSource!!.getPlayMasterRank()
    }

}
