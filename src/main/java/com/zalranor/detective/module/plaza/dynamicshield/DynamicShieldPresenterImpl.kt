/*
 * Sends the shield request for the dialog: shieldUser posts the given map through setBlackList and
 * calls onShielded on success. BaseObserver, which receives the view, handles the other events.
 * The presenter hands itself to the view from init, and dispose clears mDisposable, where the
 * request's subscription is registered.
 */
package com.zalranor.detective.module.plaza.dynamicshield

import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.remote.PlazaRemoteSource
import com.zalranor.detective.model.source.remote2.DynamicRemoteSource
import com.zalranor.detective.model.source.response.BaseResponse
import io.reactivex.disposables.Disposable

class DynamicShieldPresenterImpl(val view: DynamicShieldContract.DynamicShieldView) : DynamicShieldContract.DynamicShieldPresenter {
    private val mDisposable = DisposableHolder()
    private val repository = DynamicRemoteSource.obtain(PlazaRemoteSource())

    init {
        view.onSuccess2(this)
    }

    override fun dispose() {
        mDisposable.dispose()
    }


    override fun shieldUser(map: Map<String, Any>) {
        // The map is sent as given; the presenter adds no keys of its own.
        repository.setBlackList(map).compose(RxSchedulers.ioToMainThread()).subscribe(object : BaseObserver<BaseResponse>(view) {
            // Registers the subscription in mDisposable so dispose can cancel it.
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                mDisposable.addDisposable(d)
            }

            override fun onNext(data: BaseResponse) {
                // Called only with a response; the response data is not used.
                view.onShielded()
            }
        })
    }
}
