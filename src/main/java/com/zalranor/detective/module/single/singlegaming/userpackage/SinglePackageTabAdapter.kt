/*
 * Binds one tab per NamedItemList2 and marks the tab at checkedIndex as checked, animating its
 * background and indicator bar in or out. The owner changes checkedIndex and then notifies the old
 * and new positions, which reruns bindTab for both. Each tab also shows a badge when any of its
 * items has a title missing from PlayBookManager's clueIds. updateNewBadge is public so that badge
 * can be refreshed without a rebind.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AnticipateInterpolator
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.utils.extract.PlayBookManager

class SinglePackageTabAdapter(data: List<DetectiveMessages.NamedItemList2>)
    : BaseQuickAdapter<DetectiveMessages.NamedItemList2, BaseViewHolder>(R.layout.item_single_user_tab, data) {
    /**
     * Position of the selected tab; it starts at the first tab and is not range-checked here.
     */
    var checkedIndex: Int = 0

    override fun convert(holder: BaseViewHolder, item: DetectiveMessages.NamedItemList2) {
        bindTab(holder, item)
    }

    /**
     * Together over 350 ms, fades the background from 1 to 0 and collapses the indicator's height
     * from 1 to 0.
     */
    private fun animateOut(background: View, indicator: View) {
        val alpha = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f)
        val scaleY = ObjectAnimator.ofFloat(indicator, "scaleY", 1f, 0f)

        val animSet = AnimatorSet()
        animSet.setDuration(350)
        animSet.setInterpolator(AnticipateInterpolator())
        animSet.playTogether(alpha, scaleY)
        animSet.start()
    }

    private fun animateIn(background: View, indicator: View) {
        val alpha = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(indicator, "scaleY", 0f, 1f)
        val animSet = AnimatorSet()
        animSet.setDuration(350)
        animSet.setInterpolator(AnticipateOvershootInterpolator())
        animSet.playTogether(alpha, scaleY)
        animSet.start()
    }

    protected fun bindTab(helper: BaseViewHolder, item: DetectiveMessages.NamedItemList2) {
        val ctvTitle = helper.getView<CheckedTextView>(R.id.ctv_tab_title)
        val vItemBg = helper.getView<View>(R.id.v_item_bg)
        val vIndicator = helper.getView<View>(R.id.v_scroll_bar)
        ctvTitle.setText(item.name)
        if (helper.adapterPosition == checkedIndex) {
            ctvTitle.isChecked = true
            animateIn(vItemBg, vIndicator)
        } else {
            // isChecked still holds this recycled view's previous binding, so only a view that was
            // showing the checked tab plays the out-animation; the others just stay unchecked.
            if (ctvTitle.isChecked) {
                animateOut(vItemBg, vIndicator)
            }
            ctvTitle.isChecked = false
        }
        val dvNew = helper.getView<View>(R.id.dvNew)
        updateNewBadge(dvNew, item)
    }

    fun updateNewBadge(dvNew: View, item: DetectiveMessages.NamedItemList2) {
        if (hasNewItems(item)) {
            dvNew.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            dvNew.visibility = View.INVISIBLE
        }
    }

    private fun hasNewItems(tab: DetectiveMessages.NamedItemList2): Boolean {
        // Stops at the first item not in clueIds; an empty tab yields false.
        for (item in tab.itemsList) {
            if (!PlayBookManager.getInstance().clueIds.contains(item.title)) {
                return true
            }
        }
        return false
    }

}
