/*
 * Binds relation rows, where each item shows the other user's avatar, nickname, level and
 * intimacy, styled by its relation_id. convert casts every element to RelationSlotItem and hands
 * it to bindRelationItem. bindRelationItem first caches the intimacy label's original colors on
 * the recycled view, so that unknown relation ids can restore them. Avatar clicks are reported
 * through the adapter's child click mechanism.
 */
package com.zalranor.detective.module.info.relation.relationlist

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RelationSlotItem
import com.zalranor.detective.view.CommonHeaderView

class RelationAdapter(list: List<RelationSlotItem>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_relation, list) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        // An element of any other type makes this cast throw ClassCastException.
        bindRelationItem(helper, item as RelationSlotItem)
    }

    protected fun bindRelationItem(helper: BaseViewHolder, item: RelationSlotItem) {
        val backView = helper.getView<View>(R.id.flBackground)
        val tvRelation = helper.getView<TextView>(R.id.tvRelation)
        val tvRelationIntimacy = helper.getView<TextView>(R.id.tvRelationIntimate)
        // The first bind of a view stores its layout text colors in a tag, and later binds read
        // them back from the tag. A row first used for relation 1 and then recycled for relation 7
        // therefore gets its original colors back instead of the pink.
        val defaultIntimacyColors = tvRelationIntimacy.getTag(R.id.tvRelationIntimate) as? ColorStateList
            ?: tvRelationIntimacy.textColors.also { tvRelationIntimacy.setTag(R.id.tvRelationIntimate, it) }
        val tvRelationLevel = helper.getView<TextView>(R.id.tvRelationLevel)
        val chvAvatar = helper.getView<CommonHeaderView>(R.id.chvRelation)

        helper.addOnClickListener(R.id.chvRelation)

        chvAvatar.setImages(item.user.avatar, item.user.avatar_mask)

        tvRelationLevel.paint.isFakeBoldText = true
        tvRelation.paint.isFakeBoldText = true
        tvRelation.text = item.user.nickname
        // relation id 10 is the guardian relation, 1 couple, 2 buddy, 3 confidant
        if (item.relation_id == 10) {
            tvRelationIntimacy.text = "守护值：${item.intimacy}"
        } else {
            tvRelationIntimacy.text = "亲密度${item.intimacy}"
        }
        tvRelationLevel.text = item.relation_level
        // Every branch sets the background, the text color and the type icon, so a recycled row
        // never keeps styling from a previous item.
        when (item.relation_id) {
            1 -> {
                backView.setBackgroundResource(R.drawable.img_relation_cp_bg)
                tvRelationIntimacy.setTextColor(Color.parseColor("#FD7B99"))
                helper.setImageResource(R.id.ivRelationType, R.drawable.ic_relation_cp)
            }
            2 -> {
                backView.setBackgroundResource(R.drawable.img_relation_buddy_bg)
                tvRelationIntimacy.setTextColor(Color.parseColor("#39E0AB"))
                helper.setImageResource(R.id.ivRelationType, R.drawable.ic_relation_buddy)
            }
            10 -> {
                backView.setBackgroundResource(R.drawable.img_relation_protect_bg)
                tvRelationIntimacy.setTextColor(Color.parseColor("#FFDC1D"))
                helper.setImageResource(R.id.ivRelationType, R.drawable.ic_relation_protect)
            }
            3 -> {
                backView.setBackgroundResource(R.drawable.img_relation_confidant_bg)
                tvRelationIntimacy.setTextColor(Color.parseColor("#B8B3FD"))
                helper.setImageResource(R.id.ivRelationType, R.drawable.ic_relation_confidant)
            }
            else -> {
                // Resource 0 clears both the background and the type icon for unknown ids.
                backView.setBackgroundResource(0)
                tvRelationIntimacy.setTextColor(defaultIntimacyColors)
                helper.setImageResource(R.id.ivRelationType, 0)
            }
        }

    }
}
