/*
 * Binds each comment filter to a checked text view that shows its title and its selection state.
 * It also registers the view as a child click target, so taps reach the adapter's item child click
 * listener rather than the whole row.
 */
package com.zalranor.detective.module.playbook.playbookdetail

import android.widget.CheckedTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookCommentResponse

/**
 * 剧本评论分类筛选 adapter
 */


class CommentFilterAdapter(data: MutableList<PlaybookCommentResponse.CommentFilter>) :
        BaseQuickAdapter<PlaybookCommentResponse.CommentFilter, BaseViewHolder>(R.layout.item_playbook_comment_filter, data) {

    override fun convert(helper: BaseViewHolder, item: PlaybookCommentResponse.CommentFilter) {
        val tvFilter = helper.getView<CheckedTextView>(R.id.ctv_filter)
        tvFilter.text = item.title
        tvFilter.isChecked = item.isSelectedFilter
        helper.addOnClickListener(R.id.ctv_filter)
    }


}
