/*
 * Forwards chest detail, opening, panel and record requests to a ChestRemoteSource and returns its
 * Observables unchanged. The private constructor leaves getInstance and setInstance as the only
 * ways to get the single shared instance, and each of those calls replaces its source. Calling any
 * method before a source is set throws NullPointerException through !!.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.ChestApi
import com.zalranor.detective.model.source.remote.ChestRemoteSource
import com.zalranor.detective.model.source.response.ChestGroupResponse
import com.zalranor.detective.model.source.response.ChestRecordListResponse
import com.zalranor.detective.model.source.response.LuckyBoxDetailResponse
import com.zalranor.detective.model.source.response.LuckyBoxRewardResponse

import io.reactivex.Observable

class ChestRepository private constructor() :
    ChestApi {

    private var remoteSource: ChestRemoteSource? = null

    override fun getChestDetail(id: Int): Observable<LuckyBoxDetailResponse> {
        return remoteSource!!.getChestDetail(id)
    }

    /**
     * count is passed as given; no lower or upper limit is applied here.
     */
    override fun openChest(id: Int, count: Int): Observable<LuckyBoxRewardResponse> {
        return remoteSource!!.openChest(id, count)
    }

    /**
     * panelAlias may be null and is forwarded unchanged.
     */
    override fun getChestPanel(panelAlias: String?): Observable<ChestGroupResponse> {
        return remoteSource!!.getChestPanel(panelAlias)
    }

    /**
     * chestId is nullable and forwarded unchanged.
     */
    override fun getChestRecords(chestId: Int?): Observable<ChestRecordListResponse> {
        return remoteSource!!.getChestRecords(chestId)
    }

    companion object {
        /** The name some screens call getInstance by. */
        fun setInstance(chestRemoteSource: ChestRemoteSource) = getInstance(chestRemoteSource)

        /**
         * Creates the instance once, then stores chestRemoteSource on it on every call, so the
         * last source given serves all callers.
         */
        fun getInstance(chestRemoteSource: ChestRemoteSource): ChestRepository {
            if (instance == null) {
                synchronized(ChestRepository::class.java) {
                    instance = ChestRepository()
                }
            }
            instance!!.remoteSource = chestRemoteSource
            return instance!!
        }

        private var instance: ChestRepository? = null
    }
}
