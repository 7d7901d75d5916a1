/*
 * Binds each reward row: product image, name, an optional quantity label and a selection icon. The
 * icon is driven by the item's select_type and isCheck flags.
 */
package com.zalranor.detective.module.home.fragments.timelimitreward

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.ProductItem
import com.zalranor.detective.utils.image.ImageLoader

/**
 * Items are stored as Any, and convert casts each one to ProductItem, so adding any other type
 * throws ClassCastException during binding.
 */
class TimeLimitRewardAdapter(layoutResId: Int) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        bindProduct(helper, item as ProductItem)
    }

    protected fun bindProduct(helper: BaseViewHolder, item: ProductItem) {
        val ivSelectState = helper.getView<ImageView>(R.id.ivSelectState)
        val rlItem = helper.getView<RelativeLayout>(R.id.rlItem)
        ImageLoader.loadUrl(helper.getView(R.id.ivProduct), item.image)
        helper.setText(R.id.tvName, item.name)

        // The quantity shows only when ori_type is 1; for example, cnt 3 is shown as "x3".
        if (item.ori_type == 1) {
            helper.setText(R.id.tvQuantity, "x" + item.cnt)
            helper.setVisible(R.id.tvQuantity, true)
        } else {
            helper.setVisible(R.id.tvQuantity, false)
        }

        // With 0 the icon is hidden, with 1 the item is forced to checked and marked required, and
        // with 2 it shows selected or choosable according to isCheck. Any other value leaves the
        // icon's visibility and image as they were.
        when (item.select_type) {
            0 -> {
                ivSelectState.visibility = View.GONE
            }
            1 -> {
                // Binding changes the item itself, so a required item counts as checked once its
                // row has been bound.
                item.isCheck = true
                ivSelectState.visibility = View.VISIBLE
                helper.setImageResource(R.id.ivSelectState, R.drawable.ic_required)
            }
            2 -> {
                ivSelectState.visibility = View.VISIBLE

                if (item.isCheck) {
                    helper.setImageResource(R.id.ivSelectState, R.drawable.ic_selected)
                } else{
                    helper.setImageResource(R.id.ivSelectState, R.drawable.ic_choosable)
                }

            }
        }
    }
}
