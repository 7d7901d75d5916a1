package com.zalranor.detective.module.game.gaming.giftfragment

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.zalranor.detective.R
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import razerdp.basepopup.BasePopupWindow

/**
 * Bottom popup offering fixed gift amounts plus a custom-amount entry; selections are reported
 * only through listener.
 */
class GiftAmountPPW(context: Context) : BasePopupWindow(context) {

    interface OnAmountSelectListener {
        fun onCustomAmountClick()
        fun onAmountSelected(amount: Int)
    }

    /**
     * Nullable: with no listener set, every tap is silently ignored.
     */
    var listener: OnAmountSelectListener? = null

    // Builds the popup content and wires each amount option to the listener
    init {
        setContentView(onCreateContentView())
    }

    fun onCreateContentView(): View {
        val contentView = createPopupById(R.layout.ppw_common_gift_amount)
        // Custom entry reports no amount; the listener must collect one itself.
        contentView.findViewById<View>(R.id.ll_edit_amount).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onCustomAmountClick()
            }
        })
        // Each option passes a fixed literal, so the amount is tied to the view id here, not to
        // any text shown in the layout.
        contentView.findViewById<View>(R.id.ll1314).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(1314)
            }
        })
        contentView.findViewById<View>(R.id.ll520).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(520)
            }
        })
        contentView.findViewById<View>(R.id.ll188).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(188)
            }
        })
        contentView.findViewById<View>(R.id.ll66).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(66)
            }
        })
        contentView.findViewById<View>(R.id.ll10).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(10)
            }
        })
        contentView.findViewById<View>(R.id.ll1).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(1)
            }
        })
        contentView.findViewById<View>(R.id.ll30).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                listener?.onAmountSelected(30)
            }
        })

        return contentView
    }

    // Show animation
    override fun onCreateShowAnimation(): Animation {
        // Slides the popup up on show; paired with the slide-down below.
        return AnimationUtils.loadAnimation(context, R.anim.anim_slide_up_show)
    }

    // Dismiss animation
    override fun onCreateDismissAnimation(): Animation {
        // Slides the popup down on dismiss.
        return AnimationUtils.loadAnimation(context, R.anim.anim_slide_down_dismiss)
    }
}
