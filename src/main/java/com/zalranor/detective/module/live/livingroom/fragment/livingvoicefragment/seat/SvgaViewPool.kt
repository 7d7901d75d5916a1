/*
 * Shows animations between two seats inside a FrameLayout, reusing SVGAImageViews. Each running
 * view is tagged with a key built from the pair of indexes. play for the same pair therefore
 * restarts that view, and recycle finds it with findViewWithTag. Idle views go back to cacheViews
 * when their animation finishes or on recycle, and are reused before new ones are created. Views
 * are never removed from the container. After disable, play and recycle return at once and
 * finished views stay out of the cache.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.mmkv.MMKV
import java.net.URL

class SvgaViewPool(private val container: FrameLayout, private val context: Context) {

    private val cacheViews = arrayListOf<SVGAImageView>()
    private val baseUrl = "https://static.example/upload/relation_anime/interactive/"

    private var enabled = true

    /**
     * Read once at construction, defaulting to 1; a negative value turns play into a no-op.
     */
    private val loops = MMKV.defaultMMKV()?.getInt("relation_loop", 1) ?: 1

    // Same key for a pair of indexes regardless of their order
    private fun getKey(indexA: Int, indexB: Int): Int {
        val min = Math.min(indexA, indexB)
        val max = Math.max(indexA, indexB)
        // For example, indexes 7 and 3 give 307. Keys stay distinct while both indexes are between
        // 0 and 99.
        return min * 100 + max
    }

    fun play(indexA: Int, indexB: Int, pos: LayerPos, anim: String) {
        if (!enabled || loops < 0) {
            return
        }
        var svgaImageView: SVGAImageView? = null
        val key = getKey(indexA, indexB)

        // The tag is the boxed Int key, and findViewWithTag compares with equals, so a view tagged
        // by an earlier play for this pair is found.
        val viewByTag = container.findViewWithTag<SVGAImageView?>(key)
        if (viewByTag != null) {
            svgaImageView = viewByTag
            svgaImageView.stopAnimation(true)
        } else {
            // Only newly created views get this callback and are added to the container; cached
            // views already have both.
            if (cacheViews.isEmpty()) {
                svgaImageView = SVGAImageView(context)
                svgaImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                svgaImageView.loops = loops
                svgaImageView.callback = object : SVGACallback {
                    override fun onFinished() {
                        if (enabled) {
                            // This refers to the view created in this branch. Hiding it and
                            // clearing its tag makes it reusable and invisible to later tag
                            // lookups.
                            svgaImageView!!.visibility = View.INVISIBLE
                            svgaImageView!!.tag = null
                            if (!cacheViews.contains(svgaImageView)) {
                                cacheViews.add(svgaImageView!!)
                            }
                        }
                    }

                    override fun onPause() {

                    }

                    override fun onStep(frame: Int, percentage: Double) {

                    }

                    override fun onRepeat() {

                    }
                }
                container.addView(svgaImageView)
            } else {
                svgaImageView = cacheViews.removeAt(0)
            }
        }

        // Makes a square whose side is right minus left, with its bottom edge at pos.bottom. For
        // left 100, right 300 and bottom 500, it gets a 200×200 view at left margin 100 and top
        // margin 300.
        val layoutParams = svgaImageView.layoutParams
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.width = pos.right - pos.left
            layoutParams.height = pos.right - pos.left
            layoutParams.leftMargin = pos.left
            layoutParams.topMargin = pos.bottom - layoutParams.width
            svgaImageView?.layoutParams = layoutParams
        }
        // The tag is set before decoding, so recycle can find the view if decoding fails.
        svgaImageView.tag = key
        svgaImageView.visibility = View.VISIBLE
        try {
            // The animation is fetched from baseUrl with anim appended as the file name.
            SVGAParser.shareParser().decodeFromURL(URL(baseUrl + anim), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    svgaImageView?.videoItem = videoItem
                    svgaImageView?.startAnimation()
                }

                override fun onError() {
                    // A decode failure returns the view to the cache through the same key lookup.
                    recycle(indexA, indexB)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            recycle(indexA, indexB)
        }

    }

    /**
     * Hides the view playing for this pair, clears its tag and caches it. A pair with no tagged
     * view does nothing.
     */
    fun recycle(indexA: Int, indexB: Int) {
        if (!enabled) {
            return
        }
        val key = getKey(indexA, indexB)
        val viewByTag = container.findViewWithTag<SVGAImageView>(key)
        if (viewByTag != null) {
            viewByTag.tag = null
            viewByTag.stopAnimation()
            viewByTag.visibility = View.INVISIBLE
            if (!cacheViews.contains(viewByTag)) {
                cacheViews.add(viewByTag)
            }
        }
    }

    /**
     * Playback already in progress is not stopped here.
     */
    fun disable() {
        enabled = false
    }
}
