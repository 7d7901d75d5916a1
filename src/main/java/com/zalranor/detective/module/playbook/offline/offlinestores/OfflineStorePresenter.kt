/*
 * Loads a playbook's detail and the stores that offer it, and gets the device position, handing
 * every result to the view. Both requests run through RxSchedulers.ioToMainThread, so the view
 * callbacks arrive on the main thread. Each subscription goes into the shared requestManager, and
 * dispose also stops any LocationHelper that startLocation created. loadStores needs the
 * coordinates that startLocation reports through view.onLocationReceived, and the presenter does
 * not chain the two, so the view must pass them on.
 */
package com.zalranor.detective.module.playbook.offline.offlinestores

import android.content.Context
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource
import com.zalranor.detective.model.source.remote2.OfflineRemoteSource
import com.zalranor.detective.model.source.response.OfflinePlaybookDetailResponse
import com.zalranor.detective.model.source.response.OfflineStoreResponse
import com.zalranor.detective.utils.location.LocationHelper
import io.reactivex.disposables.Disposable

/**
 * Presenter for the offline store list. It registers itself with the view on construction, and
 * every request it starts is tracked so that dispose can cancel it.
 */
class OfflineStorePresenter(val view: OfflineStoreListContract.View2) : OfflineStoreListContract.Presenter {
    /**
     * Stays null until the first startLocation call, so the null-checked call in dispose skips
     * stopping when location was never requested.
     */
    private var locationHelper: LocationHelper? = null
    override fun dispose() {
        requestManager.dispose()
        locationHelper?.stopLocating()
    }

    /**
     * This is declared after dispose, but it is initialised at construction. So it already
     * exists by the time any method runs.
     */
    private val requestManager = DisposableHolder()


    private val repository = OfflineRemoteSource.obtain(OfflineStoreRemoteSource())

    init {
        view.onSuccess2(this)
    }

    /**
     * Requests the playbook detail for playbookId and passes it to showPlaybookDetail;
     * BaseObserver is given the view for the rest of the request's outcomes.
     */
    override fun loadCities(playbookId: String) {
        repository.getOfflinePlaybookDetail(playbookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<OfflinePlaybookDetailResponse>(view) {
                    // Every subscription is added to requestManager so that dispose can cancel
                    // it.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(t: OfflinePlaybookDetailResponse) {
                        view.showPlaybookDetail(t)
                    }
                })
    }

    /**
     * Only the first call builds a helper; later calls change nothing, and the helper keeps the
     * context from that first call.
     */
    override fun startLocation(context: Context) {
        if (locationHelper == null) {
            locationHelper = LocationHelper(context, object : LocationHelper.LocationCallback {
                override fun onLocated(lat: Double, lng: Double) {
                    view.onLocationReceived(lat, lng)
                }

                override fun onError(errorDes: String) {
                    ToastUtils.showToast(errorDes)
                    // The view still gets a callback on failure, with zero coordinates, so it can
                    // go on, for example to loadStores.
                    view.onLocationReceived(0.0, 0.0)
                }
            })
        }
    }

    /**
     * Example: playbookId "12", lat 30.5, lng 114.3, cityId 0 gives playbook_id=12, lat=30.5,
     * lng=114.3, gps_type=BD09 and no city_id, because any cityId of zero or less leaves out the
     * city filter.
     */
    override fun loadStores(playbookId: String, lat: Double, lng: Double, cityId: Int) {
        val params = hashMapOf<String, String>()
        params["playbook_id"] = playbookId
        params["lat"] = lat.toString()
        params["lng"] = lng.toString()
        // The coordinate-system tag is always "BD09", whatever source supplied lat and lng.
        params["gps_type"] = "BD09"
        if (cityId > 0) {
            params["city_id"] = cityId.toString()
        }
        repository.getStoresByPlaybook(params)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<OfflineStoreResponse>(view) {
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d, false)
                        requestManager.addDisposable(d)
                    }

                    override fun onNext(t: OfflineStoreResponse) {
                        view.showStores(t)
                    }
                })
    }
}
