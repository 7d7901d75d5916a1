package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.ChestSource
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import io.reactivex.Observable

/**
 * Forwards chest and lucky-box calls to a Retrofit ChestSource proxy without change.
 */
class ChestRemoteSource : ChestSource {

    private val api: ChestSource = RetrofitClient.createService(ChestSource::class.java)

    /**
     * A null panelId is passed through; how it is encoded is set by the interface annotation.
     */
    override fun getChestGroup(panelId: String?): Observable<ChestGroupResponse> {
        return api.getChestGroup(panelId)
    }

    override fun getLuckyBoxDetail(id: Int): Observable<LuckyBoxDetailResponse> {
        return api.getLuckyBoxDetail(id)
    }

    /**
     * count is forwarded unchecked; zero or negative values reach the server.
     */
    override fun openLuckyBox(id: Int, count: Int): Observable<LuckyBoxRewardResponse> {
        return api.openLuckyBox(id, count)
    }

    /**
     * page is nullable and forwarded as given, null included.
     */
    override fun getChestRecords(page: Int?): Observable<ChestRecordListResponse> {
        return api.getChestRecords(page)
    }

}
