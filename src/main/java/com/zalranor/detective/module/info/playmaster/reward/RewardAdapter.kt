/*
 * Binds each row of a level-based reward track: a level badge, one free reward slot, up to two
 * advanced reward slots, and connector lines above and below. A row counts as owned when the
 * adapter's currentLevel is at least the row's level. The owner changes currentLevel and
 * advancedUnlocked through the setters, and both are read only inside convert, so rows already
 * drawn keep their old look until the list binds them again. convert picks a background for each
 * slot and hands each slot to bindRewardSlot, which sets the icon, the count label and the status
 * badge.
 */
package com.zalranor.detective.module.info.playmaster.reward

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.MasterRewardInfo
import com.zalranor.detective.model.source.response.MasterRewardItem
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

/**
 * Each row inflates item_master_reward; the three reward icons are registered as child-click
 * targets, so taps reach the adapter's child click listener rather than the row.
 */
class RewardAdapter(list: List<MasterRewardItem>, private val context: Context) : BaseQuickAdapter<MasterRewardItem, BaseViewHolder>(R.layout.item_master_reward, list) {
    /**
     * Starts at 0, so before setCurrentLevel is called only rows with level 0 or below count as
     * owned.
     */
    private var currentLevel = 0
    /**
     * Only decides whether the advanced slot's background uses the owned styles; the badges drawn
     * by bindRewardSlot ignore it.
     */
    private var advancedUnlocked = false
    private var lockedColor = 0
    private var unownedLineColor = 0
    private var ownedLineColor = 0
    private var ownedColor = 0

    /**
     * Colours are parsed once here and reused as ARGB ints on every bind.
     */
    init {
        lockedColor = Color.parseColor("#D6D8FF")
        unownedLineColor = Color.parseColor("#B896FF")
        ownedLineColor = Color.parseColor("#FF7FBA")
        ownedColor = Color.parseColor("#ECE3FF")
    }

    fun setCurrentLevel(level: Int) {
        this.currentLevel = level
    }

    fun setAdvancedUnlocked(unlocked: Boolean) {
        this.advancedUnlocked = unlocked
    }

    override fun convert(helper: BaseViewHolder, item: MasterRewardItem) {
        // The first row hides its top connector, so the track starts at the first level node.
        helper.setVisible(R.id.vTopLine, helper.adapterPosition != 0)

        // Example: with currentLevel 5, a level-5 row is owned and a level-6 row is not.
        val owned = this.currentLevel >= item.level
        // Re-registered on every bind; a click handler must read the position it is given, since
        // views are recycled across rows.
        helper.addOnClickListener(R.id.ivFreeReward, R.id.ivAdvancedReward1, R.id.ivAdvancedReward2)

        if (item.normal_rewards.isNotEmpty()) {
            // Only the first free reward is shown; the !! throws if that first element is null.
            val freeReward = item.normal_rewards[0]!!
            val rewardIV = helper.getView<ImageView>(R.id.ivFreeReward)
            val rewardCntTV = helper.getView<TextView>(R.id.tvFreeCnt)
            val ownedFlagIV = helper.getView<ImageView>(R.id.ivFreeOwned)
            this.bindRewardSlot(freeReward, rewardIV, rewardCntTV, ownedFlagIV, advanced = false)

            // An owned row whose free reward has has_reward 0 gets the drawable background; any
            // other has_reward value on an owned row falls back to the plain owned colour.
            if (owned && freeReward.has_reward == 0) {
                helper.setBackgroundRes(R.id.vFree, R.drawable.bg_master_free_owned)
            } else if (owned) {
                helper.setBackgroundColor(R.id.vFree, this.ownedColor)
            } else {
                helper.setBackgroundColor(R.id.vFree, this.lockedColor)
            }
        } else {
            val rewardIV = helper.getView<ImageView>(R.id.ivFreeReward)
            val rewardCntTV = helper.getView<TextView>(R.id.tvFreeCnt)
            val ownedFlagIV = helper.getView<ImageView>(R.id.ivFreeOwned)
            this.bindRewardSlot(null, rewardIV, rewardCntTV, ownedFlagIV, advanced = false)
            // With no free rewards, the slot is cleared but still coloured by the same level test
            // as owned.
            helper.setBackgroundColor(R.id.vFree, if (item.level <= this.currentLevel) this.ownedColor else this.lockedColor)
        }

        if (item.advanced_rewards.isNotEmpty()) {
            if (item.advanced_rewards.size == 1) {
                val advancedReward1 = item.advanced_rewards[0]
                val rewardIV1 = helper.getView<ImageView>(R.id.ivAdvancedReward1)
                val rewardCntTV1 = helper.getView<TextView>(R.id.tvAdavanced1Cnt)
                val ownedFlagIV1 = helper.getView<ImageView>(R.id.ivAdvancedOwned1)
                this.bindRewardSlot(advancedReward1, rewardIV1, rewardCntTV1, ownedFlagIV1, advanced = true)

                // Advanced backgrounds need both an owned row and advancedUnlocked; either one
                // missing gives the locked colour.
                if (owned && this.advancedUnlocked && advancedReward1.has_reward == 0) {
                    helper.setBackgroundRes(R.id.vAdavanced, R.drawable.bg_master_advanced_owned)
                } else if (owned && this.advancedUnlocked) {
                    helper.setBackgroundColor(R.id.vAdavanced, this.ownedColor)
                } else {
                    helper.setBackgroundColor(R.id.vAdavanced, this.lockedColor)
                }

                // The second advanced slot is cleared explicitly so a recycled view does not keep
                // the previous row's second reward.
                val rewardIV2 = helper.getView<ImageView>(R.id.ivAdvancedReward2)
                val rewardCntTV2 = helper.getView<TextView>(R.id.tvAdavanced2Cnt)
                val ownedFlagIV2 = helper.getView<ImageView>(R.id.ivAdvancedOwned2)
                this.bindRewardSlot(null, rewardIV2, rewardCntTV2, ownedFlagIV2, advanced = true)
            } else {
                // Two or more advanced rewards: only indexes 0 and 1 are shown and any further
                // entries are ignored.
                val advancedReward1 = item.advanced_rewards[0]
                val rewardIV1 = helper.getView<ImageView>(R.id.ivAdvancedReward1)
                val rewardCntTV1 = helper.getView<TextView>(R.id.tvAdavanced1Cnt)
                val ownedFlagIV1 = helper.getView<ImageView>(R.id.ivAdvancedOwned1)
                this.bindRewardSlot(advancedReward1, rewardIV1, rewardCntTV1, ownedFlagIV1, advanced = true)

                val advancedReward2 = item.advanced_rewards[1]
                val rewardIV2 = helper.getView<ImageView>(R.id.ivAdvancedReward2)
                val rewardCntTV2 = helper.getView<TextView>(R.id.tvAdavanced2Cnt)
                val ownedFlagIV2 = helper.getView<ImageView>(R.id.ivAdvancedOwned2)
                this.bindRewardSlot(advancedReward2, rewardIV2, rewardCntTV2, ownedFlagIV2, advanced = true)

                // The slot background follows the first advanced reward only
                if (owned && this.advancedUnlocked && advancedReward1.has_reward == 0) {
                    helper.setBackgroundRes(R.id.vAdavanced, R.drawable.bg_master_advanced_owned)
                } else if (owned && this.advancedUnlocked) {
                    helper.setBackgroundColor(R.id.vAdavanced, this.ownedColor)
                } else {
                    helper.setBackgroundColor(R.id.vAdavanced, this.lockedColor)
                }
            }
        } else {
            // With no advanced rewards, both advanced slots are cleared and the background follows
            // the level test plus advancedUnlocked.
            helper.setBackgroundColor(R.id.vAdavanced, if (item.level <= this.currentLevel && this.advancedUnlocked) this.ownedColor else this.lockedColor)

            val rewardIV1 = helper.getView<ImageView>(R.id.ivAdvancedReward1)
            val rewardCntTV1 = helper.getView<TextView>(R.id.tvAdavanced1Cnt)
            val ownedFlagIV1 = helper.getView<ImageView>(R.id.ivAdvancedOwned1)
            this.bindRewardSlot(null, rewardIV1, rewardCntTV1, ownedFlagIV1, advanced = true)

            val rewardIV2 = helper.getView<ImageView>(R.id.ivAdvancedReward2)
            val rewardCntTV2 = helper.getView<TextView>(R.id.tvAdavanced2Cnt)
            val ownedFlagIV2 = helper.getView<ImageView>(R.id.ivAdvancedOwned2)
            this.bindRewardSlot(null, rewardIV2, rewardCntTV2, ownedFlagIV2, advanced = true)
        }

        helper.setText(R.id.tvLevel, item.level.toString())
        // Both connector lines are coloured even on the first row, where the top one is hidden.
        if (owned) {
            helper.setBackgroundRes(R.id.tvLevel, R.drawable.ic_master_level_bg_owned)
            helper.setBackgroundColor(R.id.vTopLine, this.ownedLineColor)
            helper.setBackgroundColor(R.id.vBottomLine, this.ownedLineColor)
        } else {
            helper.setBackgroundRes(R.id.tvLevel, R.drawable.ic_master_level_bg_unowned)
            helper.setBackgroundColor(R.id.vTopLine, this.unownedLineColor)
            helper.setBackgroundColor(R.id.vBottomLine, this.unownedLineColor)
        }
    }

    // Fills one reward slot; a null info clears it
    private fun bindRewardSlot(info: MasterRewardInfo?, rewardIcon: ImageView, countText: TextView, ownedIcon: ImageView, advanced: Boolean) {
        // Badge precedence: has_reward 1 shows the checked badge even if is_done is also 1;
        // has_reward 0 with is_done 1 shows no badge; anything else shows the locked badge for the
        // slot type.
        if (info != null) {
            rewardIcon.visibility = View.VISIBLE
            // The icon URL goes through generateHPath(150) before ImageLoader loads it into the
            // slot.
            ImageLoader.loadUrl(rewardIcon, info.icon.generateHPath(150))
            countText.text = info.cnt_label
            if (info.has_reward == 1) {
                ownedIcon.setImageResource(if (advanced) R.drawable.ic_master_checked_advanced else R.drawable.ic_master_checked_free)
            } else if (info.is_done == 1) {
                ownedIcon.setImageResource(R.drawable.bg_shape_transparent)
            } else {
                ownedIcon.setImageResource(if (advanced) R.drawable.ic_master_locked_advanced else R.drawable.ic_master_locked_free)
            }
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so rows with fewer rewards keep
            // the same layout; the label and badge are reset so recycled views show nothing stale.
            rewardIcon.visibility = View.INVISIBLE
            countText.text = ""
            ownedIcon.setImageResource(R.drawable.bg_shape_transparent)
        }
    }
}
