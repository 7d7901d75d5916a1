/*
 * Runs the share dialog's asynchronous steps as RxJava streams: loading the thumbnail for a WeChat
 * share and waiting before the dialog closes. Each stream is composed with
 * RxSchedulers.ioToMainThread and observed through a BaseObserver bound to the view. Its result
 * goes back to the view through shareToWeChat or close.
 */
package com.zalranor.detective.module.common.share

import android.graphics.Bitmap
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.net.BaseObserver
import com.zalranor.detective.model.source.bean.ShareBean
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Every subscription goes into disposables, so dispose cancels pending loads and timers
 * together.
 */
class SharePresenter(val view: ShareContract.View2) : ShareContract.Presenter {

    init {
        // Constructing the presenter is enough to wire it up, because it hands itself to the view
        // here. ShareDialog relies on this and does not keep the constructed object.
        view.setPresenter(this)
    }

    val disposables = DisposableHolder()

    override fun dispose() {
        disposables.dispose()
    }

    override fun share(shareBean: ShareBean) {

        // The blocking Glide load inside ShareBitmapSource is why the io scheduler is used. The
        // same shareBean is passed on so the view keeps the platform, title and link.
        Observable.create(ShareBitmapSource(shareBean))
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Bitmap>(view) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            override fun onSuccess(data: Bitmap) {
                view.shareToWeChat(data, shareBean)
            }
        })
    }

    override fun delayDismiss(delayMillis: Long) {
        // Emits once after delayMillis, such as the 300 ms ShareDialog passes, and then closes the
        // view.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(object : BaseObserver<Long>(view) {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d, false)
                disposables.addDisposable(d)
            }

            override fun onSuccess(data: Long) {
                view.close()
            }
        })
    }
}
