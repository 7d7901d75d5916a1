/*
 * Renders each searched or recommended topic as a row showing its name after a "# " prefix and its
 * news_count followed by a fixed suffix.
 */
package com.zalranor.detective.module.plaza.addtopic

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse

class TopicCommendAdapter :
        BaseQuickAdapter<DynamicTopicResponse, BaseViewHolder>(R.layout.item_topic_commend) {

    override fun convert(helper: BaseViewHolder, item: DynamicTopicResponse) {
        helper.setText(R.id.tv_topic, "# ${item.name}")
        helper.setText(R.id.tv_count, "${item.news_count}条动态")//动态条数
    }
}
