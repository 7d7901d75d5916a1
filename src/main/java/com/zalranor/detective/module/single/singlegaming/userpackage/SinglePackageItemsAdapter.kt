/*
 * Binds each CaseInfo to a package grid cell: the author as text, the image loaded through
 * PlayBookManager, and a new-item badge.
 */
package com.zalranor.detective.module.single.singlegaming.userpackage

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.R
import com.zalranor.detective.utils.extract.PlayBookManager

class SinglePackageItemsAdapter(data: List<DetectiveProto.CaseInfo>) : BaseQuickAdapter<DetectiveProto.CaseInfo, BaseViewHolder>(R.layout.item_single_user_package, data) {
    override fun convert(holder: BaseViewHolder, item: DetectiveProto.CaseInfo) {
        bindItem(holder, item)
    }

    protected fun bindItem(helper: BaseViewHolder, item: DetectiveProto.CaseInfo) {
        helper.setText(R.id.tv_package, item.author)
        PlayBookManager.getInstance().showImage(item.image.text, helper.getView<ImageView>(R.id.iv_package))
        // The badge shows only when the item's title is absent from PlayBookManager's clueIds, the
        // same test SinglePackageTabAdapter uses for its tab badges.
        if (isNew(item)) {
            helper.setVisible(R.id.dv_new, false)
        } else {
            helper.setVisible(R.id.dv_new, true)
        }
    }

    /**
     * Returns true when the title is already in clueIds, which hides the badge.
     */
    private fun isNew(item: DetectiveProto.CaseInfo): Boolean {
        return PlayBookManager.getInstance().clueIds.contains(item.title)
    }

}
