/*
 * Declares both sides of the city picker: CityPickerView is what the UI calls to start locating,
 * show loading and pass on coordinates, and CityPickerUi receives the coordinates, the located
 * city and the province list.
 */
package com.zalranor.detective.utils.citypicker

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.ProvinceBean
import com.zalranor.detective.model.source.response.LocCityRes

interface CityPickerContract {
    interface CityPickerView : VoidCallback {

        fun startLocating()
        fun showLoading()
        fun onLocationResult(latitude:Double, longitude:Double)
    }

    interface CityPickerUi : ResultCallback2<CityPickerView> {
        fun onLocationChanged(latitude:Double, longitude:Double)

        fun onCityLocated(loc:LocCityRes)

        fun onProvincesLoaded(provinces:List<ProvinceBean>)
    }
}
