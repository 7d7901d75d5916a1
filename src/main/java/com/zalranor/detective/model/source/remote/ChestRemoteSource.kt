/*
 * Implements ChestApi by handing every call to a ChestApi instance built once per object through
 * RetrofitClient.createService, and returns its Observable untouched.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.ChestApi
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse
import io.reactivex.Observable

/**
 * Forwards chest and lucky-box calls to a Retrofit ChestApi proxy without change.
 */
class ChestRemoteSource : ChestApi {

    private val api: ChestApi = RetrofitClient.createService(ChestApi::class.java)

    /**
     * panelId is a nullable String, passed through as given.
     */
    override fun getChestPanel(panelId: String?): Observable<ChestGroupResponse> {
        return api.getChestPanel(panelId)
    }

    override fun getChestDetail(id: Int): Observable<LuckyBoxDetailResponse> {
        return api.getChestDetail(id)
    }

    /**
     * id and count are both Ints and passed by position, so swapping them still compiles.
     */
    override fun openChest(id: Int, count: Int): Observable<LuckyBoxRewardResponse> {
        return api.openChest(id, count)
    }

    /**
     * chestId is nullable and forwarded as given, null included.
     */
    override fun getChestRecords(chestId: Int?): Observable<ChestRecordListResponse> {
        return api.getChestRecords(chestId)
    }

}
