/*
 * Binds recommended playbook rows in two layouts chosen by item type: 0 uses
 * item_game_rec_playbook and 1 uses the top layout. bindItem loads the cover with rounded corners
 * and writes the name and score. For type 1 it also sets the description and passes the item to
 * updateTag, which picks one status tag by priority. A row with fewer than 50 marks shows a fixed
 * 9.9 score instead of its own mark.
 */
package com.zalranor.detective.module.home.fragments.game

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.model.source.response.PlaybookFilterResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.image.ImageUrlUtils
import com.zalranor.detective.view.StarBar

class RecInfoAdapter(data: MutableList<PlaybookFilterResponse.ItemsResponse>) : BaseMultiItemQuickAdapter<PlaybookFilterResponse.ItemsResponse, BaseViewHolder>(data) {
    /**
     * 5dp is converted to pixels once, from the application context, and reused for every cover.
     */
    private var cornerRadius = DisplayUtils.dp2px(App.getAppContext(), 5F)

    init {
        addItemType(0, R.layout.item_game_rec_playbook)
        addItemType(1, R.layout.item_game_rec_playbook_top)
    }

    override fun convert(helper: BaseViewHolder, item: PlaybookFilterResponse.ItemsResponse) {
        bindItem(helper, item)
    }

    private fun bindItem(helper: BaseViewHolder, item: PlaybookFilterResponse.ItemsResponse) {
        ClickUtils.applyPressedViewScale(helper.itemView)
        ImageLoader.loadUrlWithRadius(
                helper.getView(R.id.ivPlaybookImg),
                ImageUrlUtils.withWidth(item.image, 300),
                cornerRadius
        )
        helper.setText(R.id.tvPlaybookName, item.name)
        val starBar = helper.getView<StarBar>(R.id.sbPlaybookScore)
        // Example: mark_cnt 49 draws 4.95 stars and the text "9.9". mark_cnt 50 with mark "8.4"
        // draws 4.2 stars and the text "8.4". The star bar always takes half of the ten-point
        // score.
        if (item.mark_cnt < 50) {
            starBar.setStarMark(9.9f / 2)
            helper.setText(R.id.tvPlaybookScore, "9.9")
        } else {
            try {
                starBar.setStarMark(item.mark.toFloat() / 2)
            } catch (e: Exception) {
                // a mark that is not a number resets the star bar to zero
                starBar.setStarMark(0f)
            }
            // The raw mark text is shown even when parsing it failed above.
            helper.setText(R.id.tvPlaybookScore, item.mark)
        }

        if (helper.itemViewType == 1) {
            helper.setText(R.id.tvPlaybookContent, item.background)
            val tagLabel = helper.getView<TextView>(R.id.tvPlaybookTag)
            val tagIcon = helper.getView<ImageView>(R.id.ivPlaybookTag)
            val tagContainer = helper.getView<View>(R.id.llPlaybookTag)
            // True only when the playbook is not owned, free unlock is disabled and the
            // free-unlock cost is positive. For example, own 0, unlock_free_enable 0 and
            // unlock_free_cost 100 give true, while a cost of 0 gives false.
            val isLevelOpen = item.own == 0 && item.unlock_free_enable == 0 && item.unlock_free_cost > 0
            updateTag(tagContainer,
                    tagIcon,
                    tagLabel,
                    item,
                    isLevelOpen
            )
        }
    }

    private fun updateTag(tagContainer: View,
                          tagIcon: ImageView,
                          tagLabel: TextView,
                          response: PlaybookFilterResponse.ItemsResponse,
                          isLevelOpen: Boolean
    ) {
        // The checks run in priority order: played, then owned, then priced, then level-locked,
        // and the first match wins. So a played playbook with a cost shows only the played tag. If
        // none match, the container becomes INVISIBLE, which keeps its layout space.
        if (response.played == 1) {
            tagContainer.visibility = View.VISIBLE
            tagLabel.text = StringHelper.getResourceString(R.string.have_played)
            tagIcon.setImageResource(R.drawable.ic_playbook_tag_played)
        } else if (response.own == 1) {
            tagContainer.visibility = View.VISIBLE
            tagLabel.text = StringHelper.getResourceString(R.string.buyed)
            tagIcon.setImageResource(R.drawable.ic_playbook_tag_owned)
        } else if (response.cost > 0) {
            tagContainer.visibility = View.VISIBLE
            // pay_type 1 gets the diamond icon and label. Any other value gets the gold pay icon
            // with the cent label.
            if (response.pay_type == 1) {
                tagIcon.setImageResource(R.drawable.ic_playbook_tag_unfree)
                tagLabel.text = StringHelper.getResourceString(R.string.diamond)
            } else {
                tagIcon.setImageResource(R.drawable.ic_playbook_tag_gold_pay)
                tagLabel.text = StringHelper.getResourceString(R.string.cent)
            }
        } else if (isLevelOpen) {
            tagContainer.visibility = View.VISIBLE
            tagIcon.setImageResource(R.drawable.ic_playbook_tag_level)
            tagLabel.text = "LV." + response.user_level
        } else {
            tagContainer.visibility = View.INVISIBLE
        }
    }

}
