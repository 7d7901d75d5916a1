/*
 * Binds each task string to a list row, applies the optional bold font to the task name, and adds
 * a press-scale effect to the whole row. convert only forwards to bindTask, so that method is the
 * single binding path. A null fontHelper leaves the row's typeface untouched.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.module.cases.SongFontApplier

class TasksAdapter(list: List<String>, private val fontHelper: SongFontApplier?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_case_task, list) {

    override fun convert(helper: BaseViewHolder, item: String) {
        bindTask(helper, item)
    }


    protected fun bindTask(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvTaskName, item)
        fontHelper?.applyTypeface(helper.getView<TextView>(R.id.tvTaskName))
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
