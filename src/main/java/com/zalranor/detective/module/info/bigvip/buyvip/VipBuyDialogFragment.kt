package com.zalranor.detective.module.info.bigvip.buyvip

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.velvivik.base.utils.EventBusUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.BuyVipSuccessEvent
import com.zalranor.detective.model.source.response.ProductInfoItem
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.image.ImageLoader
import kotlinx.android.synthetic.main.dialog_vip_buy.*

/**
 * 购买大会员: opened from the vip page; type 1 buys for oneself, type 2 when there is no gift to send.
 * It lists the products the page hands it; tapping one buys it through the precheck and the pay dialog,
 * and a paid purchase posts BuyVipSuccessEvent.
 */
class VipBuyDialogFragment : BaseKTDialogFragment() {

    companion object factory {
        private const val KEY_TYPE = "type"
        private const val KEY_ITEMS = "items"

        fun newInstance(type: Int, items: List<ProductInfoItem>): VipBuyDialogFragment {
            val fragment = VipBuyDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt(KEY_TYPE, type)
                putSerializable(KEY_ITEMS, ArrayList(items))
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_vip_buy

    override fun getPresenter(): VoidCallback? = null

    override fun loadData() {
        @Suppress("UNCHECKED_CAST")
        val items = arguments?.getSerializable(KEY_ITEMS) as? ArrayList<ProductInfoItem> ?: arrayListOf()
        val adapter = object : BaseQuickAdapter<ProductInfoItem, BaseViewHolder>(R.layout.item_product, items) {
            override fun convert(helper: BaseViewHolder, item: ProductInfoItem) {
                helper.setText(R.id.tv_diamonds, item.name)
                helper.setText(R.id.tv_product_price, price(item))
                ImageLoader.loadUrl(helper.getView(R.id.iv_product), item.image)
            }
        }
        adapter.setOnItemClickListener { _, _, position -> buy(items[position]) }
        rvVipBuy.adapter = adapter
    }

    private fun price(item: ProductInfoItem): String = if (ChannelUtils.isGoogleChannel()) item.price_dollar else item.price

    private fun buy(item: ProductInfoItem) {
        val precheck = PayPrecheckFragment.newInstance(item.id)
        precheck.setListener(object : PayPrecheckListener {
            override fun onPrecheckSuccess() {
                val pay = PayFragment.newInstance(0, item.name, price(item), item.id)
                pay.setResultListener(object : PayFragment.PayResultListener {
                    override fun onPayCompleted() {
                        EventBusUtils.post(BuyVipSuccessEvent())
                        dismiss()
                    }

                    override fun onPayError(msg: String?) {
                        // the pay dialog has shown why and closed; the list stays open for another try
                    }
                })
                pay.show(childFragmentManager, "payFragment")
            }

            override fun onPrecheckFailure() {
                // the precheck has shown the server's message; nothing was ordered
            }
        })
        precheck.show(childFragmentManager, "PayPrecheckFragment")
    }
}
