/*
 * Binds each special-offer item into one list row. It sets the quantity label and loads the
 * product image, rounded or plain depending on ori_type. It shows a background image only for
 * highlighted items and sets the row's top margin.
 */
package com.zalranor.detective.module.info.pannel.fragments.dailyspecial

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SpecialItemResponse
import com.zalranor.detective.utils.image.ImageLoader

/**
 * @description每日特惠adapter
 */
class SpecialAdapter(data: MutableList<SpecialItemResponse>) : BaseQuickAdapter<SpecialItemResponse, BaseViewHolder>(R.layout.item_special_list, data) {

    override fun convert(helper: BaseViewHolder, item: SpecialItemResponse) {
        bindItem(helper, item)
    }

    /**
     * convert calls this for every row, including recycled ones, so each view property it touches
     * is set on every pass whichever branch is taken.
     */
    protected fun bindItem(helper: BaseViewHolder, item: SpecialItemResponse) {
        val rlItem = helper.getView<RelativeLayout>(R.id.rlItem)
        val imgBg = helper.getView<ImageView>(R.id.img_bg)
        // The count gets an x prefix, so a cnt of 3 is shown as x3.
        helper.setText(R.id.tvQuantity, "x" + item.cnt)
        val ivProduct = helper.getView<ImageView>(R.id.ivProduct)
        // Only ori_type 0 gets a 5dp corner radius; any other value loads the image without
        // rounding.
        if (item.ori_type == 0) {
            ImageLoader.loadUrlWithRadius(ivProduct, item.image, DisplayUtils.dp2px(mContext, 5f))
        } else {
            ImageLoader.loadUrl(ivProduct, item.image)
        }
        // Any non-zero high_light shows the background, while 0 hides it with GONE so it takes no
        // space.
        imgBg.visibility = if (item.high_light == 0) View.GONE else View.VISIBLE
        // The layout params are shared by recycled views, so topMargin is set to 9dp for a
        // non-highlighted item at position 0 and reset to 0 everywhere else.
        val params = rlItem.getLayoutParams() as ViewGroup.MarginLayoutParams
        params.topMargin = if (item.high_light == 0 && helper.adapterPosition == 0) DisplayUtils.dp2px(mContext, 9f) else 0
        rlItem.setLayoutParams(params)
    }
}
