/*
 * Listener receiving either an image URL or a loaded drawable, each tagged with an index.
 */
package com.zalranor.detective.module.live.livingroom

import android.graphics.drawable.Drawable

interface ImageLoadCallback {
    fun onUrlReady(index: Int, url: String)
    fun onDrawableReady(index: Int, drawable: Drawable)
}
