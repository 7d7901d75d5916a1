/*
 * Binds LuckyBoxRewardItemDetailResponse entries to item_pannel_chest_prop rows through
 * BaseQuickAdapter, showing only each item's image. convert forwards every row to convertProp.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelchest.chestgroup

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.LuckyBoxRewardItemDetailResponse
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.generateHPath

class ChestPropAdapter(list: List<LuckyBoxRewardItemDetailResponse>) : BaseQuickAdapter<LuckyBoxRewardItemDetailResponse, BaseViewHolder>(R.layout.item_pannel_chest_prop, list) {
    override fun convert(holder: BaseViewHolder, item: LuckyBoxRewardItemDetailResponse) {
        item.let {
            convertProp(holder, it)
        }
    }

    protected fun convertProp(helper: BaseViewHolder, item: LuckyBoxRewardItemDetailResponse) {
        // The image URL goes through generateHPath with 100 before loading, and no other view in
        // the row is set.
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivPropImage), item.image.generateHPath(100))
    }
}
