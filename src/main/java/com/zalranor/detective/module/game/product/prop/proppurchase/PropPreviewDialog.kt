package com.zalranor.detective.module.game.product.prop.proppurchase

import android.os.Bundle
import android.view.View
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.SalePackResponse
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.dialog_prop_preview.*

/**
 * 道具预览弹窗: shows a prop's picture, name, description and cost; buying (for an outfit piece,
 * for the term chosen), presenting, using and wearing are handed to the listener the opener sets.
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
        // Without a listener the dialog only shows the prop; a forbidden action (1) has no button.
        if (listener == null || bean.forbiddenAction != 0) {
            tvPropBuy.visibility = View.GONE
            tvPropPresent.visibility = View.GONE
        }
        // Action 3 (operation or type 3 from some callers) uses or wears an owned piece, action 6
        // is a collection piece not yet got: no cost, and the button says what it does.
        if (bean.actionType == 3 || bean.operationType == 3 || bean.type == 3 || bean.actionType == 6) {
            tvPropCost.visibility = View.GONE
            tvPropPresent.visibility = View.GONE
            tvPropBuy.setText(when {
                bean.actionType == 6 -> R.string.not_get
                "prop" == bean.propType -> R.string.use
                bean.checked || bean.selected -> R.string.take_off
                else -> R.string.wear
            })
            tvPropBuy.isEnabled = bean.actionType != 6
            tvPropBuy.setOnClickListener {
                listener?.onBuy(bean.propType, bean.cosplayCate, bean.propId, bean.ownedCount)
                dismiss()
            }
            return
        }
        val terms = termsOf(bean)
        tvPropCost.text = terms.first().second.toString()
        tvPropPresent.visibility = if (bean.presentAble && tvPropBuy.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        tvPropBuy.setOnClickListener {
            chooseTerm(terms) { period -> listener?.onBuy(bean.propType, bean.cosplayCate, bean.propId, period) }
        }
        tvPropPresent.setOnClickListener {
            chooseTerm(terms) { period -> listener?.onPresent(bean.propType, bean.cosplayCate, bean.propId, period) }
        }
    }

    /**
     * The terms an outfit piece is sold for, as (period, cost): 1 the base cost, 2 thirty days,
     * 3 for ever (the periods the buyers send as duration); any other prop has the one, 1.
     */
    private fun termsOf(bean: PropDetailBean): List<Pair<Int, Int>> {
        val terms = mutableListOf(1 to (bean.price ?: bean.cost))
        if ("cosplay" == bean.propType) {
            bean.costDay30?.takeIf { it > 0 }?.let { terms += 2 to it }
            if (bean.costForever > 0) terms += 3 to bean.costForever
        }
        return terms
    }

    /** With more than one term the user picks one from a list of terms and costs. */
    private fun chooseTerm(terms: List<Pair<Int, Int>>, done: (Int) -> Unit) {
        if (terms.size == 1) {
            done(terms[0].first)
            dismiss()
            return
        }
        val names = mapOf(1 to R.string.term_base, 2 to R.string.term_day30, 3 to R.string.perpetual)
        val items = terms.map { SelectItem("${getString(names.getValue(it.first))}  ${it.second}", it.first) }
        DialogUtils2.showSelectDialogNoTitle(safeContext, items) { _, _, position ->
            done(items[position].selectId)
            dismiss()
        }
    }
}
