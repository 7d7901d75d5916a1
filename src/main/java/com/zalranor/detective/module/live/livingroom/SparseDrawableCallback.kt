/*
 * Module-internal listener given all loaded drawables at once, keyed by integer in a SparseArray.
 */
package com.zalranor.detective.module.live.livingroom

import android.graphics.drawable.Drawable
import android.util.SparseArray

internal interface SparseDrawableCallback {
    fun onDrawablesLoaded(drawables: SparseArray<Drawable>)
}
