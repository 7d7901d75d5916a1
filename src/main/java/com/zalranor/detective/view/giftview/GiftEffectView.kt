/*
 * Flies a gift image to a target position along a quadratic Bézier curve, optionally spinning it,
 * and then plays an SVGA effect over that position. playGift takes an EmotionImageView from a pool
 * or creates one, animates its mPointF with a BezierEvaluator, and returns the view to the pool
 * when the flight ends. One SVGAImageView per position is created on first use and reused for
 * later gifts to that position.
 */
package com.zalranor.detective.view.giftview

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaEmotionPlayer
import com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat.SvgaPlayBean
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.giftview.bean.GiftAnimInfo
import com.opensource.svgaplayer.SVGAImageView

class GiftEffectView : FrameLayout {

    /**
     * Idle flight views. playGift takes from the front and onAnimationEnd appends, so a view is
     * only in here while it is not flying.
     */
    private val animPathArray: ArrayList<ImageView> = arrayListOf()

    private val animHelper = SvgaEmotionPlayer()
    /**
     * Effect views keyed by position. An entry is never replaced, so its placement follows the
     * first gift sent to that position.
     */
    private var svgaArray: SparseArray<SVGAImageView> = SparseArray()

    private var emotionSize: Int = 0
    private var svgaSize: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        emotionSize = DisplayUtils.dp2px(context, 34f)
        svgaSize = DisplayUtils.dp2px(context, 110f)
        createEmotionView()
    }

    fun playGift(
        pos: Int,
        animIndex: Int,
        bean: GiftAnimInfo,
        imageUrl: String,
        svgaUrl: String,
        callback: AnimCallback
    ) {
        // Without an x and y for both ends, or without an image URL, nothing is shown and the
        // callback is never called.
        if (bean.fromLoc.size < 2 || bean.endLoc.size < 2 || TextUtils.isEmpty(imageUrl)) {
            return
        }
        val imageView = if (animPathArray.size > 0) {
            val item = animPathArray[0]

            animPathArray.removeAt(0)
            item
        } else {
            createEmotionView()
        }

        if (svgaArray.get(pos, null) == null) {
            // Centres the effect over the target image: with svgaSize 330 and imageSize 150, it
            // starts 90px left of and above endLoc.
            createSvgaView(
                pos,
                intArrayOf(
                    bean.endLoc[0] - (svgaSize - bean.imageSize) / 2,
                    bean.endLoc[1] - (svgaSize - bean.imageSize) / 2
                )
            )
        }

        ImageLoader.loadUrl(imageView, imageUrl)

        val fromPoint = PointF(bean.fromLoc[0].toFloat(), bean.fromLoc[1].toFloat())
        val endPoint = PointF(bean.endLoc[0].toFloat(), bean.endLoc[1] + bean.offsetY)
        // A new evaluator is made for each flight, because BezierEvaluator returns the same PointF
        // object from every call.
        val animator = ObjectAnimator.ofObject(
            imageView, "mPointF", BezierEvaluator(
                PointF(
                    bean.controllerLoc[0].toFloat(),
                    bean.controllerLoc[1] + bean.offsetY
                )
            ),
            fromPoint,
            endPoint
        )

        animator.duration = bean.duration
        animator.interpolator = DecelerateInterpolator()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator) {}

            // Android also calls this after a cancel, so a cancelled flight still goes back to the
            // pool and still plays the effect.
            override fun onAnimationEnd(p0: Animator) {
                animPathArray.add(imageView)
                callback.onEnd(animIndex, pos)

                imageView.visibility = View.INVISIBLE
                animHelper.playBean(SvgaPlayBean(0, 10, 0), svgaArray.get(pos), svgaUrl, pos)
            }

            override fun onAnimationCancel(p0: Animator) {}

            override fun onAnimationStart(p0: Animator) {
                callback.onStart(animIndex, pos)
            }

        })

        // Setting the start position first keeps the view at fromPoint through the 500 ms delay,
        // before the animator sets any value.
        imageView.visibility = View.VISIBLE
        (imageView as EmotionImageView).mPointF = fromPoint

        animator.startDelay = 500L
        animator.start()

        // Pooled views keep their last rotation, so it is reset before each flight.
        imageView.rotation = 0f
        if (bean.spinDuration > 0) {
            // The total turn is duration * 360 / spinDuration degrees: 1500 ms with a spinDuration
            // of 500 gives three turns, at steady speed and with the same delay as the flight.
            val rotationAnimator = ObjectAnimator.ofFloat(
                imageView, "rotation", 0f, bean.duration * 360f / bean.spinDuration
            )
            rotationAnimator.duration = bean.duration
            rotationAnimator.startDelay = 500L
            rotationAnimator.interpolator = LinearInterpolator()
            rotationAnimator.start()
        }
    }

    private fun createEmotionView(): EmotionImageView {
        val emotionView = EmotionImageView(context)
        emotionView.visibility = View.INVISIBLE

        // The pivot sits at the centre, so the spin turns the image in place.
        emotionView.pivotX = emotionSize / 2f
        emotionView.pivotY = emotionSize / 2f

        val lp = FrameLayout.LayoutParams(emotionSize, emotionSize)
        addView(emotionView, lp)
        return emotionView
    }

    private fun createSvgaView(pos: Int, offset: IntArray): SVGAImageView {
        val svgaView = SVGAImageView(context)

        val lp = FrameLayout.LayoutParams(svgaSize, svgaSize)
        lp.leftMargin = offset[0]
        lp.topMargin = offset[1]

        addView(svgaView, lp)
        svgaArray.put(pos, svgaView)
        return svgaView
    }
}
