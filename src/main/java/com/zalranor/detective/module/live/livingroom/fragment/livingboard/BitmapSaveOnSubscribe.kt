/*
 * Writes a bitmap as a PNG into a directory and emits the saved file's absolute path, then
 * completes. LivingBoardPresenter.saveBitmap wraps it with Observable.create, creating the
 * directory first when it is missing.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Bitmap
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.FileOutputStream

internal class BitmapSaveOnSubscribe(private val parentPath: String, private val bitmap: Bitmap) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        val parentDir = File(parentPath)
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
        val targetFile = File(parentDir, "Draw_${System.currentTimeMillis()}.png")
        if (targetFile.exists()) {
            targetFile.delete()
        }

        // The path is emitted whether or not compress reported success. An exception from opening
        // or writing the file escapes subscribe, and Observable.create passes it to the subscriber
        // as onError.
        FileOutputStream(targetFile).use { stream ->
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)) {
                stream.flush()
            }
        }
        emitter.onNext(targetFile.absolutePath)
        emitter.onComplete()
    }
}
