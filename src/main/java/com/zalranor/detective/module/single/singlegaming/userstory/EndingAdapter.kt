/*
 * Renders achievement rows in one of two styles chosen by isUnlocked. An unlocked row shows the
 * real name, the description and a highlighted status. A locked row hides the description and
 * masks the name. Both branches set the background, the description visibility, and the name and
 * status colors and text, so a recycled row never keeps the other style.
 */
package com.zalranor.detective.module.single.singlegaming.userstory

import android.content.Context
import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.R

class EndingAdapter(data: List<DetectiveProtos.AchievementInfo>, context: Context) :
    BaseQuickAdapter<DetectiveProtos.AchievementInfo, BaseViewHolder>(R.layout.item_single_achievement, data) {
    /**
     * Status color for unlocked rows, read once when the adapter is built.
     */
    private val color = context.resources.getColor(R.color.yellow_v2)

    override fun convert(helper: BaseViewHolder, item: DetectiveProtos.AchievementInfo) {
        if (item.isUnlocked) {
            helper.itemView.setBackgroundResource(R.drawable.ic_single_achievement_achieved)
            // setGone takes a visible flag here: true shows the description, and the locked branch
            // passes false to hide it.
            helper.setGone(R.id.tv_description, true)
            helper.setTextColor(R.id.tv_name, Color.WHITE)
            helper.setTextColor(R.id.tv_status, color)
            helper.setText(R.id.tv_status, "结局达成")
            helper.setText(R.id.tv_name, item.name)
            helper.setText(R.id.tv_description, item.description)
        } else {
            helper.itemView.setBackgroundResource(R.drawable.ic_single_achievement_undone)
            helper.setGone(R.id.tv_description, false)
            helper.setTextColor(R.id.tv_status, dimColor)
            helper.setTextColor(R.id.tv_name, dimColor)
            helper.setText(R.id.tv_status, "未完成")
            helper.setText(R.id.tv_name, "【 ？？？？】")
        }
    }

    /**
     * White at alpha 0x4D (about 30%), used for both the status and the name of locked rows. It is
     * initialized at construction, before any convert call can use it.
     */
    private val dimColor = Color.parseColor("#4DFFFFFF")

}
