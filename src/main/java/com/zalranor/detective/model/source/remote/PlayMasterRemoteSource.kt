/*
 * Forwards play master requests to a PlayMasterApi service object made when the instance is
 * constructed. These cover info, rewards, tasks, the exchange list, level and advanced products,
 * and the rank. Two calls yield bare collections rather than a response wrapper:
 * claimMasterRewards gives an ArrayList of MasterRewardInfo and getExchangeList a List of
 * MasterExchangeItem. Nothing is checked, converted or scheduled in this class.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.PlayMasterApi
import com.zalranor.detective.model.source.bean.MasterExchangeBean
import com.zalranor.detective.model.source.bean.PlayMasterRewardBean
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
import java.util.ArrayList

class PlayMasterRemoteSource : PlayMasterApi {
    /**
     * Declared var, yet only this initializer assigns it in the class.
     */
    private var api: PlayMasterApi = RetrofitClient.createService(PlayMasterApi::class.java)

    override fun getPlayMasterInfo(): Observable<PlayMasterInfoResponse> {
        return api.getPlayMasterInfo()
    }

    override fun getMasterRewards(): Observable<MasterRewardsResponse> {
        return api.getMasterRewards()
    }

    /**
     * The result type is a java.util.ArrayList, as imported, not a Kotlin read-only List, and
     * callers get whatever list the service emits.
     */
    override fun claimMasterRewards(bean: PlayMasterRewardBean): Observable<ArrayList<MasterRewardInfo>> {
        return api.claimMasterRewards(bean)
    }

    /**
     * Tasks and the exchange list are both paged by page and size, which pass through unchecked.
     */
    override fun getMasterTasks(page: Int, size: Int): Observable<MasterTaskResponse> {
        return api.getMasterTasks(page, size)
    }

    override fun getExchangeList(page: Int, size: Int): Observable<List<MasterExchangeItem>> {
        return api.getExchangeList(page, size)
    }

    override fun exchangeMasterReward(bean: MasterExchangeBean): Observable<ExchangeResultResponse> {
        return api.exchangeMasterReward(bean)
    }

    override fun getLevelProducts(): Observable<MasterLevelInfoResponse> {
        return api.getLevelProducts()
    }

    override fun getAdvancedProducts(): Observable<AdvancedCardInfoResponse> {
        return api.getAdvancedProducts()
    }

    override fun getPlayMasterRank(): Observable<PlayMasterRankRes> {
        return api.getPlayMasterRank()
    }
}
