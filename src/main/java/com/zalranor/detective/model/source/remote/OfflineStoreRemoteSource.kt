/*
 * Forwards offline playbook and store queries, plus the want and played marks, to an
 * OfflinePlaybookApi service object built at construction. The filters for the playbook list and
 * for the store search arrive as a HashMap<String, String>. This class passes them on without
 * reading them.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.OfflinePlaybookApi
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflinePlaybookListResponse
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreResponse
import io.reactivex.Observable
import java.util.HashMap

class OfflineStoreRemoteSource : OfflinePlaybookApi {
    private val api = RetrofitClient.createService(OfflinePlaybookApi::class.java)

    override fun getOfflinePlaybooks(page: Int, size: Int, paramMap: HashMap<String, String>): Observable<OfflinePlaybookListResponse> {
        return api.getOfflinePlaybooks(page, size, paramMap)
    }

    override fun getOfflinePlaybookDetail(id: String): Observable<OfflinePlaybookDetailResponse> {
        return api.getOfflinePlaybookDetail(id)
    }

    override fun getStoresByPlaybook(paramMap: HashMap<String, String>): Observable<OfflineStoreResponse> {
        return api.getStoresByPlaybook(paramMap)
    }

    /**
     * Store detail takes an Int id, unlike the String playbook ids, plus latitude, longitude and a
     * gpsType string, all forwarded as given.
     */
    override fun getOfflineStoreDetail(id: Int, latitude: Double, longitude: Double, gpsType: String): Observable<OfflineStoreDetailResponse> {
        return api.getOfflineStoreDetail(id, latitude, longitude, gpsType)
    }

    /**
     * Want and played are separate marks, and each is a single call with the playbook id.
     */
    override fun markPlaybookWant(id: String): Observable<BaseResponse> {
        return api.markPlaybookWant(id)
    }

    override fun markPlaybookPlayed(id: String): Observable<BaseResponse> {
        return api.markPlaybookPlayed(id)
    }
}
