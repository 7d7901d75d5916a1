/*
 * Shows a list of strings, writing each one into the tvTag view of the given item layout.
 */
package com.zalranor.detective.module.playbook.offline.offlineplaybookdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class TagAdapter(layoutId: Int, list: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, list) {
    override fun convert(helper: BaseViewHolder, item: String) {
        bindTag(helper, item)
    }

    protected fun bindTag(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvTag, item)
    }
}
