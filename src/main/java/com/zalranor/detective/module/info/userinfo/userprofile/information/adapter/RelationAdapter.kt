/*
 * Binds RelationSlotItem entries into relation rows, showing the related user's avatar, the
 * relation level and an icon chosen by relation_id.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.information.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.RelationSlotItem
import com.zalranor.detective.view.CommonHeaderView

class RelationAdapter(list: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_userprofiel_relation, list) {
    override fun convert(holder: BaseViewHolder, o: Any) {
        // The list must hold only RelationSlotItem; anything else throws ClassCastException.
        bindItem(holder, o as RelationSlotItem)
    }

    protected fun bindItem(helper: BaseViewHolder, item: RelationSlotItem) {
        helper.getView<CommonHeaderView>(R.id.chv_relation_avatar)
                .setImages(item.user.avatar, item.user.avatar_mask)
        helper.setText(R.id.tv_relation_level, item.relation_level)
        // Avatar taps go to the adapter's item-child click listener rather than the row click
        // listener.
        helper.addOnClickListener(R.id.chv_relation_avatar)

        // Ids 1 to 3 each map to their own icon; any other id sets resource 0, which clears the
        // icon so a recycled row does not show the previous item's.
        when (item.relation_id) {
            1 -> helper.setImageResource(R.id.iv_relation_icon, R.drawable.ic_relation_cp)
            2 -> helper.setImageResource(R.id.iv_relation_icon, R.drawable.ic_relation_buddy)
            3 -> helper.setImageResource(R.id.iv_relation_icon, R.drawable.ic_relation_confidant)
            else -> helper.setImageResource(R.id.iv_relation_icon, 0)
        }
    }
}
