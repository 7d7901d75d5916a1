/*
 * Binds each ClubTaskItem to an item_club_task row with a name and progress line, a description, a
 * state button and up to three reward badges. convert hands off to bindItem, which sets every view
 * again on each call because rows are recycled. The two colours are resolved once per adapter from
 * the application context.
 */
package com.zalranor.detective.module.info.club.clubdetail.clubtasks

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.ClubTaskItem

class ClubTaskAdapter(list: List<ClubTaskItem>) :
    BaseQuickAdapter<ClubTaskItem, BaseViewHolder>(R.layout.item_club_task, list) {
    private val grayColor = App.getAppContext().resources.getColor(R.color.gray_v2)
    private val backgroundColor = App.getAppContext().resources.getColor(R.color.common_bg_color)

    override fun convert(holder: BaseViewHolder, item: ClubTaskItem) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ClubTaskItem) {
        // For example, name "Check in" with progress 3 and target 5 gives "Check in 3/5".
        helper.setText(R.id.tvTaskName, "${item.name} ${item.current_progress}/${item.target_progress}")
        helper.setText(R.id.tvTaskDes, item.description)
        val tvTaskState = helper.getView<TextView>(R.id.tvTaskState)
        tvTaskState?.let {
            // Registering the child click lets the activity's item child click listener receive
            // taps on tvTaskState along with the row position.
            helper.addOnClickListener(R.id.tvTaskState)
            val state = item.state
            // State 2 gets a grey completed label with a transparent background. Any other state
            // gets the yellow go-complete button, made INVISIBLE (keeping its space) when there is
            // no uri.
            if (state == 2) {
                tvTaskState.text = StringHelper.getResourceString(R.string.yi_completed)
                tvTaskState.setTextColor(grayColor)
                tvTaskState.visibility = View.VISIBLE
                tvTaskState.background = ColorDrawable(Color.TRANSPARENT)
            } else {
                if (TextUtils.isEmpty(item.uri)) {
                    tvTaskState.visibility = View.INVISIBLE
                } else {
                    tvTaskState.visibility = View.VISIBLE
                }
                tvTaskState.text = StringHelper.getResourceString(R.string.go_complete)
                tvTaskState.setTextColor(backgroundColor)
                tvTaskState.background =
                    DrawableUtils.getDrawable(App.getAppContext(), R.drawable.bg_radius_15_solid_yellow)
            }
        }
        // All six reward views are hidden first (setGone with false gives GONE), so a recycled row
        // keeps no badges from an earlier item.
        helper.setGone(R.id.ivTaskContribution, false)
        helper.setGone(R.id.tvTaskContribution, false)
        helper.setGone(R.id.ivTaskExp, false)
        helper.setGone(R.id.tvTaskExp, false)
        helper.setGone(R.id.ivTaskWallet, false)
        helper.setGone(R.id.tvTaskWallet, false)
        // Reward type 1 shows the contribution badge, type 2 the experience badge and type 3 the
        // wallet badge. Other types are ignored, and a repeated type overwrites the earlier count.
        // For example, a single reward of type 2 with cnt 5 shows only the experience badge,
        // reading "x5".
        item.rewards.forEach { reward ->
            when (reward.type) {
                1 -> {
                    helper.setGone(R.id.ivTaskContribution, true)
                    helper.setGone(R.id.tvTaskContribution, true)
                    helper.setText(R.id.tvTaskContribution, "x${reward.cnt}")
                }
                2 -> {
                    helper.setGone(R.id.ivTaskExp, true)
                    helper.setGone(R.id.tvTaskExp, true)
                    helper.setText(R.id.tvTaskExp, "x${reward.cnt}")
                }
                3 -> {
                    helper.setGone(R.id.ivTaskWallet, true)
                    helper.setGone(R.id.tvTaskWallet, true)
                    helper.setText(R.id.tvTaskWallet, "x${reward.cnt}")
                }
            }
        }
    }

}
