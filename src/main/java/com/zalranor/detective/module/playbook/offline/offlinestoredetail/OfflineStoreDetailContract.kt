/*
 * Defines both sides of the store detail screen. The presenter loads one store by its id and a
 * position, and starts location. The view receives the detail and the coordinates.
 */
package com.zalranor.detective.module.playbook.offline.offlinestoredetail

import android.content.Context
import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse

interface OfflineStoreDetailContract {
    interface View2 : ResultCallback2<Presenter> {
        fun showDetail(storeDetailResponse: OfflineStoreDetailResponse)
        fun onLocationReceived(latitude: Double, longitude: Double)
    }

    interface Presenter : VoidCallback {
        fun loadStoreDetail(id: Int, latitude: Double, longitude: Double)
        fun startLocation(context: Context)
    }
}
