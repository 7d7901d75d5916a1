/*
 * A FrameLayout that plays a timed rain of falling, tappable red packs and decorative meteors, and
 * reports progress through RedPackRainCallback. startRain waits until the view has a measured
 * size, then scheduleRain starts three RxJava streams: an end timer, a meteor emitter and a
 * red-pack emitter, all held in rxManage until dispose. Each emission takes a pooled child view
 * from a Stack, creating one when the stack is empty. It animates the view from top to bottom with
 * animateMeteorFall and puts it back in the pool when the animation ends. Tapping a visible pack
 * counts the click and plays a splash SVGA at the pack's centre, using a separate pool of players.
 */
package com.zalranor.detective.module.live.livingroom

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.RedPackAnim
import com.zalranor.detective.utils.refresh.doLoad
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.Observable
import java.net.URL
import java.util.Stack
import java.util.concurrent.TimeUnit

class RedPackRainView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var redPackRainCallback: RedPackRainCallback? = null
    /**
     * Reset by each scheduleRain and raised once per tapped pack; passed to both onRedPackClicked
     * and onRainEnd.
     */
    private var clickCount: Int = 0
    /**
     * Set only in onSizeChanged, so both stay zero until the view is laid out, which is what
     * startRain checks.
     */
    private var viewHeight: Int = 0
    private var viewWidth: Int = 0
    /**
     * One dp in pixels as an integer; the splash player size and its placement offsets scale by
     * it.
     */
    private var density: Int = 0
    /**
     * These defaults of 50 px apply only without XML attributes; with attributes, the fallbacks
     * are 100 px for packs and 50 px for meteors.
     */
    var redPackWidth: Int = 50
    var redPackHeight: Int = 50

    var meteorWidth: Int = 50
    var meteorHeight: Int = 50

    /**
     * Holds every rain subscription so that dispose() can stop the timer and both emitters
     * together.
     */
    var rxManage = DisposableHolder()
    /**
     * Pools of idle views that are already children of this layout; reuse avoids adding a new
     * child for every drop.
     */
    var meteorStatck = Stack<View>()
    var redPackStack = Stack<SVGAImageView>()


    init {
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.RedPackRainView)
            redPackHeight = typeArray.getDimensionPixelOffset(R.styleable.RedPackRainView_redPackHeight, 100)
            redPackWidth = typeArray.getDimensionPixelOffset(R.styleable.RedPackRainView_redPackWidth, 100)
            meteorWidth = typeArray.getDimensionPixelOffset(R.styleable.RedPackRainView_meteorWidth, 50)
            meteorHeight = typeArray.getDimensionPixelOffset(R.styleable.RedPackRainView_meteorHeight, 50)
            typeArray.recycle()
        }
        initDensity()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }

    /**
     * All times are milliseconds; packCount is reported only as the total in onRainEnd and does
     * not set how many packs fall, which is derived from duration, fallTime and interval.
     */
    fun startRain(duration: Long, interval: Int, fallTime: Int, packCount: Int, anim: RedPackAnim?) {
        // When the size is still unknown, it is checked once more after 75 ms; if still zero the
        // rain fails with "failed 10" (both zero), "failed 5" (width only) or "failed 0" (height
        // only) and the view is hidden.
        if (viewWidth == 0 || viewHeight == 0) {
            postDelayed({
                if (viewWidth == 0 || viewHeight == 0) {
                    val s = when {
                        viewHeight == 0 && viewWidth == 0 -> "failed 10"
                        viewWidth == 0 -> "failed 5"
                        else -> "failed 0"
                    }
                    redPackRainCallback?.onRainFailed(s)
                    visibility = View.INVISIBLE
                } else {
                    startRain(duration, interval, fallTime, packCount, anim)
                }
            }, 75L)
        } else {
            scheduleRain(duration, interval, fallTime, packCount, anim)
        }
    }

    private fun initDensity() {
        density = DisplayUtils.dp2px(context, 1f)
    }

    /**
     * The pool grows only when it is empty, so the number of meteor children stays at the peak
     * number falling at the same time.
     */
    private fun getMetorView(): View {
        if (meteorStatck.isEmpty()) {
            val metorView = ImageView(context)
            metorView.setBackgroundResource(R.drawable.rain_fall)
            metorView.visibility = View.INVISIBLE
            metorView.scaleType = ImageView.ScaleType.FIT_CENTER
            val layoutParams = FrameLayout.LayoutParams(meteorWidth, meteorHeight)
            addView(metorView, layoutParams)
            meteorStatck.add(metorView)
        }
        return meteorStatck.pop()
    }

    /**
     * The url is applied only when a new view is created; a pooled view is reused with the image
     * it was created with.
     */
    private fun obtainRedPackView(url: String?): SVGAImageView {
        if (redPackStack.isEmpty()) {
            val redPackView = SVGAImageView(context)
            redPackView.visibility = View.INVISIBLE
            redPackView.scaleType = ImageView.ScaleType.FIT_CENTER
            if (TextUtils.isEmpty(url)) {
                redPackView.setImageResource(R.drawable.rain_red_packet)
            } else {
                redPackView.doLoad(url!!)
            }
            val layoutParams = FrameLayout.LayoutParams(redPackWidth, redPackHeight)
            addView(redPackView, layoutParams)
            redPackStack.add(redPackView)
        }
        return redPackStack.pop()
    }

    private fun scheduleRain(duration: Long, interval: Int, fallTime: Int, packCount: Int, anim: RedPackAnim?) {
        clickCount = 0
        visibility = View.VISIBLE

        // Integer count of packs that can start and still land before the end timer, e.g. duration
        // 10000, fallTime 2000, interval 500 gives 8000 / 500 = 16. interval must be non-zero or
        // this division throws.
        val redPackCount = (duration - fallTime) / interval.toLong()

        redPackRainCallback?.onRainStart()
        // Fires once after duration on the main thread, reports clicks against packCount and hides
        // the whole layout.
        val rainDurationDispose = Observable.timer(duration, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread()).subscribe {
            redPackRainCallback?.onRainEnd(clickCount, packCount)
            visibility = View.INVISIBLE
        }

        // meteors: 1.5 times the red pack count, every two thirds of the interval
        val metorFall =
            Observable.intervalRange(0, redPackCount / 2 * 3, 0, interval / 3 * 2L,
                TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread()).subscribe {
                // Integer division applies before multiplying: 16 packs give 16 / 2 * 3 = 24
                // meteors (15 would give 21), and interval 500 gives 500 / 3 * 2 = 332 ms between
                // them. Meteors fall in fallTime / 3 * 2, e.g. 1332 ms for 2000.
                val metorView = getMetorView()

                animateMeteorFall(metorView, fallTime / 3 * 2, object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The contains check keeps a view from being pushed twice, so a later pop
                        // never hands the same view to two animations.
                        if (!meteorStatck.contains(metorView)) {
                            meteorStatck.add(metorView)
                        }
                        metorView.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        metorView.visibility = View.VISIBLE
                        // Picks a random left offset that keeps the whole meteor inside the width;
                        // this needs viewWidth of at least meteorWidth, because an empty range
                        // makes random() throw.
                        metorView.translationX = (0..viewWidth - meteorWidth).random().toFloat()
                    }
                })
            }
        rxManage.addDisposable(rainDurationDispose)
        rxManage.addDisposable(metorFall)

        // Emits redPackCount ticks, the first immediately and then one every interval ms, each
        // launching one pack.
        val rxDispose = Observable.intervalRange(0, redPackCount, 0, interval.toLong(), TimeUnit.MILLISECONDS).compose(RxSchedulers.ioToMainThread()).subscribe {
            val newActivityView = obtainRedPackView(anim?.item)

            animateMeteorFall(newActivityView, fallTime, object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    if (!redPackStack.contains(newActivityView)) {
                        redPackStack.add(newActivityView)
                    }
                    newActivityView.visibility = View.INVISIBLE
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    newActivityView.visibility = View.VISIBLE
                    newActivityView.translationX = (0..viewWidth - redPackWidth).random().toFloat()
                }
            })

            // The listener is set again each time a pooled view is reused. Only ACTION_DOWN on a
            // visible pack counts, and hiding the pack stops a second tap on it from counting
            // while it keeps falling. Returning false leaves the event unconsumed.
            newActivityView.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_DOWN && newActivityView.visibility == View.VISIBLE) {
                        newActivityView.visibility = View.INVISIBLE
                        clickCount++
                        redPackRainCallback?.onRedPackClicked(clickCount)

                        // View.x and View.y include the translations, so this is the pack's centre
                        // in this layout, e.g. x 200 with width 100 gives 250.
                        val x = newActivityView.x.toInt() + redPackWidth / 2
                        val y = newActivityView.y.toInt() + redPackHeight / 2
                        playSplashAnimation(x, y, anim?.click)
                    }
                    return false
                }
            })
        }
        rxManage.addDisposable(rxDispose)
    }

    /**
     * Pool of splash players; a player returns to it through its onFinished, which
     * SvgaLoadCallback.onError also calls when loading fails.
     */
    private val svgaStack = Stack<SVGAImageView>()

    private fun createSvgaView() {
        val svgaImageView = SVGAImageView(context)
        svgaImageView.loops = 1
        // A 300 dp square, so shifting it left by 150 dp centres it horizontally on the tap point.
        val layoutParams = LayoutParams(300 * density, 300 * density)
        addView(svgaImageView, layoutParams)
        svgaImageView.callback = object : SVGACallback {
            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }

            override fun onFinished() {
                svgaStack.add(svgaImageView)
            }
        }
        // A newly created player goes straight into the pool and is popped by the caller right
        // after.
        svgaStack.add(svgaImageView)
    }

    private fun playSplashAnimation(x: Int, y: Int, url: String?) {
        try {
            if (svgaStack.isEmpty()) {
                createSvgaView()
            }
            val svgaImageView = svgaStack.pop()
            val callback = SvgaLoadCallback(svgaImageView)
            if (TextUtils.isEmpty(url)) {
                // The built-in asset splash is raised by 100 dp and a URL splash by 150 dp, which
                // places the asset splash lower relative to the tap.
                svgaImageView.translationX = x - 150f * density
                svgaImageView.translationY = y - 100f * density
                val parser = SVGAParser.shareParser()
                parser.decodeFromAssets(
                    "redpack_rain.svga", callback
                )
            } else {
                svgaImageView.translationX = x - 150f * density
                svgaImageView.translationY = y - 150f * density
                val parser = SVGAParser.shareParser()
                parser.decodeFromURL(
                    URL(url!!), callback
                )
            }
        } catch (e: Exception) {
            // Exceptions such as a malformed URL from URL(url) are only printed, so a failed
            // splash never stops the rain.
            e.printStackTrace()
        }
    }

    /**
     * Connects an asynchronous SVGA decode to one pooled player: it plays the result on success
     * and routes an error through the player's finish callback so the pool gets it back.
     */
    class SvgaLoadCallback(private val svga: SVGAImageView) : SVGAParser.ParseCompletion {
        override fun onError() {
            svga.callback?.onFinished()
        }

        override fun onComplete(videoItem: SVGAVideoEntity) {
            svga.videoItem = videoItem
            svga.startAnimation()
        }

    }

    private fun animateMeteorFall(
        view: View,
        fallTime: Int,
        listener: Animator.AnimatorListener
    ): Animator {
        // Animates from one view height above the top edge to the layout's height, so the view
        // enters and leaves fully outside the visible area.
        val animator = ObjectAnimator.ofFloat(view, "translationY", -(view.layoutParams.height).toFloat(), viewHeight.toFloat())

        // Picks a random duration between two thirds of fallTime and fallTime, e.g. 1332 to 2000
        // ms for 2000, so drops fall at different speeds.
        val duration = (fallTime / 3 * 2..fallTime).random()
        animator.duration = duration.toLong()

        val interpolator = LinearInterpolator()
        animator.interpolator = interpolator

        animator.addListener(listener)
        animator.start()
        return animator
    }

    /**
     * Cancels the end timer and both emitters, so no further drops start and onRainEnd will not be
     * called afterwards.
     */
    fun dispose() {
        rxManage.dispose()
    }
}
