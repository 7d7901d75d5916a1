/*
 * Binds each nest task row: name with done/max progress, an optional description, the reward text
 * and one action button whose look depends on the task's state. Taps on that button reach the
 * adapter's child-click listener.
 */
package com.zalranor.detective.module.info.usernest

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.NestTaskItem

/**
 * 小窝任务列表
 */
class NestTaskAdapter(context: Context, data: MutableList<NestTaskItem>)
    : BaseQuickAdapter<NestTaskItem, BaseViewHolder>(R.layout.item_user_nest_task, data) {
    /**
     * Text colour of the action button while the task is not done; completedColor is used once the
     * task is done and rewarded.
     */
    private var pendingColor = context.resources.getColor(R.color.common_bg_color)
    private var completedColor = context.resources.getColor(R.color.gray_v2)

    override fun convert(helper: BaseViewHolder, item: NestTaskItem) {
        bindTask(helper, item)
    }

    protected fun bindTask(helper: BaseViewHolder, item: NestTaskItem) {
        // For example, title "Chat" with done_cnt 2 and max_cnt 5 shows "Chat  (2/5)".
        helper.setText(R.id.tvTaskName, item.title + "  (" + item.done_cnt + "/" + item.max_cnt + ")")
        // setGone(id, false) hides the view and true shows it, so an empty or null description
        // collapses that line.
        if (TextUtils.isEmpty(item.description)) helper.setGone(R.id.tvTaskDes, false)
        else {
            helper.setGone(R.id.tvTaskDes, true)
            helper.setText(R.id.tvTaskDes, item.description)
        }
        helper.setText(R.id.tvTaskReward, java.lang.String.format(StringHelper.getResourceString(R.string.add_count_love_value), item.reward))
        // Order matters: is_done 0 is checked first, so a task that is not done shows the
        // go-complete button whatever is_reward holds. Only done tasks reach the is_reward check,
        // and tasks that are both done and rewarded fall through to else.
        when {
            item.is_done == 0 -> {
                helper.setBackgroundRes(R.id.tvDoTask, R.drawable.bg_radius_15_solid_yellow)
                helper.setTextColor(R.id.tvDoTask, pendingColor)
                helper.setText(R.id.tvDoTask, StringHelper.getResourceString(R.string.go_complete))
            }
            item.is_reward == 0 -> {
                helper.setBackgroundRes(R.id.tvDoTask, R.drawable.bg_radius_15_solid_red)
                helper.setTextColor(R.id.tvDoTask, Color.WHITE)
                helper.setText(R.id.tvDoTask, StringHelper.getResourceString(R.string.get))
            }
            else -> {
                // Resource id 0 clears a background a recycled row may still carry.
                helper.setBackgroundRes(R.id.tvDoTask, 0)
                helper.setTextColor(R.id.tvDoTask, completedColor)
                helper.setText(R.id.tvDoTask, StringHelper.getResourceString(R.string.yi_completed))
            }
        }
        ClickUtils.applyPressedViewScale(helper.getView<View>(R.id.tvDoTask))
        helper.addOnClickListener(R.id.tvDoTask)
    }
}
