/*
 * Fills each item_club_maintain row from a ClubBuildMaintain. The name is shown as is. The level
 * is formatted through level_string and the fee through club_maintain_fee_per. ClubMainTainDialog
 * uses this adapter for its fee list.
 */
package com.zalranor.detective.module.info.club.clubdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R

internal class ClubMaintainAdapter(list: List<ClubBuildMaintain>) :
    BaseQuickAdapter<ClubBuildMaintain, BaseViewHolder>(R.layout.item_club_maintain, list) {
    override fun convert(helper: BaseViewHolder, item: ClubBuildMaintain) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ClubBuildMaintain) {
        // Each setText returns the holder, so the three bindings chain. Each format string
        // receives a single value, for example level 2 or fee 50.
        helper.setText(R.id.tvBuildName, item.name)
            .setText(
                R.id.tvLevel,
                String.format(
                    StringHelper.getResourceString(R.string.level_string),
                    item.level
                )
            )
            .setText(
                R.id.tvFee,
                String.format(
                    StringHelper.getResourceString(R.string.club_maintain_fee_per),
                    item.fee
                )
            )
    }
}
