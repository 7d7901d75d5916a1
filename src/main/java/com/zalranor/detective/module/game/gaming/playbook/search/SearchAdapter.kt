/*
 * Shows search hits as list rows, each row's text being the hit's snippet with the keyword marked
 * in a fixed highlight color.
 */
package com.zalranor.detective.module.game.gaming.playbook.search

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R

class SearchAdapter(list: List<Any>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_playbook_search, list) {

    private var highlightColor: Int = Color.parseColor("#FFEF63")

    override fun convert(helper: BaseViewHolder, item: Any) {
        with(helper) {
            // Every item is cast to PlaybookSearchBean, so putting any other type into the list
            // throws ClassCastException.
            convertItem(helper, item as PlaybookSearchBean)
        }
    }

    protected fun convertItem(helper: BaseViewHolder, item: PlaybookSearchBean) {
        with(helper) {
            // The snippet is the trimmed window built in SearchPresenter.search, and item.word is
            // the keyword typed for that search.
            val spStr = StringHelper.highlightMatches(item.content, item.word, highlightColor, 0, 0)
            helper.setText(R.id.tv, spStr)
        }
    }
}
