/*
 * Binds lucky-box rows in a list: each row shows images, name, cost and purchase buttons, and when
 * the item has a lucky section it also shows a progress view whose thumb image follows the
 * reported progress position. If that section carries a boom item whose expiry is still ahead, a
 * per-row timer ticks once a second, rewriting the remaining seconds and rebinding the row once
 * expiry passes. Timers are stored in a SparseArray keyed by adapter position, so rebinding a
 * position disposes its previous timer first, and each subscription is also registered with the
 * supplied DisposableHolder.
 */
package com.zalranor.detective.module.game.product.luckybox

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.velvivik.base.view.drawable.DrawableUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.zalranor.detective.R
import com.zalranor.detective.model.net.RxSchedulers
import com.zalranor.detective.model.source.response.LuckyBoxItemResponse
import com.zalranor.detective.utils.image.FrescoLoader
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.RecProgressView
import com.zalranor.detective.view.ThumbPosCallback
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class BoxedAdapter(private val rxManage: DisposableHolder, data: List<LuckyBoxItemResponse>, private val context: Context) : BaseQuickAdapter<LuckyBoxItemResponse, BaseViewHolder>(R.layout.item_lucky_box, data) {

    // Keeps the thumb image centred on the progress position reported by the progress view
    internal class ThumbOffsetListener(private val thumb: SimpleDraweeView, private val offset: Int) : ThumbPosCallback {
        /**
         * Margins are the reported point minus offset, truncated to Int; e.g. x = 100.7 with
         * offset 20 gives leftMargin 80.
         */
        override fun onThumbPosChanged(x: Float, y: Float) {
            val lp = thumb.layoutParams as ConstraintLayout.LayoutParams
            lp.topMargin = (y - offset).toInt()
            lp.leftMargin = (x - offset).toInt()
            thumb.layoutParams = lp
        }

    }

    private val radius: Int
    /**
     * Running countdown subscription per adapter position; startCountdown replaces entries and
     * onComplete removes them.
     */
    private val disposables: SparseArray<Disposable> = SparseArray()
    fun getRxManage(): DisposableHolder {
        return rxManage
    }

    override fun convert(helper: BaseViewHolder, item: LuckyBoxItemResponse?) {
        bindItem(helper, item!!)
    }

    protected fun bindItem(helper: BaseViewHolder, lucky: LuckyBoxItemResponse) {
        val ivBg = helper.getView<ImageView>(R.id.iv_box_bg)
        ImageLoader.loadImage(helper.getView(R.id.iv_box_image), lucky.image)
        ImageLoader.loadRoundedImage(ivBg, lucky.image_bg, radius)
        helper.setText(R.id.tv_box_name, lucky.name)
        val tvCost = helper.getView<TextView>(R.id.tv_gold_cost)
        tvCost.paint.isFakeBoldText = true
        tvCost.text = lucky.cost_cents.toString()
        val tvPurchase = helper.getView<TextView>(R.id.tv_purchase_gold)
        tvPurchase.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow)
        tvPurchase.paint.isFakeBoldText = true
        val tvPurchase10 = helper.getView<TextView>(R.id.tv_purchase_gold_10)
        tvPurchase10.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow)
        tvPurchase10.paint.isFakeBoldText = true
        helper.addOnClickListener(R.id.tv_purchase_gold)
        helper.addOnClickListener(R.id.tv_purchase_gold_10)
        helper.addOnClickListener(R.id.ll_box_introduction)
        val progressView = helper.getView<RecProgressView>(R.id.rpvProgress)
        val thumb = helper.getView<SimpleDraweeView>(R.id.sivThumb)
        // Without a lucky section, the progress view and thumb become INVISIBLE, so they keep
        // their layout space, and any countdown for this position is stopped.
        val luckyMoment = lucky.lucky
        if (luckyMoment != null) {
            progressView.visibility = View.VISIBLE
            thumb.visibility = View.VISIBLE
            progressView.updateProgress(luckyMoment.progress)
            // Half of 15dp in pixels, handed to ThumbOffsetListener as the amount subtracted from
            // the thumb position.
            val offsetPx = DisplayUtils.dp2px(context, 15f / 2)
            progressView.setThumbPosCallback(ThumbOffsetListener(thumb, offsetPx) as ThumbPosCallback)
            FrescoLoader.loadRaw(thumb, R.raw.lucky_box_thumb)
            val boomInfo = luckyMoment.item
            // Compared with currentTimeMillis, so exp is read as epoch milliseconds; the boom
            // section shows only while it is still in the future.
            if (boomInfo != null && luckyMoment.item!!.exp > System.currentTimeMillis()) {
                helper.setVisible(R.id.clBoom, true)
                val ivBoom = helper.getView<ImageView>(R.id.ivBoom)
                ImageLoader.loadImage(ivBoom, ImageUrlUtils.resizeUrl(boomInfo.image, 100))
                helper.setText(R.id.tvBoomMultiple, 'x' + luckyMoment.item!!.multiplier.toString() + '倍')

                // Whole seconds left, raised to at least 1; e.g. exp 4500 ms ahead gives 4, while
                // 300 ms ahead gives 0 and becomes 1 so a timer still starts.
                val m = (luckyMoment.item!!.exp - System.currentTimeMillis()) / 1000
                startCountdown(helper.adapterPosition, m.toInt().coerceAtLeast(1))

                val tvLeftTime = helper.getView<View>(R.id.tvBoomLeftTime)
                // Fills the text at once, because the interval's first tick only arrives after one
                // second.
                updateCountdown(tvLeftTime as TextView, lucky)
            } else {
                helper.setVisible(R.id.clBoom, false)
                // With -1 the call only disposes a countdown left from an earlier binding of this
                // position.
                startCountdown(helper.adapterPosition, -1)
            }
        } else {
            helper.setVisible(R.id.clBoom, false)
            startCountdown(helper.adapterPosition, -1)
            progressView.visibility = View.INVISIBLE
            thumb.visibility = View.INVISIBLE
        }
    }

    private fun updateCountdown(tvLeftTime: TextView, lucky: LuckyBoxItemResponse) {
        try {
            val currentMills = System.currentTimeMillis()
            var m: Long = 0
            val boomItem = lucky.lucky?.item
            // An exp equal to the current time still counts as live and shows "0s".
            if (boomItem != null && boomItem.exp >= currentMills) {
                m = (boomItem.exp - currentMills) / 1000
            } else {
                // Expired: rebind the row so the boom section gets hidden
                val position = data.indexOf(lucky)
                if (position >= 0) {
                    notifyItemChanged(position)
                }
            }
            tvLeftTime.text = m.toString() + "s"
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

    }

    private fun startCountdown(position: Int, maxCount: Int) {
        // Disposing first stops two timers from writing into the same row after it is rebound.
        if (disposables[position] != null) {
            disposables[position].dispose()
        }
        if (maxCount <= 0) {
            return
        }
        // Emits maxCount + 2 ticks one second apart, first after 1 s, so ticking runs past exp and
        // the expired branch of updateCountdown can rebind the row; e.g. maxCount 4 gives 6 ticks
        // over about 6 s.
        Observable.intervalRange(0, (maxCount + 2).toLong(), 1, 1, TimeUnit.SECONDS)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.put(position, d)
                        getRxManage().addDisposable(d)
                    }

                    override fun onNext(aLong: Long) {
                        // The position is fixed when the timer starts; the view is looked up on
                        // each tick and is null when the row is not on screen, so that tick is
                        // skipped.
                        if (position < itemCount) {
                            val tvLeftTime = getViewByPosition(position, R.id.tvBoomLeftTime)
                            if (tvLeftTime != null) {
                                updateCountdown(tvLeftTime as TextView, getItem(position)!!)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {}
                    override fun onComplete() {
                        // Clearing the entry means a later startCountdown for this position finds
                        // nothing to dispose.
                        disposables.remove(position)
                    }
                })
    }

    init {
        // Ten dp in pixels, used as the corner radius for each row's background image.
        radius = DisplayUtils.dp2px(context, 10f)
    }
}
