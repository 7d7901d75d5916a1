/*
 * Binds lucky-box list rows: images, name, cost, purchase buttons and, when the item has lucky
 * data, a progress bar with a movable thumb and a timed boom multiplier panel. Each row with an
 * unexpired boom starts a one-second Rx interval keyed by adapter position in
 * countdownDisposables, and every tick re-reads that row's item and rewrites the remaining
 * seconds. Once a tick sees the boom has expired, it calls notifyItemChanged on the row, and the
 * rebind hides the panel and disposes that position's timer. Each subscription is also handed to
 * rxManage through addDisposable.
 */
package com.zalranor.detective.module.game.product.lucky.luckybox

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.ImageLoader
import com.velvivik.base.view.drawable.DrawableUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zalranor.detective.R
import com.zalranor.detective.model.net.RxSchedulers
import com.zalranor.detective.model.source.response.LuckyBoxItemResponse
import com.zalranor.detective.utils.image.FrescoUtils
import com.zalranor.detective.utils.image.ImageUtils
import com.zalranor.detective.utils.image.UrlUtils
import com.zalranor.detective.view.RecProgressView
import com.zalranor.detective.view.ThumbPosCallback
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BoxedAdapter(val rxManage: ImageLoader, data: MutableList<LuckyBoxItemResponse>, private val context: Context) :
        BaseQuickAdapter<LuckyBoxItemResponse, BaseViewHolder>(R.layout.item_lucky_box, data) {

    /**
     * Blur radius for the background image, 10dp converted to pixels.
     */
    private val radius = DisplayUtils.dp2px(context, 10f)
    /**
     * Maps an adapter position to its running countdown, so rebinding that position cancels the
     * old timer first.
     */
    private val countdownDisposables = SparseArray<Disposable>()
    /**
     * Subtracted from the reported point so it lands 7.5dp inside the thumb's top-left corner.
     */
    private val thumbHalfSize = DisplayUtils.dp2px(context, 7.5f)

    override fun convert(helper: BaseViewHolder, item: LuckyBoxItemResponse) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: LuckyBoxItemResponse) {
        val boxBackground = helper.getView<ImageView>(R.id.iv_box_bg)
        ImageUtils.loadImage(helper.getView(R.id.iv_box_image), item.image)
        ImageUtils.loadBlur(boxBackground, item.image_bg, radius)
        helper.setText(R.id.tv_box_name, item.name)
        helper.getView<TextView>(R.id.tv_gold_cost).run {
            this.paint.isFakeBoldText = true
            this.text = item.cost_cents.toString()
        }
        helper.getView<TextView>(R.id.tv_purchase_gold).run {
            background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow)
            paint.isFakeBoldText = true
        }
        helper.getView<TextView>(R.id.tv_purchase_gold_10).run {
            background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow)
            paint.isFakeBoldText = true
        }
        // Registered ids are routed to the adapter's item-child click listener, which the owner
        // handles.
        helper.addOnClickListener(R.id.tv_purchase_gold)
        helper.addOnClickListener(R.id.tv_purchase_gold_10)
        helper.addOnClickListener(R.id.ll_box_introduction)

        val progressView = helper.getView<RecProgressView>(R.id.rpvProgress)
        val thumbView = helper.getView<SimpleDraweeView>(R.id.sivThumb)
        item.run {
            if (lucky != null) {
                progressView.visibility = View.VISIBLE
                thumbView.visibility = View.VISIBLE
                progressView.setProgress(lucky!!.progress)
                // The margins are written through ConstraintLayout params, so sivThumb must sit
                // directly in a ConstraintLayout or the cast fails.
                progressView.setThumbPosCallback(object : ThumbPosCallback {
                    override fun onPositionChanged(x: Float, y: Float) {
                        val layoutParams = (thumbView.layoutParams as ConstraintLayout.LayoutParams).apply {
                            topMargin = (y - thumbHalfSize).toInt()
                            leftMargin = (x - thumbHalfSize).toInt()
                        }
                        thumbView.layoutParams = layoutParams
                    }
                })
                FrescoUtils.setResource(thumbView, R.raw.lucky_box_thumb)
                val boomItem = lucky!!.item
                // exp is compared with epoch milliseconds, so it is an absolute time in ms.
                if (boomItem != null && boomItem.exp > System.currentTimeMillis()) {
                    helper.setVisible(R.id.clBoom, true)
                    val boomImageView = helper.getView<ImageView>(R.id.ivBoom)
                    ImageUtils.loadImage(boomImageView, UrlUtils.thumbnail(boomItem.image, 100))
                    helper.setText(R.id.tvBoomMultiple, "x${boomItem.multiplier}倍")
                    val diff = boomItem.exp - System.currentTimeMillis()
                    val seconds = diff / 1000
                    // Example: exp 4,500 ms ahead gives 4 seconds; 500 ms ahead gives 0, raised to
                    // 1 so a timer still starts and a later tick notices the expiry.
                    startCountdown(helper.adapterPosition, seconds.toInt().coerceAtLeast(1))

                    val tvBoomLeftTime = helper.getView<TextView>(R.id.tvBoomLeftTime)
                    // Fills the text at once instead of waiting a second for the first tick.
                    updateCountdownText(tvBoomLeftTime, item)
                } else {
                    helper.setVisible(R.id.clBoom, false)
                    // Passing -1 only cancels a timer left by whatever row was bound at this
                    // position before.
                    startCountdown(helper.adapterPosition, -1)
                }
            } else {
                helper.setVisible(R.id.clBoom, false)
                startCountdown(helper.adapterPosition, -1)
                progressView.visibility = View.INVISIBLE
                thumbView.visibility = View.INVISIBLE
            }
        }
    }

    private fun updateCountdownText(tvBoomLeftTime: TextView, item: LuckyBoxItemResponse) {
        var seconds = 0L
        val boomItem = item.lucky?.item
        // Both at and past exp the text reads 0s; past it, the rebind below takes the else path in
        // bindItem, which hides the panel and stops the timer.
        if (boomItem != null && boomItem.exp >= System.currentTimeMillis()) {
            val diff = boomItem.exp - System.currentTimeMillis()
            seconds = diff / 1000
        } else {
            val index = data.indexOf(item)
            if (index >= 0) {
                notifyItemChanged(index)
            }
        }
        tvBoomLeftTime.text = "${seconds}s"
    }

    private fun startCountdown(position: Int, second: Int) {
        // Disposal comes before the early return, so a non-positive second still cancels the old
        // timer.
        countdownDisposables[position]?.dispose()
        if (second <= 0) return
        // intervalRange emits second + 2 values, the first after 1 s and then one per second; the
        // two extra ticks run past exp so one finds it expired. E.g. second 3 ticks at 1 through 5
        // s.
        Observable.intervalRange(0, second + 2L, 1, 1, TimeUnit.SECONDS).compose(RxSchedulers.ioToMain()).subscribe(object : Observer<Long> {
            override fun onComplete() {
                countdownDisposables.remove(position)
            }

            override fun onSubscribe(d: Disposable) {
                // Stored at subscribe time so a later startCountdown for this position can dispose
                // it.
                countdownDisposables.put(position, d)
                rxManage.addDisposable(d)
            }

            override fun onNext(t: Long) {
                // Skips ticks when the position is out of range or its row view is not currently
                // found, e.g. scrolled off screen; the timer keeps running until its count ends.
                if (position <= itemCount - 1 && getViewByPosition(position, R.id.tvBoomLeftTime) != null) {
                    val tvBoomLeftTime = getViewByPosition(position, R.id.tvBoomLeftTime) as TextView
                    val item = getItem(position)
                    updateCountdownText(tvBoomLeftTime, item!!)

                }

            }

            override fun onError(e: Throwable) {
                // countdown errors are ignored
            }

        })
    }
}
