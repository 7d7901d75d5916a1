/*
 * Presenter for the store detail screen: it fetches one store's detail and gets the device
 * position. It registers itself with its view when it is built, so the view holds it before any
 * call. A location fix and a location failure both end in view.onLocationReceived, the failure
 * with 0.0, 0.0. The detail response reaches view.showDetail on the main thread. Each request
 * subscription is kept in disposables, and dispose() cancels them and stops the location helper.
 */
package com.zalranor.detective.module.playbook.offline.offlinestoredetail

import android.content.Context
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.OfflineStoreRemoteSource
import com.zalranor.detective.model.source.remote2.OfflineRemoteSource
import com.zalranor.detective.model.source.response.OfflineStoreDetailResponse
import com.zalranor.detective.utils.location.LocationHelper
import io.reactivex.disposables.Disposable

class OfflineStoreDetailPresenter(val view: OfflineStoreDetailContract.View2) :
    OfflineStoreDetailContract.Presenter {
    var disposables = DisposableHolder()
        private set
    private var repository: OfflineRemoteSource =
        OfflineRemoteSource.obtain(OfflineStoreRemoteSource())
    private var locationHelper: LocationHelper? = null

    init {
        view.onSuccess2(this)
    }

    override fun startLocation(context: Context) {
        // The helper is created only once; later calls while it exists do nothing.
        if (locationHelper == null) {
            locationHelper =
                LocationHelper(context, object : LocationHelper.LocationCallback {
                    override fun onLocated(latitude: Double, longitude: Double) {
                        view.onLocationReceived(latitude, longitude)
                    }

                    override fun onError(errorDes: String) {
                        ToastUtils.showToast(errorDes)
                        // After the toast, 0.0, 0.0 is still reported, so a failed fix reaches the
                        // view as a position.
                        view.onLocationReceived(0.0, 0.0)
                    }
                })
        }
    }

    override fun loadStoreDetail(id: Int, latitude: Double, longitude: Double) {
        repository.getOfflineStoreDetail(id, latitude, longitude, "BD09")
            .compose(RxSchedulers.ioToMainThread())
            .subscribe(object : BaseObserver<OfflineStoreDetailResponse>(view) {
                override fun onNext(baseResponse: OfflineStoreDetailResponse) {
                    this@OfflineStoreDetailPresenter.view.showDetail(baseResponse)
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d, false)
                    // Kept so that dispose() can cancel a request that is still in flight.
                    disposables.addDisposable(d)
                }

            })
    }

    override fun dispose() {
        disposables.dispose()
        locationHelper?.stopLocating()
    }
}
