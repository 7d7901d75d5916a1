/*
 * Binds each applicable relation item to its list row, showing the avatar with its mask, the
 * nickname and a formatted intimacy line.
 */
package com.zalranor.detective.module.info.relation.relationlist.applicablerelations

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ApplicableRelationItem
import com.zalranor.detective.view.CommonHeaderView

class RelationApplicableAdapter(list: MutableList<ApplicableRelationItem>) :
        BaseQuickAdapter<ApplicableRelationItem, BaseViewHolder>(
                R.layout.item_applicable_relation, list) {
    override fun convert(helper: BaseViewHolder, item: ApplicableRelationItem) {
        helper.getView<CommonHeaderView>(R.id.chvRelation).setImages(item.avatar, item.avatar_mask)
        helper.setText(R.id.tvRelationUser, item.nickname)
        // The intimacy value is inserted into the relation_intimacy resource string with
        // String.format.
        helper.setText(
                R.id.tvRelationIntimacy,
                String.format(StringHelper.getResourceString(R.string.relation_intimacy), item.intimacy)
        )
        // Registers the avatar and apply views for child clicks, which the fragment's item child
        // listener tells apart by view id.
        helper.addOnClickListener(R.id.chvRelation, R.id.ivApply)

    }
}
