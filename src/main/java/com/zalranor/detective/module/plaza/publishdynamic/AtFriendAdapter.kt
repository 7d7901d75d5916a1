/*
 * Shows each mentioned user as "@" followed by the user name in one text view.
 */
package com.zalranor.detective.module.plaza.publishdynamic

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

class AtFriendAdapter(layoutResId: Int) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // Items must be AtUserInfo and the holder non-null, or the cast or !! throws.
        bindItem(helper!!, (item as DynamicTopicResponse.AtUserInfo))
    }

    protected fun bindItem(helper: BaseViewHolder, item: DynamicTopicResponse.AtUserInfo) {
        val tvName = helper.getView<TextView>(R.id.tvName)
        tvName.text = "@${item.userName}"
    }

}
