/*
 * Shows reading text as a list of two row kinds, both filled from the bean's content: type 0 is
 * body text in a SelectableTextView and type 1 is a title in a plain TextView. convert hands each
 * row to bindItem.
 */
package com.zalranor.detective.module.single.singlegaming.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.singleconversations.SingleReadingBean
import com.zalranor.detective.view.selectcabletextview.SelectableTextView

class ReadingAdapter(data: List<SingleReadingBean>) : BaseMultiItemQuickAdapter<SingleReadingBean, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_single_reading_content)
        addItemType(1, R.layout.item_single_reading_title)
    }

    protected fun bindItem(helper: BaseViewHolder, readingBean: SingleReadingBean) {
        // The branch follows the adapter's view type at the holder's position rather than a field
        // of the bean. Any type other than 0 or 1 leaves the row unbound.
        when (getItemViewType(helper.adapterPosition)) {
            0 -> {
                val selectStv = helper.getView<SelectableTextView>(R.id.stvContent)
                selectStv.text = readingBean.content
            }
            1 -> {
                val mTitleView = helper.getView<TextView>(R.id.tvReadingTitle)
                mTitleView.text = readingBean.content
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: SingleReadingBean) {
        bindItem(holder, item)
    }

}
