/*
 * Binds each product of a sale pack to one list row: it loads the product image, sets the name,
 * and for counts above one appends a count suffix to that name. When highlightCount is true, the
 * suffix is tinted with a shared color span; otherwise it is plain text.
 */
package com.zalranor.detective.module.home.fragments.timelimitpackage

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalranor.detective.R
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.utils.image.ImageLoader

class ProductAdapter(
        layoutResId: Int, private val highlightCount: Boolean, list: List<SalePackDetailResponse.ProductsBean>
) : BaseQuickAdapter<SalePackDetailResponse.ProductsBean, BaseViewHolder>(layoutResId, list) {

    /**
     * One span instance is created per adapter and reused for every row that highlights a count.
     */
    private val countSpan = ForegroundColorSpan(Color.parseColor("#FFF3C5"))
    override fun convert(helper: BaseViewHolder, item: SalePackDetailResponse.ProductsBean) {
        convertItem(helper, item)
    }

    protected fun convertItem(helper: BaseViewHolder, item: SalePackDetailResponse.ProductsBean) {
        val ivProduct = helper.getView<ImageView>(R.id.ivProduct)
        ImageLoader.loadUrl(ivProduct, item.image)
        // setText resets the name first, so the append below never piles up on a recycled row.
        helper.setText(R.id.tvName, item.name)
        // A count of 1 or less shows the bare name. For cnt 3 the text "x 3" is appended directly
        // after the name, with no space between.
        if (item.cnt > 1) {
            val count = "x ${item.cnt}"
            val tvName = helper.getView<TextView>(R.id.tvName)
            if (highlightCount) {
                val cntSpan = SpannableString(count)
                // The span covers only the suffix, so the name keeps its own color.
                cntSpan.setSpan(countSpan, 0, count.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tvName.append(cntSpan)
            } else {
                tvName.append(count)
            }
        }
    }
}
