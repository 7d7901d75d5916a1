/*
 * A process-wide singleton around an LruCache of bitmaps keyed by string, created lazily under a
 * class lock.
 */
package com.zalranor.detective.utils.extract

import android.graphics.Bitmap
import android.util.LruCache

class BitmapCache private constructor() {

    /**
     * sizeOf is not overridden, so each entry counts as one and at most 10 bitmaps stay before the
     * least recently used is evicted.
     */
    private val bitmapCache: LruCache<String, Bitmap> = LruCache(10)

    fun getBitmap(key: String): Bitmap? {
        var bitmap = bitmapCache[key]
        return if (null == bitmap) {

            null
        } else
            bitmap
    }

    companion object {
        private var instance: BitmapCache? = null

        fun getInstance(): BitmapCache {
            if (instance == null) {
                synchronized(BitmapCache::class.java) {
                    if (instance == null) {
                        instance = BitmapCache()
                    }
                }
            }
            return instance!!
        }
    }
}
