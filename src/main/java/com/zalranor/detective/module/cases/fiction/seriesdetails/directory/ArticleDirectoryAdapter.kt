/*
 * Binds each novel in a series directory to a row. The list library calls convert for every row,
 * and bindItem writes the name, comment count, like count and creation time into the row's views.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.directory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelListItem

class ArticleDirectoryAdapter(
    resId: Int
) : BaseQuickAdapter<Any, BaseViewHolder>(resId) {
    public override fun convert(helper: BaseViewHolder, item: Any) {
        // The cast assumes every item is a NovelListItem, so any other item type throws here.
        bindItem(helper, item as NovelListItem)
    }

    protected fun bindItem(helper: BaseViewHolder, item: NovelListItem) {
        helper.setText(R.id.tvSubTitle, item.name)
        helper.setText(R.id.tvCommentNum, item.comment_cnt.toString())
        helper.setText(R.id.tvPraiseNum, item.like_cnt.toString())
        helper.setText(R.id.tvUpdateDate, "更新至 ${item.created_at}")
    }
}
