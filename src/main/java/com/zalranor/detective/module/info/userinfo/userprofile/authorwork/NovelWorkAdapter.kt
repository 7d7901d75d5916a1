/*
 * Binds novel rows with a name, a description and a pressed-scale effect. A series icon is shown
 * only when series_id is positive, and an optional SongFontApplier sets the typeface of the name.
 * convert passes each row to bindNovel.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.authorwork

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.fiction.NovelListItem
import com.zalranor.detective.module.cases.SongFontApplier

class NovelWorkAdapter(private val highlighter: SongFontApplier?) :
    BaseQuickAdapter<NovelListItem, BaseViewHolder>(R.layout.item_author_novel_work, arrayListOf()) {

    override fun convert(helper: BaseViewHolder, item: NovelListItem) {
        bindNovel(helper, item)
    }

    protected fun bindNovel(helper: BaseViewHolder, novelItem: NovelListItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        helper.setText(R.id.tvNovelName, novelItem.name)
        helper.setText(R.id.tvNovelDesc, novelItem.description)
        // A null series_id counts as 0, so a null, zero or negative value hides ivSeries, while 7
        // shows it. Setting this on every bind stops a recycled row from keeping an old state.
        helper.setVisible(R.id.ivSeries, (novelItem.series_id ?: 0) > 0)
        highlighter?.applyTypeface(helper.getView(R.id.tvNovelName))
    }
}
