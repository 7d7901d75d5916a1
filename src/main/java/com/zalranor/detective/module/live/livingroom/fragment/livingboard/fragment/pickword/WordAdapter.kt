/*
 * Binds each word string to one grid cell and makes its text view report child clicks, which the
 * fragment turns into a word submission.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R

class WordAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_board_pick_word, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvWord, item)
        // Without this registration, the item child click listener never fires.
        helper.addOnClickListener(R.id.tvWord)
    }

}
