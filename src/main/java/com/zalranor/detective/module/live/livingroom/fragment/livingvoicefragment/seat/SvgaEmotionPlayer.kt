/*
 * Plays SVGA emotion animations on a given SVGAImageView, keyed by an integer slot. play turns a
 * SignalEmotionBean into an SvgaPlayBean, with a delay of 0 becoming 3500 ms. playBean then scales
 * the view by type and stops what was playing. It decodes the animation with a shared parser, from
 * assets or a URL, and starts it. When playback finishes, the key's ClearTask is posted after the
 * delay to stop and clear the view. Meanwhile an optional stepToFrame holds a chosen frame on
 * screen.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

import android.util.SparseArray
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.utils.log.LogHelper
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.MalformedURLException
import java.net.URL

class SvgaEmotionPlayer {

    private var parser: SVGAParser? = null

    /**
     * One ClearTask per key, created on the key's first play and reused afterwards. It stays bound
     * to the view passed on that first play.
     */
    private val pendingCallbacks = SparseArray<Runnable>()
    companion object {

    }

    fun play(
        signalEmotionBean: SignalEmotionBean,
        svgaImageView: SVGAImageView,
        path: String,
        key: Int
    ) {
        val loop = signalEmotionBean.emotion.loop
        val type = signalEmotionBean.emotion.emotion_type
        // Only 0 is replaced by the default. A negative delay is kept and later causes an
        // immediate post.
        val delayMs = if (signalEmotionBean.emotion.delay_ms == 0) 3500 else signalEmotionBean.emotion.delay_ms
        val stepFrame = signalEmotionBean.emotion.random_result_frame
        val bean = SvgaPlayBean(loop, type, delayMs, stepFrame)
        playBean(bean, svgaImageView, path, key)
    }

    fun playBean(bean: SvgaPlayBean, svgaImageView: SVGAImageView, path: String, key: Int) {
        if (key < 0) return
        // Type 10 keeps its scale, the others are shrunk
        if (bean.type != 10) {
            if (bean.type == 1) {
                svgaImageView.scaleX = 0.88f
                svgaImageView.scaleY = 0.88f
            } else {
                svgaImageView.scaleX = 0.73f
                svgaImageView.scaleY = 0.73f
            }
        }
        // The first play of a key creates its task. A later play removes any pending clear, so a
        // clear left over from the previous playback cannot stop the new one.
        if (pendingCallbacks.get(key) == null) {
            pendingCallbacks.put(key, ClearTask(svgaImageView))
        } else {
            svgaImageView.removeCallbacks(pendingCallbacks.get(key))
        }
        ensureParser()
        resetView(svgaImageView)
        try {
            val listener = object : SVGAParser.ParseCompletion {
                override fun onError() {
                    resetView(svgaImageView)
                    LogHelper.logError("svga parser onError")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView.videoItem = videoItem
                    // A loop of zero or less plays the animation once.
                    if (bean.loop > 0)
                        svgaImageView.loops = bean.loop
                    else
                        svgaImageView.loops = 1

                    // Keeping the last frame after stop lets the frame chosen by stepToFrame stay
                    // visible until ClearTask clears it.
                    svgaImageView.clearsAfterStop = false
                    svgaImageView.startAnimation()
                }

            }
            // Paths starting with "test" are read from assets. Others are parsed as a URL, and a
            // malformed one throws MalformedURLException, caught below.
            if (path.startsWith("test")) {
                parser?.decodeFromAssets(path, listener)
            } else parser?.decodeFromURL(URL(path), listener)
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            resetView(svgaImageView)
        }
        //播放时间设置
        svgaImageView.callback = object : SVGACallback {
            override fun onFinished() {
                if (bean.delayMs > 0) {
                    svgaImageView.postDelayed(pendingCallbacks.get(key), bean.delayMs.toLong())
                } else {
                    svgaImageView.post(pendingCallbacks.get(key))
                }
                // stepFrame defaults to -1, meaning no step. For example, random_result_frame 12
                // leaves frame 12 on screen until the clear runs.
                if (bean.stepFrame >= 0) {
                    svgaImageView.stepToFrame(bean.stepFrame, false)
                }
            }

            override fun onPause() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onRepeat() {

            }
        }
    }

    private class ClearTask(private val view: SVGAImageView) : Runnable {
        override fun run() {
            // Passing true clears the drawn content as well as stopping.
            view.stopAnimation(true)
        }
    }

    fun resetView(view: SVGAImageView?) {
        view?.stopAnimation(true)
    }

    /**
     * Created lazily on the first playBean and reused afterwards.
     */
    private fun ensureParser() {
        if (parser == null) {
            parser = SVGAParser.shareParser()
        }
    }

}
