/*
 * Produces the thumbnail bitmap for a share as an RxJava source. When the bean names a resource id
 * and has no image URL, it emits a bundled drawable. Otherwise Glide loads the image, which is
 * then scaled to a square.
 */
package com.zalranor.detective.module.common.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.bean.ShareBean
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ShareBitmapSource(private val shareBean: ShareBean) : ObservableOnSubscribe<Bitmap> {
    override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
        // imageBitmap is treated as a drawable resource id, and a positive id is used only when
        // imageUrl is empty.
        if (shareBean.imageBitmap > 0 && TextUtils.isEmpty(shareBean.imageUrl)) {
            emitter.onNext(BitmapFactory.decodeResource(App.getApplicationContext().resources, shareBean.imageBitmap))
        } else {
            // Sizes under 50 fall back to 150. For example, 30 gives a 150x150 result, while 200
            // gives 200x200.
            val targetSize = if (shareBean.targetSize < 50) 150 else shareBean.targetSize
            try {
                // submit returns a future and get blocks until Glide finishes, so this must run
                // off the main thread. The image is center-cropped to 150x150 first and only then
                // rescaled to targetSize.
                val futureTarget = Glide
                        .with(App.getApplicationContext())
                        .asBitmap()
                        .load(shareBean.imageUrl)
                        .error(R.mipmap.ic_icon)
                        .apply(RequestOptions.bitmapTransform(CenterCrop()))
                        .submit(150, 150)
                val scaledBitmap = ImageUtils.scale(futureTarget.get(), targetSize, targetSize)
                if (!emitter.isDisposed) {
                    emitter.onNext(scaledBitmap)
                    emitter.onComplete()
                }
            } catch (e: Exception) {
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }
}
