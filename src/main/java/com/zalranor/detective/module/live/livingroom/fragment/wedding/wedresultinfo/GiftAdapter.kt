/*
 * Binds each WedGiftItem to an item_wed_gift_record row. It loads the gift image, shows the name,
 * and shows the count prefixed with "x", so cnt 3 shows "x3". It also adds a press-scale effect to
 * the whole row on each bind.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.wedresultinfo

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.WedGiftItem
import com.zalranor.detective.utils.image.ImageLoader

class GiftAdapter(data: List<WedGiftItem>) : BaseQuickAdapter<WedGiftItem, BaseViewHolder>(R.layout.item_wed_gift_record, data) {
    override fun convert(helper: BaseViewHolder, item: WedGiftItem) {
        ImageLoader.loadUrl(helper.getView(R.id.ivGift), item.image)
        helper.setText(R.id.tvGiftName, item.name)
        helper.setText(R.id.tvGiftCnt, "x${item.cnt}")
        ClickUtils.applyPressedViewScale(helper.itemView)
    }
}
