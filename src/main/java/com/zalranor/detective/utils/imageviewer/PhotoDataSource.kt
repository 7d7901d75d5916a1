/*
 * Paging provider for the image viewer that starts from one photo and, when asked, returns a
 * window of neighbouring photos around a given id in dataList. Each direction looks up the id
 * first, then posts its answer to the main thread after 100 ms. If an exception is thrown, it is
 * printed and reported, and the callback is not invoked.
 */
package com.zalranor.detective.utils.imageviewer

import android.os.Handler
import android.os.Looper

import com.github.iielse.imageviewer.core.DataProvider
import com.github.iielse.imageviewer.core.Photo
import com.tencent.bugly.crashreport.CrashReport

import kotlin.math.max
import kotlin.math.min

class PhotoDataSource(var initPhoto: Photo, var dataList: List<Photo>) :
    DataProvider {
    val preloadCount = 7

    override fun loadInitial(): List<Photo> = listOf(initPhoto)

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun loadAfter(id: Long, callback: (List<Photo>) -> Unit) {
        // An id missing from dataList gives -1, which falls through to the empty result.
        val index = dataList.indexOfFirst { it.id() == id }
        mainHandler.postDelayed({
            try {
                when (index) {
                    in 0 until dataList.size - 1 -> {
                        callback(
                            dataList.subList(
                                index + 1,
                                min(index + preloadCount, dataList.size)
                            )
                        )
                    }
                    else -> callback(emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }, 100L)
    }

    override fun loadBefore(id: Long, callback: (List<Photo>) -> Unit) {
        val index = dataList.indexOfFirst { it.id() == id }
        mainHandler.postDelayed({
            try {
                when {
                    // Example: index 10 gives subList(3, 10), the seven photos before it. Index 0
                    // or -1 gives an empty list.
                    index > 0 -> {
                        callback(dataList.subList(max(index - preloadCount, 0), index))
                    }
                    else -> callback(emptyList())
                }
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }, 100L)
    }
}
