/*
 * Asks the Baidu location client for a high-accuracy position and reports it through
 * LocationCallback. Building the helper starts locating at once. The listener passes on either
 * coordinates or an error message and then calls stopLocating, which unregisters it and stops the
 * client.
 */
package com.zalranor.detective.utils.location

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.zalranor.detective.utils.log.LogHelper

class LocationHelper(private val context: Context, val locationListsner: LocationCallback) {

    private val client: LocationClient
    private val listenerAdapter: BDAbstractLocationListener
    /**
     * Makes stopLocating run its work only once, even when a caller invokes it again after the
     * listener already has.
     */
    private var stopped: Boolean

    init {

        val option = LocationClientOption().apply {
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy//设置定位模式
            coorType = "bd09ll"//设置返回经纬度坐标类型
            scanSpan = 0//设置发起定位请求的间隔，单位ms
            setOpenGps(true)//设置是否使用gps
            SetIgnoreCacheException(false)
            setWifiCacheTimeOut(60 * 1000)

        }

        client = LocationClient(context.applicationContext)
        client.setLocOption(option)

        listenerAdapter = object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                if (location != null) {
                    // Only GPS or network fixes count, and any other type is reported as an error
                    // with its type code appended.
                    if (location.locType == BDLocation.TypeGpsLocation || location.locType == BDLocation.TypeNetWorkLocation) {

                        LogHelper.logError("lat= ${location.latitude}," +
                                "lng=${location.longitude}")
                        // Only upper bounds are checked, so latitude 90 or above, or longitude 360
                        // or above, becomes an error, while negative values pass.
                        if (location.latitude < 90 && location.longitude < 360) {
                            locationListsner.onLocated(location.latitude, location.longitude)
                        } else {
                            locationListsner.onError("定位出错")
                        }
                    } else {
                        locationListsner.onError("定位失败" + location.locType)
                    }
                } else {
                    locationListsner.onError("定位失败")
                }
                stopLocating()
            }

        }
        client.registerLocationListener(listenerAdapter)
        client.start()
        stopped = false
    }

    fun stopLocating() {
        if (!stopped) {
            stopped = true
            client.unRegisterLocationListener(listenerAdapter)
            client.stop()
        }
    }


    interface LocationCallback {

        fun onLocated(latitude: Double, longitude: Double)
        fun onError(errorDes: String)
    }

}
