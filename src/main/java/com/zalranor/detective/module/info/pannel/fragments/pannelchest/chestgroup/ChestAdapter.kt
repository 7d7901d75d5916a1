/*
 * Shows chest items as full-size pages in a RecyclerView, with box and background images, and a
 * progress bar with a moving thumb for items that have lucky set. The adapter only appends to
 * items. In loop mode each batch is wrapped by copies of its last and first items, which
 * getDisplayCount leaves out. While a lucky item's expiry lies ahead, binding starts a one-second
 * RxJava countdown that rewrites the remaining seconds. Once the expiry passes, the item is
 * rebound, which hides the boom section and cancels the countdown.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.DisposableHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.net.RxErrorHandler
import com.zalranor.detective.model.source.response.ChestItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.ThumbPosCallback
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.Observer
import java.util.concurrent.TimeUnit

/**
 * items is a copy of data, so later changes to the caller's list do not reach the adapter;
 * rxManage is handed every countdown subscription.
 */
class ChestAdapter(private val context: Context, val rxManage: DisposableHolder, data: List<ChestItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList(data)
    /**
     * Subtracted from the thumb position reported by the progress view, shifting the thumb image
     * up and left by this amount.
     */
    private val spacing = DisplayUtils.dp2px(context, 7.5f)
    private val itemSpacing = DisplayUtils.dp2px(context, 10f)
    /**
     * Keyed by adapter position, holding at most one countdown handle per position. The same
     * handle is also kept as the tag of the bound text view, so the next countdown started on that
     * view disposes it.
     */
    private val countdownDisposables = SparseArray<Disposable>()

    /**
     * Read by appendItems and getDisplayCount; an empty batch resets it to false, so it must be
     * set again before later looped appends.
     */
    var loopEnabled = false


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as ChestBoxHolder, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }


    fun appendItems(newList: List<ChestItem>) {
        // Turning loop mode off here also keeps the padding step below from indexing into an empty
        // list.
        if (newList.isEmpty()) loopEnabled = false
        if (loopEnabled) {
            // Loop mode pads the new items with the last one before and the first one after
            items.add(newList[newList.size - 1])
            items.addAll(newList)
            items.add(newList[0])
        } else {
            items.addAll(newList)
        }
        notifyDataSetChanged()
    }

    fun getDisplayCount(): Int {
        // In loop mode the two padding items are not counted
        return if (loopEnabled) {
            // With one looped batch of 3, items holds 5 and this returns 3.
            items.size - 2
        } else {
            items.size
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): ChestBoxHolder {
        return ChestBoxHolder(
                LayoutInflater.from(context).inflate(R.layout.item_pannel_chest_box, parent, false)
                        .also {
                            // Forcing both sizes to MATCH_PARENT after inflation makes each item
                            // fill its parent like a page.
                            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                            it.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                        }
        )
    }

    /**
     * The boom section shows only while lucky.item exists with an expiry still ahead; every other
     * branch hides it and calls startCountdown with -1, which only cancels any countdown left on
     * this position or view.
     */
    fun bindHolder(holder: ChestBoxHolder, position: Int) {
        val item = items[position]
        ImageLoader.loadUrl(holder.boxImage, item.image)
        ImageLoader.loadUrlWithOptions(holder.bgImage, item.image_bg, R.drawable.bg_radius_10_solid_413d4e, false, itemSpacing)
        if (item.lucky != null) {
            holder.progressView.visibility = View.VISIBLE
            holder.thumbImage.visibility = View.VISIBLE
            holder.progressView.animateProgress(item.lucky!!.progress)
            // Each thumb report moves thumbImage through its margins: if spacing is 15 px and the
            // thumb is at (100, 40), the margins become 85 and 25.
            holder.progressView.thumbPosCallback = (object : ThumbPosCallback {
                override fun onThumbPosChanged(leftPos: Float, topPos: Float) {
                    val layoutParams = holder.thumbImage.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topMargin = (topPos - spacing).toInt()
                    layoutParams.leftMargin = (leftPos - spacing).toInt()
                    holder.thumbImage.layoutParams = layoutParams
                }
            })
            ImageLoader.loadImage(holder.thumbImage, R.raw.lucky_box_thumb)
            item.lucky!!.item?.let {
                if (it.exp <= System.currentTimeMillis()) {
                    holder.boomLayout.visibility = View.INVISIBLE
                    startCountdown(holder.adapterPosition, holder.leftTimeText, -1)
                } else {
                    holder.boomLayout.visibility = View.VISIBLE
                    ImageLoader.loadUrl(holder.boomImage, ImageUrlUtils.withHeight(it.image, 100))
                    holder.multipleText.text = String.format(StringHelper.getResourceString(R.string.x_count_double), it.multiplier)
                    // Remaining whole seconds, truncated: an expiry 4,500 ms ahead gives 4.
                    val exp = ((it.exp - System.currentTimeMillis()) / 1000).toInt()
                    startCountdown(holder.adapterPosition, holder.leftTimeText, exp)
                    // Fills the text at once, since the countdown's first tick comes one second
                    // later.
                    updateLeftTime(holder.leftTimeText, item)
                }
            } ?: kotlin.run {
                holder.boomLayout.visibility = View.INVISIBLE
                startCountdown(holder.adapterPosition, holder.leftTimeText, -1)
            }
        } else {
            holder.boomLayout.visibility = View.INVISIBLE
            startCountdown(holder.adapterPosition, holder.leftTimeText, -1)
            holder.progressView.visibility = View.INVISIBLE
            holder.thumbImage.visibility = View.INVISIBLE
        }
    }

    /**
     * After the expiry, or once lucky.item is gone, it writes 0s and asks for a rebind, where
     * bindHolder hides the boom section and cancels the countdown.
     */
    private fun updateLeftTime(view: TextView, item: ChestItem) {
        val exp = if (item.lucky?.item != null && item.lucky!!.item!!.exp >= System.currentTimeMillis()) {
            ((item.lucky!!.item!!.exp - System.currentTimeMillis()) / 1000)
        } else {
            // Expired: rebind the item so the boom layout gets hidden
            val pos = items.indexOf(item)
            if (pos >= 0) {
                notifyItemChanged(pos)
            }
            0
        }
        view.text = "${exp}s"
    }

    private fun startCountdown(position: Int, textView: TextView?, time: Int) {
        // Both lookups are needed because a recycled view can be rebound at another position,
        // leaving its old countdown under a different key.
        countdownDisposables.get(position, null)?.dispose()
        (textView?.tag as? Disposable)?.dispose()
        if (time <= 0) return
        // Emits time + 2 ticks, one per second after a one-second delay; with time 4 that is 6
        // ticks, so the later ticks fall after expiry and trigger the rebind.
        Observable.intervalRange(0, time.toLong() + 2, 1, 1, TimeUnit.SECONDS).compose(RxErrorHandler.errorTransformer()).subscribe(object : Observer<Long> {
            override fun onNext(t: Long) {
                // position was fixed when the countdown started, so the item is read again on each
                // tick within the current count.
                if (position < itemCount && textView != null) {
                    val item = items[position]
                    updateLeftTime(textView, item)
                }
            }

            override fun onSubscribe(d: Disposable) {
                // Stored per position and on the text view, and handed to rxManage.
                countdownDisposables.put(position, d)
                textView?.tag = d
                rxManage.addDisposable(d)
            }

            override fun onError(e: Throwable) {

            }

            // Only the position entry is dropped; the view's tag still holds the completed handle.
            override fun onComplete() {
                countdownDisposables.remove(position)
            }


        })
    }
}
