package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitHelper
import com.zalranor.detective.model.source.api.ChestSource
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import io.d.i_2

/**
 * Forwards chest and lucky-box calls to a Retrofit ChestSource proxy without change.
 */
class ChestRemoteSource : ChestSource {

    private val api: ChestSource = RetrofitHelper.createApi(ChestSource::class.java)

    /**
     * A null panelId is passed through; how it is encoded is set by the interface annotation.
     */
    override fun getChestGroup(panelId: String?): i_2<ChestGroupResponse> {
        return api.getChestGroup(panelId)
    }

    override fun getLuckyBoxDetail(id: Int): i_2<LuckyBoxDetailResponse> {
        return api.getLuckyBoxDetail(id)
    }

    /**
     * count is forwarded unchecked; zero or negative values reach the server.
     */
    override fun openLuckyBox(id: Int, count: Int): i_2<LuckyBoxRewardResponse> {
        return api.openLuckyBox(id, count)
    }

    /**
     * page is nullable and forwarded as given, null included.
     */
    override fun getChestRecords(page: Int?): i_2<ChestRecordListResponse> {
        return api.getChestRecords(page)
    }

}
