/*
 * Defines the store list screen's view and presenter. The presenter loads cities, starts location
 * and loads stores for a playbook. The view shows stores, the playbook title and the received
 * coordinates.
 */
package com.zalranor.detective.module.playbook.offline.offlinestores

import android.content.Context
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreResponse

interface OfflineStoreListContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showStores(response: OfflineStoreResponse)
        fun showPlaybookDetail(response: OfflinePlaybookDetailResponse)
        fun onLocationReceived(latitude: Double, longitude: Double)
    }


    interface Presenter : VoidCallback {
        fun startLocation(context: Context)

        /**
         * The list screen passes cityId as -1 until a city is chosen.
         */
        fun loadStores(playbookId: String, latitude: Double, longitude: Double, cityId: Int)
        fun loadCities(playbookId: String)
    }
}
