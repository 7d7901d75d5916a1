/*
 * Turns text into a QR code bitmap through an Rx chain and shows it on the view. generateQrCode
 * wraps a QrCodeEmitter in an Observable, composes it with ioToMainThread and hands the bitmap to
 * showQrCode. netHelper is given to the observer and cleared by dispose().
 */
package com.zalranor.detective.module.game.myplaybook.fragment.detail

import android.graphics.Bitmap
import android.graphics.Color
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.king.zxing.util.CodeUtils
import com.zalranor.detective.model.net.CallbackObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class QrCodePresenter(val view: PlaybookDetailContract.View2) : PlaybookDetailContract.Presenter {
    private val netHelper = DisposableHolder()

    init {
        this.view.setPresenter(this)
    }

    override fun generateQrCode(content: String, size: Int) {
        Observable.create(QrCodeEmitter(content, size))
                .compose(RxSchedulers.ioToMainThread()).subscribe(object : CallbackObserver<Bitmap>(netHelper, view) {
                    override fun onNext(t: Bitmap) {
                        onQrCodeGenerated(t)
                    }

                    private fun onQrCodeGenerated(result: Bitmap) {
                        view.showQrCode(result)
                    }
                })
    }

    override fun dispose() {
        netHelper.dispose()
    }


    /**
     * The bitmap is built only at subscribe time, so nothing is drawn until generateQrCode
     * subscribes. An exception the encoder throws inside subscribe reaches the observer as an
     * error through Observable.create.
     */
    private class QrCodeEmitter(private val content: String, private val size: Int) : ObservableOnSubscribe<Bitmap> {

        override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
            val hints = HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "utf-8"
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
            // Leaves a quiet border one module wide around the code.
            hints[EncodeHintType.MARGIN] = 1
            emitter.onNext(CodeUtils.createQRCode(content, size, null, 0f, hints, Color.BLACK))
            emitter.onComplete()
        }

    }


}
