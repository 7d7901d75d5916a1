/*
 * Loads the province list for a city picker and turns coordinates into a located city, passing
 * each result back to the CityPickerUi it was built with. The constructor hands the presenter to
 * the view through onSuccess2. Both Rx chains work on the IO scheduler, deliver on the main thread
 * and register with one DisposableHolder, which dispose clears.
 */
package com.zalranor.detective.utils.citypicker

import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalranor.detective.application.App
import com.zalranor.detective.model.net.CallbackObserver
import com.zalranor.detective.model.source.bean.ProvinceBean
import com.zalranor.detective.model.source.remote.UserRemoteDataSource
import com.zalranor.detective.model.source.remote2.UserDataSource
import com.zalranor.detective.model.source.response.LocCityRes
import com.zalranor.detective.utils.location.LocationHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class CityPickerPresenter(val view: CityPickerContract.CityPickerUi) : CityPickerContract.CityPickerView {

    private val netHelper = DisposableHolder()
    private val cityRepository = UserDataSource.getInstance(UserRemoteDataSource())
    private var locationHelper: LocationHelper? = null

    init {
        view.onSuccess2(this)
    }

    override fun showLoading() {
        // The asset is read and parsed inside the subscription, so that I/O and JSON work happen
        // on the IO thread that ioToMainThread chooses.
        Observable.create(ProvinceSource())
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<List<ProvinceBean>>(netHelper, view) {
                    override fun onNext(t: List<ProvinceBean>) {
                        view.onProvincesLoaded(t)
                    }
                })
    }

    override fun startLocating() {
        // A LocationHelper starts locating as soon as it is built, and it is never cleared here,
        // so only the first call locates.
        if (locationHelper == null) {
            val context = App.getAppContext()
            locationHelper = LocationHelper(context, object : LocationHelper.LocationCallback {
                override fun onLocated(latitude: Double, longitude: Double) {
                    // Coordinates reach the view only while netHelper reports itself inactive, and
                    // errors are shown as a toast.
                    if (!netHelper.isActive) {
                        view.onLocationChanged(latitude, longitude)
                    }
                }

                override fun onError(errorDes: String) {
                    ToastUtils.showToast(errorDes)
                }

            })
        }
    }

    override fun onLocationResult(latitude: Double, longitude: Double) {
        // "bd09ll" is the coordinate type that LocationHelper asks the location client for.
        cityRepository.getCityLbs(latitude, longitude, "bd09ll")
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : CallbackObserver<LocCityRes>(netHelper, view) {
                    override fun onNext(t: LocCityRes) {
                        view.onCityLocated(t)
                    }
                })
    }


    override fun dispose() {
        netHelper.dispose()
    }

    /**
     * The subclass keeps the full generic type List<ProvinceBean>, so Gson builds ProvinceBean
     * elements rather than maps.
     */
    private class ProvinceListToken : TypeToken<List<ProvinceBean>>()

    // Reads the bundled province/city list from the assets
    private class ProvinceSource : ObservableOnSubscribe<List<ProvinceBean>> {

        override fun subscribe(emitter: ObservableEmitter<List<ProvinceBean>>) {
            val source = StringHelper.readAssetText("cn_city_list.json", App.getAppContext())
            val listToken = ProvinceListToken().type
            val provinces: List<ProvinceBean> = Gson().fromJson(source, listToken)
            emitter.onNext(provinces)
            emitter.onComplete()
        }

    }
}
