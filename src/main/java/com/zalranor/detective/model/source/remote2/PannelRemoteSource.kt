/*
 * Forwards the panel endpoints of PanelApi (tabs, one activity, paged further activities and
 * pop-ups) to a remote-layer PannelRemoteSource held by one shared object. obtain, along with its
 * getInstance and setInstance aliases, builds the object once and swaps in the given delegate on
 * every call.
 */
package com.zalranor.detective.model.source.remote2

import com.zalranor.detective.model.source.api.PanelApi
import com.zalranor.detective.model.source.response.PannelActivitiesResponse
import com.zalranor.detective.model.source.response.PannelActivityInfoResponse
import com.zalranor.detective.model.source.response.PannelPopRes
import com.zalranor.detective.model.source.response.PannelTabV2Res
import io.reactivex.Observable

class PannelRemoteSource : PanelApi {

    companion object {
        /** The names the screens call obtain by. */
        fun getInstance(remoteSource: com.zalranor.detective.model.source.remote.PannelRemoteSource) = obtain(remoteSource)
        fun setInstance(remoteSource: com.zalranor.detective.model.source.remote.PannelRemoteSource) = obtain(remoteSource)


        private var instance: PannelRemoteSource? = null
            private set

        fun obtain(remoteSource: com.zalranor.detective.model.source.remote.PannelRemoteSource): PannelRemoteSource {
            if (instance == null) {
                synchronized(PannelRemoteSource::class.java) {
                    if (instance == null) {
                        instance = PannelRemoteSource()
                    }
                }
            }
            // instance is already non-null here, so the safe call always runs and the delegate is
            // replaced on each call.
            instance?.apply {
                api = remoteSource
            }
            return instance!!
        }
    }

    /**
     * Stays null until obtain runs. Each method reads it with api!!, so obtain must come before
     * any call.
     */
    private var api: com.zalranor.detective.model.source.remote.PannelRemoteSource? = null

    override fun getPanelTabs(): Observable<PannelTabV2Res> {
        return api!!.getPanelTabs()
    }

    override fun getPanelActivity(id: String): Observable<PannelActivityInfoResponse> {
        return api!!.getPanelActivity(id)
    }

    /**
     * page and pageSize pass through unchanged.
     */
    override fun getPanelMore(page: Int, pageSize: Int): Observable<PannelActivitiesResponse> {
        return api!!.getPanelMore(page, pageSize)
    }

    override fun getPanelPops(): Observable<PannelPopRes> {
        return api!!.getPanelPops()
    }


}
