/*
 * Binds each fan record to a row showing a circular avatar, the nickname, an "Lv." level, a gender
 * icon and a follow button styled by follow state. BaseQuickAdapter calls convert for each row,
 * and convert hands off to convertItem. The avatar and follow button are registered as child-click
 * views, so taps on them reach the item-child listener that the hosting screen sets. The two
 * button text colors are resolved once at construction and reused for every row.
 */
package com.zalranor.detective.module.live.livefans

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader

class FansAdapter(list: List<LiveUserResponse>, context: Context) :
    BaseQuickAdapter<LiveUserResponse, BaseViewHolder>(R.layout.item_live_user_fan, list) {
    /**
     * Resolved once in init so that binding a row does not look up a color again.
     */
    private var yellowColor: Int = 0
    private var greyColor: Int = 0

    init {
        // Resources come from the application context, which must already exist when the adapter
        // is built.
        val context = App.getAppContext()
        yellowColor = context.resources.getColor(R.color.yellow_v2)
        greyColor = Color.parseColor("#B38E8E8E")
    }

    override fun convert(helper: BaseViewHolder, item: LiveUserResponse) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: LiveUserResponse) {

        val ivAvatar = helper.getView<ImageView>(R.id.ivAvatar)
        // BaseQuickAdapter sends taps on these two ids to its OnItemChildClickListener along with
        // the row position.
        helper.addOnClickListener(R.id.ivAvatar, R.id.tvFollow)
        ImageLoader.loadCircleUrl(ivAvatar, item.avatar)
        helper.setText(R.id.tvName, item.nickname)
        helper.setText(R.id.tvLevel, "Lv." + item.level)
        // The mapped gender picks the icon: 1 is male and 2 is female.
        when (ValueMapper.mapValue(item.gender)) {
            1 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_male)
            }
            2 -> {
                helper.setImageResource(R.id.ivGender, R.drawable.ic_female)
            }
            else -> {
                // Resource 0 clears the image, so a recycled row does not keep the previous user's
                // icon.
                helper.setImageResource(R.id.ivGender, 0)
            }
        }

        // Both branches set the text, background and color, because a recycled row may still carry
        // the other style.
        if (FollowState.showFollow(item.followState)) {
            helper.setText(R.id.tvFollow, StringHelper.getResourceString(R.string.follow))
            helper.setBackgroundRes(
                R.id.tvFollow,
                R.drawable.bg_radius_15_solid_1affcd34
            )
            helper.setTextColor(R.id.tvFollow, yellowColor)
        } else {
            helper.setText(R.id.tvFollow, StringHelper.getResourceString(R.string.has_followed))
            helper.setBackgroundRes(R.id.tvFollow, R.drawable.bg_radius_15_solid_10ffffff)
            helper.setTextColor(
                R.id.tvFollow,
                greyColor
            )
        }
    }
}
