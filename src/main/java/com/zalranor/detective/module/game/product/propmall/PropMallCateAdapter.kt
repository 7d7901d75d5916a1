/*
 * Binds each PropCateItem to one row of the item_prop_mall_cate layout, loading the category image
 * from its URL and showing its name. BaseQuickAdapter keeps the list passed to the constructor and
 * calls convert once for each row it binds.
 */
package com.zalranor.detective.module.game.product.propmall

import android.widget.ImageView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.PropCateItem
import com.zalranor.detective.utils.image.ImageLoader

class PropMallCateAdapter(data: MutableList<PropCateItem>) : BaseQuickAdapter<PropCateItem, BaseViewHolder>(R.layout.item_prop_mall_cate, data) {
    override fun convertPayloads(helper: BaseViewHolder, item: PropCateItem, payloads: MutableList<Any>) {
        super.convertPayloads(helper, item, payloads)
        // result is not used; payload "1" triggers no extra update
        payloads.contains("1")
    }

    override fun convert(helper: BaseViewHolder, item: PropCateItem) {
        ImageLoader.loadUrl(helper.getView<ImageView>(R.id.ivPropCate), item.image)
        helper.setText(R.id.tvCateName, item.name)
        // This runs on every bind, so a recycled row view gets the pressed-scale effect again
        // whichever item it now shows.
        ClickUtils.applyPressedViewScale(helper.itemView)
    }

    companion object
}
