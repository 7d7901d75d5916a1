/*
 * Fills one comment row per item: the name line, the formatted time, the text, the like count with
 * a solid or empty praise icon, and a circular avatar. Taps on the praise area and the avatar are
 * not handled here but passed on through the adapter's item-child click callback.
 */
package com.zalranor.detective.module.cases.casedetail

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.CaseCommentItem
import com.zalranor.detective.utils.image.ImageLoader
import com.netease.nim.uikit.common.util.sys.TimeUtil

class CaseCommentAdapter(list: List<CaseCommentItem>)
    : BaseQuickAdapter<CaseCommentItem, BaseViewHolder>(R.layout.item_case_talk, list) {
    override fun convert(helper: BaseViewHolder, item: CaseCommentItem) {
        bindComment(helper, item)
    }

    /**
     * 评论
     */
    protected fun bindComment(helper: BaseViewHolder, item: CaseCommentItem) {
        // TextUtils.isEmpty is true for both null and "", so only a non-empty to_nickname turns
        // the name line into a reply, e.g. "A  回复了  B".
        if (TextUtils.isEmpty(item.to_nickname)) {
            helper.setText(R.id.tvUserName, item.nickname)
        } else {
            helper.setText(R.id.tvUserName, item.nickname + "  回复了  " + item.to_nickname)
        }
        helper.setText(R.id.tvTime, TimeUtil.getFormatTime(item.created_at))
        helper.setText(R.id.tvAnswer, item.content)
        helper.setText(R.id.tvPraiseCount, item.like_cnt.toString())
        // Only a like value of exactly 1 shows the solid icon; 0 or any other value shows the
        // empty one.
        helper.setImageResource(R.id.ivPraiseState, if (item.like == 1) R.drawable.ic_comment_praise_solid else R.drawable.ic_comment_praise_empty)
        val avatar = (helper.getView(R.id.cvAvatar) as ImageView)
        ImageLoader.loadCircleUrl(avatar, item.avatar)
        // Both ids go to the item-child click listener, so the hosting screen tells praise taps
        // from avatar taps by view id.
        helper.addOnClickListener(R.id.llPraise, R.id.cvAvatar)
    }

}
