/*
 * Binds club list rows: name, activity, level, brief, capacity, avatar, tags and an apply button.
 * The button's look depends on appliedClubIds, which the hosting screen fills through
 * addAppliedClub before redrawing the row. While a club is not in that list, its button is
 * registered for child clicks, so taps reach the screen's item child click listener.
 */
package com.zalranor.detective.module.info.club.clubtab.clublist

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.google.android.flexbox.FlexboxLayout
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.ClubListResponse
import com.zalranor.detective.utils.ClubTagHelper
import com.zalranor.detective.utils.image.ImageLoader

class ClubListAdapter(data: MutableList<ClubListResponse.ItemResponse>) :
    BaseQuickAdapter<ClubListResponse.ItemResponse, BaseViewHolder>(R.layout.item_club_in_list, data) {
    private var context: Context = App.getApplicationContext()

    private var avatarRadius = DisplayUtils.dp2px(context, 5f)
    /**
     * Ids of clubs shown as already applied; entries are only added, never removed, and each bind
     * scans the whole list.
     */
    private val appliedClubIds = ArrayList<String>()
    private val grayColor = Color.parseColor("#9E9CA1")
    override fun convert(helper: BaseViewHolder, item: ClubListResponse.ItemResponse) {
        helper.run {
            bindItem(helper, item)
        }
    }

    fun addAppliedClub(id: String){
        appliedClubIds.add(id)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ClubListResponse.ItemResponse) {
        helper.apply {
            setText(R.id.tv_club_name, item.name)
            setText(R.id.tv_club_active, item.active_exp.toString())
            val level = context.resources.getString(R.string.level_string)
            setText(R.id.tv_club_level, String.format(level, item.level))
            setText(R.id.tvClubMsg, item.brief)

            // Shows the current count in gray followed by the plain maximum, so 12 members of 50
            // reads 12/50 with only the 12 gray.
            getView<TextView>(R.id.tv_club_capacity).apply {
                    setText(StringHelper.applySpan(
                            item.current_number.toString(),
                            ForegroundColorSpan(grayColor)
                    ))
                append("/" + item.max_players)
            }
            ImageLoader.loadUrlWithRadius(getView<ImageView>(R.id.iv_club_avatar), item.image, avatarRadius)

            val tagsLayout = getView<FlexboxLayout>(R.id.fbl_club_tags)
            // Holders are recycled, so the previous item's tags are cleared before this item's
            // tags are added.
            tagsLayout.removeAllViews()
            ClubTagHelper.addTagViews(tagsLayout,context,item.tags)

            // Both branches set the background and text because a recycled holder may still show
            // the other state; setBackgroundRes and setText inside run resolve to the holder's
            // methods that take a view id.
            if (appliedClubIds.contains(item.id)) {
                getView<TextView>(R.id.tvApplyJoin).run {
                    isClickable = false
                    setBackgroundRes(R.id.tvApplyJoin, R.drawable.bg_radius_16_solid_9da3b4)
                    setText(R.id.tvApplyJoin, StringHelper.getResourceString(R.string.has_applied))
                }
            } else {
                addOnClickListener(R.id.tvApplyJoin)
                setBackgroundRes(R.id.tvApplyJoin, R.drawable.bg_radius_16_solid_yellow)
                setText(R.id.tvApplyJoin, StringHelper.getResourceString(R.string.apply_for_join))
            }
            // The press-scale effect is applied to the apply button on every bind, whatever its
            // state.
            val itemView = getView<View>(R.id.tvApplyJoin)
            ClickUtils.applyPressedViewScale(itemView)
        }
    }
}
