/*
 * Binds mentor task rows with the task name, progress as current/target, and a state label. The
 * label's text, color and background depend on the task state and on a leaving flag. setLeaving
 * switches every row to a gray "leaving" label and rebinds the whole list. Rows at positions 0 and
 * 1 each get their own background, and all later rows share a third one.
 */
package com.zalranor.detective.module.info.relation.mentorinfo.fragment.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MentorTaskItem

class TaskAdapter(private val context: Context, list: MutableList<MentorTaskItem>) :
    BaseQuickAdapter<MentorTaskItem, BaseViewHolder>(
        R.layout.item_mentor_task_item,
        list
    ) {

    /**
     * Gray is the text color of completed and leaving labels. The page background color is used as
     * the text color on the yellow action label.
     */
    private val grayColor = context.resources.getColor(R.color.gray_v2)
    private val bgColor = context.resources.getColor(R.color.common_bg_color)
    /**
     * When true, this flag overrides every task's state, and no click listener is added to the
     * state label.
     */
    private var leaving: Boolean = false

    override fun convert(helper: BaseViewHolder, item: MentorTaskItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: MentorTaskItem) {
        helper.setText(R.id.tv_task_name, "· " + item.name)
        helper.setText(R.id.tvCurrentPro, item.current_progress.toString())
        helper.setText(R.id.tvTotalPro, "/" + item.progress_target)
        // The cast is nullable; the state-based branch below is skipped when the row has no state
        // label.
        val tvTaskState = helper.getView(R.id.tv_task_state) as TextView?
        val constraintLayout = helper.getView(R.id.conlayoutTaskItem) as ConstraintLayout
        if (leaving) {
            tvTaskState!!.text = StringHelper.getResourceString(R.string.have_to_leave)
            tvTaskState.setTextColor(grayColor)
            tvTaskState.visibility = View.VISIBLE
            tvTaskState.background = ColorDrawable(Color.TRANSPARENT)
        } else if (tvTaskState != null) {
            // Clicks on the state label go to the adapter's child-click listener, and only rows
            // that are not leaving register them.
            helper.addOnClickListener(R.id.tv_task_state)
            // States 2 and 1 both show the same gray completed label without a background. Every
            // other state shows the yellow action label.
            if (item.state == 2) {
                tvTaskState.text = StringHelper.getResourceString(R.string.yi_completed)
                tvTaskState.setTextColor(grayColor)
                tvTaskState.visibility = View.VISIBLE
                tvTaskState.background = ColorDrawable(Color.TRANSPARENT)
            } else if (item.state == 1) {
                tvTaskState.text = StringHelper.getResourceString(R.string.yi_completed)
                tvTaskState.setTextColor(grayColor)
                tvTaskState.visibility = View.VISIBLE
                tvTaskState.background = ColorDrawable(Color.TRANSPARENT)
            } else {
                // With no uri the action label is hidden but keeps its space, and its text and
                // background are still set, so a recycled row never keeps an older label.
                if (TextUtils.isEmpty(item.uri)) {
                    tvTaskState.visibility = View.INVISIBLE
                } else {
                    tvTaskState.visibility = View.VISIBLE
                }
                tvTaskState.text = StringHelper.getResourceString(R.string.leave_for)
                tvTaskState.setTextColor(bgColor)
                tvTaskState.background = DrawableUtils.getDrawable(context, R.drawable.bg_radius_14_solid_yellow)
            }
        }
        // Example: with four rows, row 0 gets the top gradient, row 1 the flat dark background,
        // and rows 2 and 3 the bottom gradient.
        if (helper.position == 1) {
            constraintLayout.setBackgroundResource(R.drawable.bg_radius_0_solid_232324)
        } else if (helper.position == 0) {
            constraintLayout.setBackgroundResource(R.drawable.bg_gradient_white_100_0_top10)
        } else {
            constraintLayout.setBackgroundResource(R.drawable.bg_gradient_white_100_0_bottom10)
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the new flag also applies to rows already on
     * screen.
     */
    fun setLeaving(b: Boolean) {
        leaving = b
        notifyDataSetChanged()
    }
}
