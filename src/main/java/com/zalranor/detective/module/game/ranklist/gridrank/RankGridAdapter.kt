/*
 * Binds fame entries to a grid that has three row layouts, keyed by each item's type: 0 for a
 * regular entry, 1 for the head entry and 2 for an empty placeholder. Regular and head rows share
 * the press-scale effect, the avatar, the nickname and the date. The head row also shows how long
 * the entry has held the spot and uses a larger avatar corner radius. Placeholder rows get no
 * binding beyond their layout. The constructor's type picks the unit appended to the duration.
 */
package com.zalranor.detective.module.game.ranklist.gridrank

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.FameItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

class RankGridAdapter(list: List<FameItem>, private val type: Int) : BaseMultiItemQuickAdapter<FameItem, BaseViewHolder>(list) {

    /**
     * One dp in pixels, used as the unit for the avatar corner radius: 7 units for the head row
     * and 5 for the others.
     */
    private val avatarPadding = DisplayUtils.dp2px(App.getAppContext(), 1f)

    init {
        addItemType(0, R.layout.item_rank_grid)
        addItemType(1, R.layout.item_rank_grid_head)
        addItemType(2, R.layout.item_rank_grid_empty)
    }

    override fun convert(helper: BaseViewHolder, item: FameItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: FameItem) {
        // View type 2 matches no branch, so placeholders keep their layout as inflated.
        when (helper.itemViewType) {
            1, 0 -> {
                ClickUtils.applyPressedViewScale(helper.itemView)
                if (helper.itemViewType == 1) {
                    // A null occupy_day counts as 0. The duration shows only when it is above 1,
                    // so 0 or 1 hides the view.
                    if ((item.occupy_day ?: 0) > 1) {
                        helper.setVisible(R.id.tvOccupyDay, true)
                        // Example: occupy_day 3 with type 0 shows "3" followed by the week suffix
                        // at half the text size.
                        var builder = SpannableStringBuilder("${item.occupy_day}")
                        if (type == 0) {
                            //week
                            val week = SpannableString("周")
                            // The 0.5 RelativeSizeSpan covers only the suffix, so the number stays
                            // at full size.
                            week.setSpan(RelativeSizeSpan(0.5f), 0, week.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            builder.append(week)
                        } else {
                            //day
                            val day = SpannableString("天")
                            day.setSpan(RelativeSizeSpan(0.5f), 0, day.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                            builder.append(day)
                        }
                        helper.setText(R.id.tvOccupyDay, builder)
                    } else {
                        // Hidden explicitly because holders are recycled, and an earlier head
                        // binding may have made the view visible.
                        helper.setVisible(R.id.tvOccupyDay, false)
                    }


                    ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivAvatar), item.avatar.generateHPath(300), 7 * avatarPadding)
                } else {
                    ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivAvatar), item.avatar.generateHPath(300), 5 * avatarPadding)
                }
                // Bound for both row kinds, after the type-specific parts.
                helper.setText(R.id.tvName, item.nickname)
                helper.setText(R.id.tvTime, item.date_str)
            }
        }

    }
}
