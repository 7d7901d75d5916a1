/*
 * Binds each OfflinePlaybookItem to a list row. The row shows a rounded cover image, the title, a
 * highlighted want-to-play count, a player-count and tags line, a fixed store label and a status
 * control. The colours and corner radius are resolved once, when the adapter is built, and reused
 * for every row. convert registers the status text and icon as child click targets. The row-level
 * and child click listeners are attached by the activity.
 */
package com.zalranor.detective.module.playbook.offline.offlinelist

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.OfflinePlaybookItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

class OfflinePlaybookAdapter(private val context: Context, list: MutableList<OfflinePlaybookItem>)
    : BaseQuickAdapter<OfflinePlaybookItem, BaseViewHolder>(R.layout.item_offline_playbook, list) {

    /**
     * Looked up once here so that convert does not read resources for every bound row.
     */
    private val yellowColor = context.resources.getColor(R.color.yellow_v2)
    private val grayColor = context.resources.getColor(R.color.gray_v2)
    /**
     * The 5dp corner radius is converted to pixels once, for the current screen density.
     */
    private val cornerRadius = DisplayUtils.dp2px(context, 5f)

    override fun convert(helper: BaseViewHolder, item: OfflinePlaybookItem) {
        // The image path is passed through generateHPath(300) before loading.
        ImageLoader.loadUrlWithRadius(helper.getView(R.id.ivPlaybookImg),
                item.image.generateHPath(300), cornerRadius)

        helper.setText(R.id.tvPlaybookTitle, item.name)

        helper.getView<TextView>(R.id.tvPlaybookWant).let {
            // Only the number is coloured yellow. The appended suffix keeps the view's own text
            // colour.
            it.text = StringHelper.applySpan(item.want_play_cnt.toString(), ForegroundColorSpan(yellowColor)) // 想玩人数
            it.append(" 人想玩")
        }

        // Example: player_cnt 6 with tags ["A", "B"] gives "6人/A/B". With no tags it gives "6人".
        StringBuilder(item.player_cnt.toString() + "人").let { sb ->
            item.tags.forEach { sb.append("/").append(it) }
            helper.setText(R.id.tvPlaybookTags, sb.toString())
        }

        // This label is the same for every item.
        helper.setText(R.id.tvPlaybookStores, "预约推理馆")

        helper.getView<TextView>(R.id.tvStatus).run {
            // Status 0 shows an unchecked yellow control. Statuses 1 and 2 show a checked grey
            // one. Any other value clears the icon and the text.
            when (item.user_status) {
                0 -> {
                    helper.setImageResource(R.id.ivStatus, R.drawable.ic_offline_playbook_unchecked)
                    setTextColor(yellowColor)
                    text = "想玩"
                }
                1 -> {
                    helper.setImageResource(R.id.ivStatus, R.drawable.ic_offline_playbook_checked)
                    setTextColor(grayColor)
                    text = "已想玩"
                }
                2 -> {
                    helper.setImageResource(R.id.ivStatus, R.drawable.ic_offline_playbook_checked)
                    setTextColor(grayColor)
                    text = "已玩过"
                }
                else -> {
                    helper.setImageResource(R.id.ivStatus, 0)
                    text = ""
                }
            }
        }

        // The status text and the status icon are registered separately.
        // PlaybookChildClickListener treats a tap on either one the same way.
        helper.addOnClickListener(R.id.tvStatus)
        helper.addOnClickListener(R.id.ivStatus)
    }
}
