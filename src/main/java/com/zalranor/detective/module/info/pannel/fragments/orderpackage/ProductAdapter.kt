/*
 * Binds each product into a list row: the image, the name and, when the count is above one, a
 * count suffix appended to the name, coloured only if useHighlight is set. convert hands every row
 * to convertProduct, so all rows share one binding path.
 */
package com.zalranor.detective.module.info.pannel.fragments.orderpackage

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.utils.image.ImageLoader

class ProductAdapter(@LayoutRes layout: Int, private val useHighlight: Boolean, list: List<SalePackDetailResponse.ProductsBean>) : BaseQuickAdapter<SalePackDetailResponse.ProductsBean, BaseViewHolder>(layout, list) {

    /**
     * Colour of the count suffix, used only when useHighlight is true.
     */
    private val countSpan = ForegroundColorSpan(Color.parseColor("#FFF3C5"))
    override fun convert(helper: BaseViewHolder, item: SalePackDetailResponse.ProductsBean) {
        convertProduct(helper, item)
    }

    protected fun convertProduct(helper: BaseViewHolder, item: SalePackDetailResponse.ProductsBean) {
        ImageLoader.loadUrl(helper.getView(R.id.ivProduct), item.image)
        // setText runs before any append, so a recycled row starts from the plain name and never
        // keeps an old count.
        helper.setText(R.id.tvProductName, item.name)
        // A count of 1 or less shows the name alone; cnt 3 on the name Sword gives Swordx 3, as
        // the suffix is appended with no space before it.
        if (item.cnt > 1) {
            val count = "x ${item.cnt}"
            val tvProductName = helper.getView<TextView>(R.id.tvProductName)
            if (useHighlight) {
                val ssb = SpannableString(count)
                // The span covers the whole suffix, from 0 to its length.
                ssb.setSpan(countSpan, 0, count.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvProductName.append(ssb)
            } else {
                tvProductName.append(count)
            }
        }
    }
}
