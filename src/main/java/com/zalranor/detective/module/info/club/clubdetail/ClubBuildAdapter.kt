/*
 * Binds each ClubBuildItem to an item_club_build row. A locked item hides the upgrade icon and
 * shows a lock message. An unlocked item shows the icon in its enabled or disabled form, chosen by
 * is_upgrade. The owner sets userLevel and upgradePosition, which are read every time a row is
 * bound. Taps on the upgrade icon reach the owner through the adapter's child-click listener.
 */
package com.zalranor.detective.module.info.club.clubdetail

import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.ClubBuildItem
import com.zalranor.detective.utils.image.ImageLoader

class ClubBuildAdapter(list: List<ClubBuildItem>) :
    BaseQuickAdapter<ClubBuildItem, BaseViewHolder>(R.layout.item_club_build, list) {

    /**
     * Resolved once, at construction, from the application context, and reused for the level span
     * on every row.
     */
    private val redColor: Int

    /**
     * Only its sign is read. Any value of 0 or more shows the upgrade icon on unlocked rows, and
     * the default of -1 hides it.
     */
    var upgradePosition = -1
    /**
     * Compared with each locked item's unlockLevel to choose which lock message to show.
     */
    var userLevel = 0

    init {
        redColor = App.getAppContext().resources.getColor(R.color.red_v2)
    }

    override fun convert(helper: BaseViewHolder, item: ClubBuildItem) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: ClubBuildItem) {
        if (item.hasLock()) {
            helper.setVisible(R.id.ivUpgradeBuild, false)
            helper.setVisible(R.id.tvBuildLock, true)
            // For example, with userLevel 3 and unlockLevel() 5 the row shows
            // club_build_unlock_level formatted with 5. With userLevel 5 or higher it shows
            // not_unlock_yet instead.
            helper.setText(
                R.id.tvBuildLock,
                if (userLevel < item.unlockLevel()) {
                    String.format(
                        StringHelper.getResourceString(R.string.club_build_unlock_level),
                        item.unlockLevel()
                    )
                } else {
                    StringHelper.getResourceString(R.string.not_unlock_yet)
                }
            )
        } else {
            helper.setVisible(R.id.tvBuildLock, false)
            helper.setVisible(R.id.ivUpgradeBuild, upgradePosition >= 0)
            helper.setImageResource(
                R.id.ivUpgradeBuild,
                if (item.is_upgrade == 1) {
                    R.drawable.ic_club_build_update
                } else {
                    R.drawable.ic_club_build_update_disable
                }
            )
        }
        helper.addOnClickListener(R.id.ivUpgradeBuild)
        //建筑封面
        val ivBuild = helper.getView<ImageView>(R.id.ivBuild)
        ImageLoader.loadUrlWithPlaceholder(ivBuild, item.image, R.drawable.ic_big_icon)
        val tvBuild = helper.getView<TextView>(R.id.tvBuild)
        tvBuild.text = item.name
        // The title is built as the name, then two spaces, then the formatted level text coloured
        // with redColor.
        tvBuild.append("  ")

        val levelString = String.format(
            StringHelper.getResourceString(R.string.level_string),
            item.level
        )
        tvBuild.append(StringHelper.applySpan(levelString, ForegroundColorSpan(redColor)))
    }
}
