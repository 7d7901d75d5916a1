/*
 * Binds playbook items into item_select_book rows. convert casts each list entry, and bindItem
 * fills the poster, name, player count, time, style, difficulty and score. updateTag then picks
 * one badge for the row, using flags checked in a fixed priority order.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PlaybookFilterResponse.ItemsResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils

/**
 * Each row is inflated from item_select_book, which holds every view the binding below reads.
 */
class SelectBookAdapter protected constructor() : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_select_book) {
    private var imageRadius = 0

    /**
     * Every entry in the list must be an ItemsResponse; any other type throws ClassCastException
     * here.
     */
    override fun convert(holder: BaseViewHolder, o: Any) {
        bindItem(holder, o as ItemsResponse)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ItemsResponse) {

        ClickUtils.applyPressedViewScale(helper.itemView)
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.iv_playbook_poster), ImageUrlUtils.withWidth(item.image, 400), imageRadius)

        helper.setText(R.id.tv_playbook_name, item.name)
        val tvPlaybookTag = helper.getView<TextView>(R.id.tv_playbook_tag)
        val ivPlaybookTag = helper.getView<ImageView>(R.id.iv_playbook_tag)

        val llPlaybookTag = helper.getView<View>(R.id.ll_playbook_tag)

        // The people_num string resource is used as a format pattern, with num_players as its
        // single argument.
        val str = String.format(StringHelper.getResourceString(R.string.people_num), item.num_players)
        helper.setText(R.id.tv_playbook_people_num, str)
        helper.setText(R.id.tv_card_playbook_time, item.type_time)
        helper.setText(R.id.tv_card_playbook_type, item.type_style)
        helper.setText(R.id.tv_card_playbook_difficulty, item.level)
        // Items with fewer than 50 ratings show the fixed text 9.9 instead of their mark: mark_cnt
        // 49 shows 9.9, while mark_cnt 50 shows item.mark.
        if (item.mark_cnt < 50) {
            helper.setText(R.id.tv_playbook_score, "9.9")
        } else {
            helper.setText(R.id.tv_playbook_score, item.mark)
        }

        // True only for an unowned item whose free unlock is off and whose unlock cost is
        // positive, for example own 0, unlock_free_enable 0, unlock_free_cost 3.
        val unlockable = item.own == 0 && item.unlock_free_enable == 0 && item.unlock_free_cost > 0

        updateTag(llPlaybookTag, ivPlaybookTag, tvPlaybookTag, item, unlockable)
    }

    private fun updateTag(llTag: View, ivTag: ImageView, tvTag: TextView, item: ItemsResponse, unlockable: Boolean) {
        // The first matching branch wins, so played beats owned, owned beats paid, and paid beats
        // unlockable; an item with played 1 and cost 5 shows the played badge. Every branch sets
        // visibility, so a recycled row never keeps the previous item's badge.
        when {
            item.played == 1 -> {
                llTag.setVisibility(View.VISIBLE)
                tvTag.setText(StringHelper.getResourceString(R.string.have_played))
                ivTag.setImageResource(R.drawable.ic_playbook_tag_played)
            }
            item.own == 1 -> {
                llTag.setVisibility(View.VISIBLE)
                tvTag.setText(StringHelper.getResourceString(R.string.buyed))
                ivTag.setImageResource(R.drawable.ic_playbook_tag_owned)
            }
            item.cost > 0 -> {
                llTag.setVisibility(View.VISIBLE)
                // pay_type 1 gets the diamond badge; every other pay_type falls to the cent badge.
                if (item.pay_type == 1) {
                    ivTag.setImageResource(R.drawable.ic_playbook_tag_unfree)
                    tvTag.setText(StringHelper.getResourceString(R.string.diamond))
                } else {
                    ivTag.setImageResource(R.drawable.ic_playbook_tag_gold_pay)
                    tvTag.setText(StringHelper.getResourceString(R.string.cent))
                }
            }
            unlockable -> {
                llTag.setVisibility(View.VISIBLE)
                ivTag.setImageResource(R.drawable.ic_playbook_tag_level)
                tvTag.setText("LV.${item.user_level}")
            }
            else -> llTag.setVisibility(View.INVISIBLE)
        }
    }

}
