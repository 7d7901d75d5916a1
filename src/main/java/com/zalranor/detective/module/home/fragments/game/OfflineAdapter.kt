/*
 * Shows offline playbook rows with the name, the want-play count, the tags joined by a middle dot,
 * and up to three cover thumbnails. convert passes each item to bindPlaybook. bindPlaybook first
 * hides all three image slots, then shows only the slots that the item's resources fill. Holders
 * are recycled, so this keeps a row with fewer pictures from showing images left by an earlier
 * item.
 */
package com.zalranor.detective.module.home.fragments.game

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.OfflinePlaybookItem
import com.zalranor.detective.utils.refresh.generateHPath
import com.zalranor.detective.utils.image.ImageLoader

class OfflineAdapter(list: List<OfflinePlaybookItem>) :
    BaseQuickAdapter<OfflinePlaybookItem, BaseViewHolder>(R.layout.item_game_rec_offline_playbook, list) {
    override fun convert(helper: BaseViewHolder, item: OfflinePlaybookItem) {
        bindPlaybook(helper, item)
    }

    private fun bindPlaybook(helper: BaseViewHolder, item: OfflinePlaybookItem) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        // want_play_cnt is turned into text with toString before it is set on its view.
        helper.setText(R.id.tvPlaybookName, item.name).setText(R.id.tvOfflineScripCnt, item.want_play_cnt.toString())
        // The dot goes only between entries, so [a, b, c] becomes "a·b·c", [a] becomes "a", and an
        // empty list sets empty text.
        item.tags.let { tags ->
            val iterator = tags.iterator()
            val builder = StringBuilder()
            while (iterator.hasNext()) {
                builder.append(iterator.next())
                if (iterator.hasNext()) {
                    builder.append("·")
                }
            }
            helper.setText(R.id.tvPlaybookTags, builder.toString())
        }

        helper.setVisible(R.id.ivFirst, false)
        helper.setVisible(R.id.ivSecond, false)
        helper.setVisible(R.id.ivThird, false)
        // Only indices 0, 1 and 2 have a view, so a fourth or later path is skipped. Each path
        // goes through generateHPath(300) before loading.
        item.resources.forEachIndexed { index, path ->
            when (index) {
                0 -> {
                    helper.setVisible(R.id.ivFirst, true)
                    ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivFirst), path.generateHPath(300))
                }
                1 -> {
                    helper.setVisible(R.id.ivSecond, true)
                    ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivSecond), path.generateHPath(300))
                }
                2 -> {
                    helper.setVisible(R.id.ivThird, true)
                    ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivThird), path.generateHPath(300))
                }
            }
        }
    }
}
