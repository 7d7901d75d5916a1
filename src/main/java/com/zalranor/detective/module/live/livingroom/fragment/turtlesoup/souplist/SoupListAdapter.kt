/*
 * Binds each soup row: name, author, description, and the like and bottom counts.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.souplist

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SoupListItem

class SoupListAdapter(list: List<SoupListItem>) : BaseQuickAdapter<SoupListItem, BaseViewHolder>(R.layout.item_turtle_soup_choose, list) {
    override fun convert(helper: BaseViewHolder?, item: SoupListItem) {
        bindSoupItem(helper!!, item)
    }

    protected fun bindSoupItem(helper: BaseViewHolder, item: SoupListItem) {
        helper.apply {
            setText(R.id.tvSoupName, item.name)
            setText(R.id.tvAuthor, item.nickname)
            setText(R.id.tvDescribe, item.content)
            // The counts go through toString so that setText gets text instead of reading the
            // number as a string resource id.
            setText(R.id.tvPraiseCount, item.like_cnt.toString())
            setText(R.id.tvBottomCount, item.bottom_number.toString())
            // Clicks on the praise icon and count go to the adapter's onItemChildClickListener,
            // which the activity sets.
            addOnClickListener(R.id.ivPraise, R.id.tvPraiseCount)
        }


    }
}
