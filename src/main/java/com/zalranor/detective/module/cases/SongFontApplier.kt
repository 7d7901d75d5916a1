/*
 * Loads a typeface from a file once at construction and sets it on any number of TextViews; if the
 * file is missing or fails to load, typeface stays null and applyTypeface changes nothing.
 */
package com.zalranor.detective.module.cases

import android.graphics.Typeface
import android.widget.TextView
import com.velvivik.base.utils.ExceptionReporter
import java.io.File

class SongFontApplier(songTypeFile: File) {
    private var typeface: Typeface? = null

    init {
        try {
            if (songTypeFile.exists())
                typeface = Typeface.createFromFile(songTypeFile)
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            e.printStackTrace()
        }
    }

    fun applyTypeface(vararg tvList: TextView) {
        try {
            if (typeface != null) {
                tvList.forEach { it.typeface = typeface }
            }
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            e.printStackTrace()
        }
    }
}
