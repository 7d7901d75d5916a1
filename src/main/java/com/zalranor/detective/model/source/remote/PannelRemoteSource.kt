/*
 * Forwards game panel requests to a PanelApi service object created with the instance. These cover
 * the tabs, one activity by id, a paged list of further activities and the pop-ups. Results come
 * back as the service's Observables, untouched.
 */
package com.zalranor.detective.model.source.remote

import com.zalranor.detective.model.net.RetrofitClient
import com.zalranor.detective.model.source.api.PanelApi
import com.zalranor.detective.model.source.response.PannelActivitiesResponse
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse
import com.zalranor.detective.model.source.response.PannelPopRes
import com.zalranor.detective.model.source.response.PannelTabV2Res
import io.reactivex.Observable

/**
 * 游戏面版相关接口实现类
 */

class PannelRemoteSource : PanelApi {
    private val api: PanelApi = RetrofitClient.createService(PanelApi::class.java)

    override fun getPanelTabs(): Observable<PannelTabV2Res> {
        return api.getPanelTabs()
    }

    override fun getPanelActivity(id: String): Observable<PannelActivityInfoResponse> {
        return api.getPanelActivity(id)
    }

    /**
     * page and size reach the service unchecked, with no default here.
     */
    override fun getPanelMore(page: Int, size: Int): Observable<PannelActivitiesResponse> {
        return api.getPanelMore(page, size)
    }

    override fun getPanelPops(): Observable<PannelPopRes> {
        return api.getPanelPops()
    }
}
