/*
 * Renders each selected topic as a chip for the flexbox list; items with id -1 show their bare
 * name and never a delete icon, while others get a "# " prefix.
 */
package com.zalranor.detective.module.plaza.addtopic

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

class SelectedTopicAdapter (layoutResId: Int, private val showDelete: Boolean):
        BaseQuickAdapter<DynamicTopicResponse, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder, item: DynamicTopicResponse) {
        val tvTopic = helper.getView<TextView>(R.id.tv_topic)
        val deleteLl = helper.getView<ImageView>(R.id.ivDelete)
        // With showDelete false every item hides the icon; when true, only items whose id is not
        // -1 show it.
        if (!showDelete) {
            deleteLl.visibility = View.GONE
        } else {
            deleteLl.visibility = if (item.id != -1) View.VISIBLE else View.GONE
        }
        if (item.id == -1) {
            tvTopic.text = item.name
        } else {
            tvTopic.text = "# ${item.name}"
        }
        // The delete icon and the name are both registered for child clicks, so the item-child
        // listener receives taps on either.
        helper.addOnClickListener(R.id.ivDelete)//删除
        helper.addOnClickListener(R.id.tv_topic)
    }
}
