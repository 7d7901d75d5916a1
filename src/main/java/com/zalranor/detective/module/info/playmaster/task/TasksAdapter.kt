/*
 * Binds each task row: progress bar and count, title, reward, and an action button whose label,
 * color and background depend on whether the task is finished and whether its button is enabled.
 * The week-limit flag set by the fragment decides whether a tip shows beside tasks that can still
 * be done. Click listeners for the action button and the tips icon are registered on each row and
 * handled by the fragment's item child listener.
 */
package com.zalranor.detective.module.info.playmaster.task

import android.graphics.Color
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.MasterTaskItem

class TasksAdapter(list: List<MasterTaskItem>) : BaseQuickAdapter<MasterTaskItem, BaseViewHolder>(R.layout.item_play_master_task, list) {

    /**
     * Changing it does not rebind rows; it takes effect the next time convert runs for a row.
     */
    private var maxLimitReached = false

    private var enabledColor: Int = 0
    private var disabledColor: Int = 0
    private var finishedColor: Int = 0

    init {
        enabledColor = App.getAppContext().resources.getColor(R.color.common_bg_color)

        disabledColor = App.getAppContext().resources.getColor(R.color.gray_v2)

        finishedColor = Color.parseColor("#F1F3F6")
    }

    override fun convert(helper: BaseViewHolder, item: MasterTaskItem) {
        bindTask(helper, item)

    }

    fun setMaxLimitReached(limitReached: Boolean) {
        this.maxLimitReached = limitReached
    }

    protected fun bindTask(helper: BaseViewHolder, item: MasterTaskItem) {

        val progressBar: ProgressBar = helper.getView(R.id.progressBar)
        progressBar.max = item.max_cnt
        progressBar.progress = item.done_cnt

        // A finished task takes the first branch in each choice: a level label from maxLevel,
        // finishedColor and background resource 0. Otherwise btn_enable 1 gives the yellow
        // background and enabledColor, and any other value gives the transparent one and
        // disabledColor. The limit tip needs three things: limit reached, task not finished and
        // button enabled.
        helper.setText(R.id.tvTitle, item.title)
                .setText(R.id.tvAwardCoinCount, item.reward)
                .setText(R.id.tvProgress, String.format(StringHelper.getResourceString(R.string.week_maximum), item.done_cnt, item.max_cnt))
                .addOnClickListener(R.id.tvDo)
                .setText(R.id.tvDo, if (item.finishAll) String.format(StringHelper.getResourceString(R.string.lv_no_code), item.maxLevel) else item.btn_label)
                .setTextColor(R.id.tvDo, if (item.finishAll) finishedColor else if (item.btn_enable == 1) enabledColor else disabledColor)
                .setBackgroundRes(R.id.tvDo, if (item.finishAll) 0 else if (item.btn_enable == 1) R.drawable.bg_radius_15_solid_yellow else R.drawable.bg_shape_transparent)
                .setVisible(R.id.tvMaxLimitTips, maxLimitReached && !item.finishAll && item.btn_enable == 1)
                .setVisible(R.id.ivTips, !TextUtils.isEmpty(item.description))
                .addOnClickListener(R.id.ivTips)

        val tvDo: TextView = helper.getView(R.id.tvDo)

        if (item.finishAll) {
            tvDo.textSize = 11f
        } else {
            tvDo.textSize = 12f
        }

        ClickUtils.applyPressedViewScale(helper.getView(R.id.tvDo))
    }

}
