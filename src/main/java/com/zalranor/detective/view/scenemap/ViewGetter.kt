/*
 * Supplies the map scale, decoded bitmaps, image presence checks and image files for the scene
 * map. Each method defaults to the PlayBookManager singleton, so an implementer overrides only
 * what it needs.
 */
package com.zalranor.detective.view.scenemap

import android.graphics.Bitmap
import com.zalranor.detective.utils.extract.PlayBookManager
import java.io.File

/**
 *
 * View获取器
 *
 */

interface ViewGetter {

    fun getScale(): Int {
        return PlayBookManager.getInstance().sampleSize
    }

    fun loadBitmap(uuid: String): Bitmap? {
        return PlayBookManager.getInstance().decodeImage(uuid)
    }

    fun hasImage(uuid: String): Boolean {
        return PlayBookManager.getInstance().hasPendingKey(uuid)
    }

    fun getImageFile(uuid: String): File {
        return PlayBookManager.getInstance().getImageFile(uuid)
    }

}
