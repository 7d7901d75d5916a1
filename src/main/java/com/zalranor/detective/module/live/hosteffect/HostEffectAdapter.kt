/*
 * Renders host effects in two layouts chosen by each item's type, where OWNED_EFFECT rows come
 * from the user's list and OFFICIAL_EFFECT rows come from the catalogue. The ivTag child click is
 * registered on every row, so the fragment's child-click listener receives taps for both kinds.
 * Catalogue rows swap between an add icon and a text label depending on whether the effect is
 * already owned.
 */
package com.zalranor.detective.module.live.hosteffect

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.HostEffectItem

class HostEffectAdapter(list: List<HostEffectItem>) :
        BaseMultiItemQuickAdapter<HostEffectItem, BaseViewHolder>(list) {
    init {
        addItemType(OWNED_EFFECT, R.layout.item_manage_host_effect)
        addItemType(OFFICIAL_EFFECT, R.layout.item_add_host_effect)
    }

    override fun convert(helper: BaseViewHolder, item: HostEffectItem) {
        helper.setText(R.id.tvName, item.item.name)
        // The adapter resolves the view type for this position, including any header offset, so
        // the branch matches the layout that was inflated.
        val type = getItemViewType(helper.adapterPosition)
        // Registered before the branch so the tag is clickable for both row kinds; a hidden tag
        // cannot be tapped.
        helper.addOnClickListener(R.id.ivTag)
        when (type) {
            OWNED_EFFECT -> {
                helper.setImageResource(R.id.ivTag, R.drawable.ic_host_effect_top)
            }

            OFFICIAL_EFFECT -> {
                // Both branches set the visibility of both views, because a recycled row may carry
                // the other state.
                if (item.hasOwned) {
                    helper.setVisible(R.id.ivTag, false)
                    helper.setVisible(R.id.tvTag, true)
                    helper.setText(R.id.tvTag, StringHelper.getResourceString(R.string.has_added))
                } else {
                    helper.setImageResource(R.id.ivTag, R.drawable.ic_add_yellow)
                    helper.setVisible(R.id.ivTag, true)
                    helper.setVisible(R.id.tvTag, false)
                }
            }
        }
    }

    companion object {
        const val OWNED_EFFECT = 0
        const val OFFICIAL_EFFECT = 1
    }
}
