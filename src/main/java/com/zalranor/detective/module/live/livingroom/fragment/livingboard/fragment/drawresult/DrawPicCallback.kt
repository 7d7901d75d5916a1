/*
 * Callback through which the draw result dialog hands off the drawn bitmap for saving.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult

import android.graphics.Bitmap

interface DrawPicCallback {
    fun saveBitmap(bmp: Bitmap)
}
