package com.zalranor.detective.module.game.product.prop.proppurchase

import android.os.Bundle
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.SalePackResponse
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.dialog_prop_preview.*

/**
 * 道具预览弹窗: shows a prop's picture, name, description and cost; buying and presenting are
 * handed to the listener the opener sets.
 */
class PropPreviewDialog : BaseKTDialogFragment() {

    private var listener: PropPurchaseListener? = null
    private var products: List<SalePackResponse.ItemResponse.ProductsBean>? = null

    companion object {
        private const val KEY_PROP = "prop"

        fun newInstance(bean: PropDetailBean): PropPreviewDialog {
            val dialog = PropPreviewDialog()
            dialog.arguments = Bundle().apply { putParcelable(KEY_PROP, bean) }
            return dialog
        }
    }

    fun setPresenter(listener: PropPurchaseListener) {
        this.listener = listener
    }

    /**
     * The contents of a set (a web page's set preview); when given, the description lists them,
     * one "name xcount" a line.
     */
    fun setProducts(products: List<SalePackResponse.ItemResponse.ProductsBean>?) {
        this.products = products
    }

    override fun getLayoutId(): Int = R.layout.dialog_prop_preview

    override fun getPresenter(): VoidCallback? = null

    override fun loadData() {
        val bean = arguments?.getParcelable<PropDetailBean>(KEY_PROP) ?: return
        ImageLoader.loadImage(ivPropImage, bean.propImage)
        tvPropName.text = bean.propName
        tvPropDes.text = products?.joinToString("\n") { "${it.name ?: ""} x${it.cnt}" } ?: bean.propDes
        tvPropCost.text = (bean.price ?: bean.cost).toString()
        tvPropPresent.visibility = if (bean.presentAble) View.VISIBLE else View.GONE
        tvPropBuy.setOnClickListener {
            listener?.onBuy(bean.propType, bean.cosplayCate, bean.propId, bean.quantity)
            dismiss()
        }
        tvPropPresent.setOnClickListener {
            listener?.onPresent(bean.propType, bean.cosplayCate, bean.propId, bean.quantity)
            dismiss()
        }
    }
}
