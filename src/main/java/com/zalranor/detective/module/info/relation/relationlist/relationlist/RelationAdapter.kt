/*
 * Binds each relation slot into an item_relation row: avatar, nickname, intimacy text and level,
 * then colours, backgrounds and level icon chosen by relation_id. The fragment stores one priority
 * relation id through setPriorityRelationId and must trigger a rebind itself. bindItem reads that
 * id on every bind to decide whether the priority badge shows. The colours are parsed once per
 * adapter instance, not on each bind.
 */
package com.zalranor.detective.module.info.relation.relationlist.relationlist

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RelationSlotItem
import com.zalranor.detective.view.CommonHeaderView

class RelationAdapter(list: MutableList<RelationSlotItem>) :
    BaseQuickAdapter<RelationSlotItem, BaseViewHolder>(R.layout.item_relation, list) {

    /**
     * Relation id whose row shows the priority badge; -1 until setPriorityRelationId is called,
     * and -1 matches none of the ids styled in bindItem.
     */
    private var selectedRelationId: Int = -1

    /**
     * Each relation style has an accent colour for the intimacy and level text and, for ids 1 to
     * 3, a paler colour for the badge text.
     */
    private val cpColor = Color.parseColor("#FF6F6F")
    private val cpPriorityTextColor = Color.parseColor("#FFE4E4")

    private val buddyColor = Color.parseColor("#7DE7AB")
    private val buddyPriorityTextColor = Color.parseColor("#E4FFF2")

    private val confidantColor = Color.parseColor("#E894FF")
    private val confidantPriorityTextColor = Color.parseColor("#FFE4FC")

    /**
     * Id 10 has only an accent colour because its branch never styles the priority badge.
     */
    private val protectColor = Color.parseColor("#FFDC1D")

    override fun convert(holder: BaseViewHolder, item: RelationSlotItem) {
        bindItem(holder, item)
    }

    /**
     * Only stores the id; rows already bound keep their badge until the caller rebinds them, as
     * showPriority does with notifyDataSetChanged.
     */
    fun setPriorityRelationId(relationId: Int) {
        this.selectedRelationId = relationId
    }

    protected fun bindItem(holder: BaseViewHolder, item: RelationSlotItem) {
        val tvUserName = holder.getView<TextView>(R.id.tvRelation)
        val tvIntimacy = holder.getView<TextView>(R.id.tvRelationIntimacy)
        val tvLevel = holder.getView<TextView>(R.id.tvRelationLevel)
        val chvEditor = holder.getView<CommonHeaderView>(R.id.chvRelation)
        // Registers the avatar view for item-child clicks, which the fragment's child click
        // listener turns into opening that user's profile.
        holder.addOnClickListener(R.id.chvRelation)
        chvEditor.setImages(item.user.avatar, item.user.avatar_mask)
        tvUserName.text = item.user.nickname
        // Id 10 uses the protect_intimacy pattern and every other id uses relation_intimacy; both
        // patterns are given item.intimacy as their only argument.
        val intimacy =
            if (item.relation_id == 10) String.format(
                StringHelper.getResourceString(R.string.protect_intimacy),
                item.intimacy
            ) else String.format(
                StringHelper.getResourceString(R.string.relation_intimacy),
                item.intimacy
            )
        tvIntimacy.text = intimacy
        tvLevel.text = item.relation_level
        val relationId = item.relation_id
        // The badge shows only on rows whose relation_id equals the stored priority id, so several
        // rows with that id would all show it.
        holder.setVisible(R.id.tvPriorityShow, relationId == selectedRelationId)
        // The icon is set before the when below, which then decides whether ivRelationLevel is
        // visible.
        holder.setImageResource(
            R.id.ivRelationLevel,
            getLevelIcon(relationId, item.relation_level_digit)
        )
        // Ids 1, 2 and 3 each set the badge background, badge text colour, accent text colour and
        // row background, and they hide the level icon. Id 10 sets its accent colour and
        // background and shows the icon. Any other id only shows the icon.
        when (relationId) {
            1 -> {
                holder.setBackgroundRes(
                    R.id.tvPriorityShow,
                    R.drawable.img_relation_cp_priority
                )
                tvIntimacy.setTextColor(cpColor)
                tvLevel.setTextColor(cpColor)
                holder.setTextColor(R.id.tvPriorityShow, cpPriorityTextColor)
                holder.setBackgroundRes(R.id.ivBackground, R.drawable.img_relation_cp_bg)
                holder.setGone(R.id.ivRelationLevel, true)
            }
            2 -> {
                holder.setBackgroundRes(
                    R.id.tvPriorityShow,
                    R.drawable.img_relation_buddy_priority
                )
                tvIntimacy.setTextColor(buddyColor)
                tvLevel.setTextColor(buddyColor)
                holder.setTextColor(R.id.tvPriorityShow, buddyPriorityTextColor)
                holder.setBackgroundRes(R.id.ivBackground, R.drawable.img_relation_buddy_bg)
                holder.setGone(R.id.ivRelationLevel, true)
            }
            3 -> {
                holder.setBackgroundRes(
                    R.id.tvPriorityShow,
                    R.drawable.img_relation_confidan_prioroty
                )
                tvIntimacy.setTextColor(confidantColor)
                tvLevel.setTextColor(confidantColor)
                holder.setTextColor(R.id.tvPriorityShow, confidantPriorityTextColor)
                holder.setBackgroundRes(R.id.ivBackground, R.drawable.img_relation_confidant_bg)
                holder.setGone(R.id.ivRelationLevel, true)
            }
            10 -> {
                tvIntimacy.setTextColor(protectColor)
                tvLevel.setTextColor(protectColor)
                holder.setBackgroundRes(R.id.ivBackground, R.drawable.img_relation_protect_bg)
                holder.setGone(R.id.ivRelationLevel, false)
            }
            else -> {
                holder.setGone(R.id.ivRelationLevel, false)
            }
        }
    }

    /**
     * Picks one of three tiers by level digit: 0 to 3 gives the first, 4 to 6 the second, anything
     * else (7 and up, or negative) the third. For example, id 2 with digit 5 gives
     * ic_buddy_level_2. Ids other than 1 to 3 return 0.
     */
    private fun getLevelIcon(relationId: Int, levelDigit: Int): Int =
        when (relationId) {
            1 -> {
                when (levelDigit) {
                    in 0..3 -> R.drawable.ic_cp_level_1
                    in 4..6 -> R.drawable.ic_cp_level_2
                    else -> R.drawable.ic_cp_level_3
                }
            }
            2 -> {
                when (levelDigit) {
                    in 0..3 -> R.drawable.ic_buddy_level_1
                    in 4..6 -> R.drawable.ic_buddy_level_2
                    else -> R.drawable.ic_buddy_level_3
                }
            }
            3 -> {
                when (levelDigit) {
                    in 0..3 -> R.drawable.ic_confidant_level_1
                    in 4..6 -> R.drawable.ic_confidant_level_2
                    else -> R.drawable.ic_confidant_level_3
                }
            }
            else -> 0
        }
}
