/*
 * Shows each feedback record's text in a list row, and shows the divider and reply views only when
 * the record has a non-empty reply.
 */
package com.zalranor.detective.module.game.feedback

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.FeedbackRecord

class FeedbackAdapter(list: List<FeedbackRecord>) :
        BaseQuickAdapter<FeedbackRecord, BaseViewHolder>(R.layout.item_feedback_content, list) {
    override fun convert(helper: BaseViewHolder, item: FeedbackRecord) {
        convertFeedback(helper, item)
    }

    protected fun convertFeedback(helper: BaseViewHolder, item: FeedbackRecord) {
        helper.setText(R.id.tvFeedbackContent, item.feedback)
        // A null or empty reply hides both views. Each row sets both branches because recycled
        // rows keep the visibility set for an earlier record.
        if (TextUtils.isEmpty(item.reply)) {
            helper.setGone(R.id.divider, false)
            helper.setGone(R.id.tvReply, false)
        } else {
            helper.setGone(R.id.divider, true)
            helper.setGone(R.id.tvReply, true)
            helper.setText(R.id.tvReply, item.reply)
        }
    }
}
