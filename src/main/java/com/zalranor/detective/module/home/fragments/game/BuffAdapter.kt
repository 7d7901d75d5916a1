/*
 * Fills each item_user_buff row from a UserBuffItem, putting its title and value into two text
 * views.
 */
package com.zalranor.detective.module.home.fragments.game

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.UserBuffItem

data class BuffAdapter(private val list: List<UserBuffItem>) :
    BaseQuickAdapter<UserBuffItem, BaseViewHolder>(R.layout.item_user_buff, list) {
    override fun convert(helper: BaseViewHolder, item: UserBuffItem) {
        bindBuff(helper, item)
    }

    private fun bindBuff(helper: BaseViewHolder, item: UserBuffItem) {
        // The two setText calls are chained on the holder: title goes to tvBuffName and value to
        // tvBuff.
        helper.setText(R.id.tvBuffName, item.title).setText(R.id.tvBuff, item.value)
    }
}
