/*
 * Extension helpers for strings, text views, SmartRefreshLayout and SVGA views. They cover lenient
 * number parsing, switching text between simplified and traditional Chinese, paging state, loading
 * animations from assets or URLs, and spotting network failures.
 */
package com.zalranor.detective.utils.refresh

import android.widget.TextView
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.LanguageUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.traditional.TransTextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import org.apache.http.conn.ConnectTimeoutException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException

fun String.generateHPath(height: Int): String {
    return ImageUrlUtils.withHeight(this, height)
}

/**
 * Any text that fails to parse is logged, reported and turned into 0, so "12a" gives the same
 * result as "0".
 */
fun String.parseInt(): Int {
    try {
        return Integer.parseInt(this)
    } catch (e: Exception) {
        e.printStackTrace()
        ExceptionReporter.report(e)
    }
    return 0
}

/**
 * Uses the same fallback as parseInt, so text that cannot be parsed, such as "", yields 0L after
 * its exception is reported.
 */
fun String.parseLong(): Long {
    try {
        return java.lang.Long.parseLong(this)
    } catch (e: Exception) {
        e.printStackTrace()
        ExceptionReporter.report(e)
    }
    return 0
}

/**
 * Converts simplified to traditional Chinese. Null gives null, and if the conversion throws, the
 * exception is reported and the text comes back unchanged.
 */
fun convertTextOrRaw(sequence: CharSequence?): String? {
    if (sequence == null) return null
    return try {
        com.peltaren.convert.ChineseUtils.toTraditional(sequence.toString())
    } catch (e: Exception) {
        CrashReport.postCatchedException(e)
        sequence.toString()
    }
}

/**
 * The label a view shows, in the form the string resources hold (see getSimpleTvText), for
 * comparing it with a resource string.
 */
fun convertTextOrRaw(textView: TextView): String = textView.getSimpleTvText().toString()

/**
 * Does the reverse conversion, traditional to simplified, with the same null and failure handling.
 */
fun revertTextOrRaw(sequence: CharSequence?): String? {
    if (sequence == null) return null
    return try {
        com.peltaren.convert.ChineseUtils.toSimplified(sequence.toString())
    } catch (e: Exception) {
        CrashReport.postCatchedException(e)
        sequence.toString()
    }
}

/**
 * Only a TransTextView shown in traditional Chinese with conversion enabled gets its text turned
 * back to simplified. Every other case returns the text as it is.
 */
fun TextView.getSimpleTvText(): CharSequence {
    val textInView = text
    return if (this is TransTextView) {
        if (LanguageUtils.isTraditionalChinese() && !this.isTransDisabled()) {
            revertTextOrRaw(textInView) ?: textInView
        } else textInView
    } else textInView
}

fun String.showToast() {
    ToastUtils.showToast(this)
}

fun SmartRefreshLayout.checkLoadMore(size: Int, pageSize: Int) {
    // A short page counts as the last one: 7 items with pageSize 20 sets no-more-data, while
    // exactly 20 keeps loading more enabled.
    if (size < pageSize) {
        this.setNoMoreData(true)
    } else {
        this.setNoMoreData(false)
    }
}

fun SmartRefreshLayout.finishLoadOrRefresh() {
    if (this.isRefreshing()) {
        this.finishRefresh()
    }
    if (this.isLoading()) {
        this.finishLoadMore(0)
    }
}

fun SVGAImageView.checkAttachToWindow() {
    // Starts the animation only when a drawable is already set, so an empty view stays idle.
    if (this.drawable != null) {
        this.startAnimation()
    }
}

fun SVGAImageView.doLoadAsset(url: String?) {
    if (url == null) {
        com.zalranor.detective.utils.log.LogHelper.logError("doLoad failed url=null")
    } else {
        try {
            SVGAParser.shareParser().decodeFromAssets(url, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    setVideoItem(videoItem)
                    startAnimation()
                }

                override fun onError() {
                    com.zalranor.detective.utils.log.LogHelper.logError("load ${url} error")
                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}

fun SVGAImageView.doLoad(url: String?) {
    if (url == null) {
        com.zalranor.detective.utils.log.LogHelper.logError("doLoad failed url=null")
    } else {
        // The check is case-sensitive, so a URL ending in ".SVGA" goes to ImageLoader. If the URL
        // is malformed, URL(url) throws and the catch below handles it.
        if (url.endsWith(".svga")) {
            try {
                SVGAParser.shareParser().decodeFromURL(URL(url), object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        setVideoItem(videoItem)
                        startAnimation()
                    }

                    override fun onError() {
                        com.zalranor.detective.utils.log.LogHelper.logError("load ${url} error")
                    }

                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ImageLoader.loadUrl(this, url)
        }
    }

}

/**
 * The result depends only on the argument e, never on the receiver. It is true for failed
 * connections, timeouts and hosts that do not resolve.
 */
fun Throwable.showNetworkView(e: Throwable) = (e is ConnectException) || (e is ConnectTimeoutException)
        || (e is SocketTimeoutException) || (e is UnknownHostException)
