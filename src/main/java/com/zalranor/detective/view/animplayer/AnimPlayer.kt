/*
 * Plays a remote animation inside a FrameLayout and reports the outcome through animCallback. mp4
 * URLs go to a VAP view and all other non-empty URLs go to an SVGA view. play records the URL as
 * current, stops any running animation, classifies the URL with resolveType and dispatches. VAP
 * files are downloaded once into a cache file and played from disk; the download listener calls
 * playVapAnim again when the download finishes. SVGA is decoded straight from the URL. Each child
 * view is created on first use, and release stops playback and unregisters the downloader.
 */
package com.zalranor.detective.view.animplayer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.Md5Utils
import com.zalranor.detective.model.net.download.aria.MultiDownloadListener
import com.zalranor.detective.model.net.download.aria.MultiDownloadModule
import com.zalranor.detective.utils.log.LogHelper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qgame.animplayer.AnimConfig
import com.tencent.qgame.animplayer.AnimView
import com.tencent.qgame.animplayer.inter.IAnimListener
import com.tencent.qgame.animplayer.util.ScaleType
import java.io.File
import java.net.MalformedURLException
import java.net.URL

/**
 * 兼容vap,svga的动画播放器
 *
 */
class AnimPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * Read only when each child view is first created, so it must be set before the first play of
     * each format.
     */
    var infinityLoop: Boolean = false  //无限循环
    var animCallback: AnimCallback? = null

    //download
    private var multiDownload: MultiDownloadModule? = null
    /**
     * Creates the downloader once. Its listener ignores results for any URL other than currentUrl,
     * so a download that finishes after a newer play call neither starts nor fails the newer
     * animation.
     */
    fun initDownloader() {
        if (multiDownload == null) {
            multiDownload = MultiDownloadModule(object : MultiDownloadListener {
                override fun onComplete(url: String) {
                    if (url == currentUrl) {
                        // The file now exists, so this call takes the cached-file branch of
                        // playVapAnim and starts playback.
                        playVapAnim(url)
                    }
                }

                override fun onFailed(url: String) {
                    if (url == currentUrl) {
                        animCallback?.onFailed("下载动画资源失败了")
                    }
                }
            })
        }
    }

    //vap
    private var vapAnim: AnimView? = null
    private var vapAnimCallback: IAnimListener? = null

    //svga
    private var svgaAnim: SVGAImageView? = null
    private var svgaParser: SVGAParser? = null
    private var svgaAnimCallback: SVGACallback? = null
    private var decodeCallback: SVGAParser.ParseCompletion? = null

    /**
     * The URL from the latest play call; finished downloads are compared against it to drop stale
     * ones.
     */
    private var currentUrl: String? = null

    //判断动画格式(-1:未知,1:vap,2:svga)
    companion object {
        /**
         * Classifies by substring, checking "svga" first: "a.svga" gives 2, "a.mp4" gives 1,
         * "a.webp" falls back to 2, and "a.mp4?t=svga" gives 2. Null or "" gives -1.
         */
        fun resolveType(animUrl: String?): Int {
            if (TextUtils.isEmpty(animUrl)) return -1
            animUrl!!
            //路径包含svga或不含mp4时返回Svga,包含mp4时返回Vap
            return when {
                animUrl.contains("svga") -> 2
                animUrl.contains("mp4") -> 1
                else -> 2
            }
        }
    }

    fun play(animUrl: String?) {
        if (multiDownload == null) initDownloader()
        // Set before dispatch so download results for earlier URLs count as stale.
        currentUrl = animUrl

        // Stops the previous animation so it does not keep running under the new one.
        vapAnim?.takeIf { it.isRunning }?.run { stopPlay() }
        svgaAnim?.takeIf { it.visibility == View.VISIBLE }?.run { if (this.isAnimating) this.stopAnimation(true) }

        when (resolveType(animUrl)) {
            -1 -> {
                LogHelper.logError("play unknown:$animUrl")
                animCallback?.onFailed("未知的动画格式")
            }
            2 -> {
                LogHelper.logError("play svga:$animUrl")
                // Safe to force here because resolveType returns -1 for null or empty input.
                playSvgaAnim(animUrl!!)
            }
            1 -> {
                LogHelper.logError("play vap:$animUrl")
                playVapAnim(animUrl!!)
            }
        }
    }


    //播放mp4动画
    private fun playVapAnim(animUrl: String) {
        // First-use setup: the view fills this layout, and the listener forwards only completion
        // and failure to animCallback.
        if (vapAnim == null) {
            vapAnim = AnimView(context)
            vapAnim!!.setScaleType(ScaleType.CENTER_CROP)
            addView(vapAnim, LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            if (infinityLoop) {
                vapAnim?.setLoop(9999)
            }
            vapAnimCallback = object : IAnimListener {
                override fun onVideoStart() {
                }

                override fun onVideoRender(frameIndex: Int, config: AnimConfig?) {
                }

                override fun onVideoComplete() {
                    animCallback?.onComplete()
                }

                override fun onVideoDestroy() {
                }

                override fun onFailed(errorType: Int, errorMsg: String?) {
                    animCallback?.onFailed(errorMsg)
                }
            }
        }
        // The listener is detached here and reattached just before startPlay, so the view has no
        // listener while a download is pending.
        vapAnim?.setAnimListener(null)
        vapAnim?.takeIf { it.isRunning }?.run { stopPlay() }
        // The cache name is the MD5 of the full URL, so the same URL reuses the file, while any
        // change in the URL, even in the query, downloads again.
        val targetFile = File(FileUtils.getGiftCacheDir(), Md5Utils.md5(animUrl))
        if (!targetFile.exists()) {
            // Playback continues from the downloader's onComplete, which calls this method again.
            multiDownload?.addDownloadTask(animUrl, targetFile.absolutePath)
        } else {
            vapAnim?.setAnimListener(this@AnimPlayer.vapAnimCallback)
            vapAnim?.startPlay(targetFile)
        }
    }


    //播放svga动画
    private fun playSvgaAnim(animUrl: String) {
        if (svgaAnim == null) {
            svgaAnim = SVGAImageView(context)
            svgaAnim?.let {
                it.apply {
                    setScaleType(ImageView.ScaleType.CENTER_CROP)
                    setClearsAfterStop(true)
                    if (infinityLoop) setLoops(0) else setLoops(1)
                }
                addView(it, LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
            svgaParser = SVGAParser.shareParser()
            svgaAnimCallback = object : SVGACallback {
                override fun onStep(i: Int, d: Double) {
                }

                override fun onPause() {
                }

                override fun onFinished() {
                    animCallback?.onComplete()
                }

                override fun onRepeat() {
                }
            }
            // Created once and reused for every decode. On success it binds the decoded entity,
            // starts it, then attaches the finish callback.
            decodeCallback = object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaAnim?.let {
                        it.setVideoItem(videoItem)
                        it.startAnimation()
                        it.setCallback(svgaAnimCallback)
                    }
                }

                override fun onError() {
                    animCallback?.onFailed(null)
                }
            }
        }
        try {
            // The finish callback is removed before stopping and is attached again only after the
            // next decode succeeds.
            svgaAnim?.setCallback(null)
            svgaAnim?.let {
                if (it.isAnimating) {
                    it.stopAnimation(true)
                }
            }
            // decodeCallback is non-null because it is created in the same first-use block as
            // svgaParser.
            svgaParser?.decodeFromURL(URL(animUrl), decodeCallback!!)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            animCallback?.onFailed(null)
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            animCallback?.onFailed(null)
        }
    }

    /**
     * Errors from stopping are reported and caught, so unregister still runs.
     */
    fun release() {
        try {
            svgaAnim?.stopAnimation()
            vapAnim?.stopPlay()
        } catch (e: Exception) {
            ExceptionReporter.report(e)
            e.printStackTrace()
        }
        multiDownload?.unregister()
    }


}
