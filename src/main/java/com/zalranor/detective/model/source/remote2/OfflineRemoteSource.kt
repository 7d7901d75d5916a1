/*
 * Exposes the offline playbook and store endpoints of OfflinePlaybookApi through a single shared
 * object whose OfflineStoreRemoteSource delegate can be swapped at any time. The private
 * constructor means obtain, or its getInstance alias, is the only way to get one. obtain builds
 * the object once and then installs the given source on every call.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.OfflinePlaybookApi
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreResponse
import io.reactivex.Observable

/**
 * 线下剧本相关Api2
 */
class OfflineRemoteSource private constructor() : OfflinePlaybookApi {
    companion object {
        /** The name the home screen calls obtain by. */
        fun getInstance(source: OfflineStoreRemoteSource) = obtain(source)

        private var instance: OfflineRemoteSource? = null
            private set

        fun obtain(source: OfflineStoreRemoteSource): OfflineRemoteSource {
            if (instance == null) {
                synchronized(OfflineRemoteSource::class.java) {
                    if (instance == null) {
                        instance = OfflineRemoteSource()
                    }
                }
            }
            instance!!.setApi(source)
            return instance!!
        }
    }

    /**
     * Null until obtain or setApi supplies a source. setApi also accepts null, after which every
     * call below throws NullPointerException at api!!.
     */
    private var api: OfflineStoreRemoteSource? = null

    fun setApi(remote: OfflineStoreRemoteSource?) {
        api = remote
    }

    /**
     * Not part of OfflinePlaybookApi: a shortcut that asks for the given page with a new, empty
     * filter map.
     */
    fun getPlaybookList(page: Int, pageSize: Int): Observable<OfflinePlaybookListResponse> {
        return getOfflinePlaybooks(page, pageSize, HashMap())
    }

    override fun getOfflinePlaybooks(page: Int, pageSize: Int, paramMap: HashMap<String, String>): Observable<OfflinePlaybookListResponse> {
        return api!!.getOfflinePlaybooks(page, pageSize, paramMap)
    }

    override fun getOfflinePlaybookDetail(id: String): Observable<OfflinePlaybookDetailResponse> {
        return api!!.getOfflinePlaybookDetail(id)
    }

    override fun getStoresByPlaybook(paramMap: HashMap<String, String>): Observable<OfflineStoreResponse> {
        return api!!.getStoresByPlaybook(paramMap)
    }

    /**
     * latitude, longitude and gpsType are handed over unchanged. Nothing here checks that the
     * coordinates are in range or that gpsType is non-empty.
     */
    override fun getOfflineStoreDetail(id: Int, latitude: Double, longitude: Double, gpsType: String): Observable<OfflineStoreDetailResponse> {
        return api!!.getOfflineStoreDetail(id, latitude, longitude, gpsType)
    }

    override fun markPlaybookWant(id: String): Observable<BaseResponse> {
        return api!!.markPlaybookWant(id)
    }

    override fun markPlaybookPlayed(id: String): Observable<BaseResponse> {
        return api!!.markPlaybookPlayed(id)
    }
}
