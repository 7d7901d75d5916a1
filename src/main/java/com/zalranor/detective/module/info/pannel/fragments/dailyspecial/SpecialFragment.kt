/*
 * Shows a daily-special screen with up to three item packs plus an optional bundle offer, and runs
 * their buy-or-claim flow through a presenter. `loadData` creates the presenter, requests data and
 * wires three list adapters. `showSpecial` then fills those adapters, prices and tap handlers from
 * the response. A tap goes through `requestPurchase` (or the bundle confirm dialog) to
 * `presenter.purchase`, whose result comes back in `showPayResult`. That result either opens the
 * precheck-then-pay dialogs in `launchPayment` or reloads the packs.
 */
package com.zalranor.detective.module.info.pannel.fragments.dailyspecial

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SpacialTotalPack
import com.zalranor.detective.model.source.response.SpecialItemResponse
import com.zalranor.detective.model.source.response.SpecialOrderInfo
import com.zalranor.detective.model.source.response.SpecialPackResponse
import com.zalranor.detective.model.source.response.SpecialResponse
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_special.*

class SpecialFragment : BaseKtFragment(), SpecialContract.View2 {

    companion object {

        /**
         * The id is stored under the "id" key, which `loadData` reads back. A missing argument
         * becomes an empty string there.
         */
        fun newInstance(id: String): SpecialFragment {
            val fragment = SpecialFragment()
            val bundle = Bundle()
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    // There is one adapter per pack slot. `showSpecial` fills them by pack index 0, 1 and 2.
    private var packOneAdapter: SpecialAdapter? = null
    private var packTwoAdapter: SpecialAdapter? = null
    private var packThreeAdapter: SpecialAdapter? = null
    private var presenter: SpecialContract.Presenter? = null
    // Holds the bundle offer from the latest response. The buy button reads its `bought`,
    // `buy_tip`, `id` and `order_info` at tap time.
    var totalPack: SpacialTotalPack? = null
    // Kept so every later reload, after claiming or paying, asks for the same special.
    var fragmentId: String = ""

    override fun initView() {
        // Assigning the flags renders the original-price labels struck through, beside the current
        // price.
        tvOneOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvTwoOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvThreeOriginal.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        ClickUtils.applyPressedViewScale(tvViewActivity)
        ivFragmentLink.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(CommonWebViewActivity.newIntent(myContext, ApiUrls.getWebUrl("/rules/daily_special")))
            }
        })
    }

    override fun loadData() {
        // `presenter` is only set through `setPresenter`, so this relies on the `SpecialPresenter`
        // constructor calling it. If it does not, `presenter` stays null and every `presenter?.`
        // call below does nothing.
        SpecialPresenter(this)
        fragmentId = arguments?.getString("id") ?: ""
        presenter?.loadSpecial(fragmentId)
        // Adapters start empty and are bound to their lists here. `showSpecial` later swaps in
        // each pack's items with `setNewData`.
        packOneAdapter = SpecialAdapter(arrayListOf())
        val adapterOne = packOneAdapter!!
        adapterOne.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapterOne.getItem(position)!!
                val propbean = ShowPropBean()
                // Copies the tapped item's fields into a `ShowPropBean` for the detail dialog,
                // turning `ori_id` into a string. `ori_type` is passed separately to
                // `openPropDetail`.
                propbean.propId = item.ori_id.toString()
                propbean.propDes = item.brief
                propbean.propName = item.name
                propbean.propImage = item.image
                propbean.type = item.ref_cate
                propbean.propType = item.prop_type
                DialogUtils2.openPropDetail(myContext, item.ori_type, propbean)
            }
        }
        adapterOne.bindToRecyclerView(rvSignsOne)

        packTwoAdapter = SpecialAdapter(arrayListOf())
        val adapterTwo = packTwoAdapter!!
        adapterTwo.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapterTwo.getItem(position)!!
                val propbean = ShowPropBean()
                propbean.propId = item.ori_id.toString()
                propbean.propDes = item.brief
                propbean.propName = item.name
                propbean.propImage = item.image
                propbean.type = item.ref_cate
                propbean.propType = item.prop_type
                DialogUtils2.openPropDetail(myContext, item.ori_type, propbean)
            }
        }
        adapterTwo.bindToRecyclerView(rvSignsTwo)
        packThreeAdapter = SpecialAdapter(arrayListOf())
        val adapterThree = packThreeAdapter!!
        adapterThree.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapterThree.getItem(position)!!
                val propbean = ShowPropBean()
                propbean.propId = item.ori_id.toString()
                propbean.propDes = item.brief
                propbean.propName = item.name
                propbean.propImage = item.image
                propbean.type = item.ref_cate
                propbean.propType = item.prop_type
                DialogUtils2.openPropDetail(myContext, item.ori_type, propbean)
            }
        }
        adapterThree.bindToRecyclerView(rvSignsThree)
        ivSpecialBuy.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The confirm dialog only opens when `bought` is 0. Any other value makes the tap
                // do nothing.
                if (totalPack!!.bought == 0) {
                    DialogUtils2.showListenerDialog(myContext,
                            totalPack!!.buy_tip, object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                            // The bundle request passes null instead of an item id list, unlike
                            // `requestPurchase`. The purchase flag `true` makes `showPayResult`
                            // open the payment flow with the bundle's `order_info`.
                            val purchaserequest = PurchaserRequest(totalPack!!.id, null)
                            presenter?.purchase(purchaserequest, true, totalPack!!.order_info)
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                            return false
                        }

                    })
                }

            }

        })

    }

    override fun getPresenter() = presenter

    override fun setPresenter(presenter: SpecialContract.Presenter) {
        this.presenter = presenter
    }

    override fun showSpecial(specialrse: SpecialResponse) {
        // The buy button and tip are only made visible here, never hidden. Once shown, they stay
        // visible on later reloads.
        if (specialrse.total_pack != null) {
            ivSpecialBuy.visibility = View.VISIBLE
            tvTip.visibility = View.VISIBLE
        }
        // Set outside the null check, so the tip text becomes null when the response has no
        // bundle.
        tvTip.text = specialrse.total_pack?.total_pack_tip
        totalPack = specialrse.total_pack
        // Only indexes 0 to 2 match a branch, so any fourth or later pack is ignored.
        if (specialrse.packs != null && specialrse.packs.size > 0) {
            specialrse.packs.forEachIndexed { index, specialPackResponse ->
                when (index) {
                    0 -> {
                        packOneAdapter?.setNewData(specialrse.packs[0].items)
                        val buyState = specialrse.packs[0].buy_status
                        bindPackState(buyState, tvOne, tvOneOriginal, specialrse.packs[0], rlOneBg)
                    }
                    1 -> {
                        packTwoAdapter?.setNewData(specialrse.packs[1].items)
                        val buyState = specialrse.packs[1].buy_status
                        bindPackState(buyState, tvTwo, tvTwoOriginal, specialrse.packs[1], rlTwoBg)
                    }
                    2 -> {
                        packThreeAdapter?.setNewData(specialrse.packs[2].items)
                        val buyState = specialrse.packs[2].buy_status
                        bindPackState(buyState, tvThree, tvThreeOriginal, specialrse.packs[2], rlThreeBg)
                    }
                }
            }
            // Each reload installs fresh listeners that capture this response. A tap therefore
            // uses the `buy_status` and `order_info` from the most recent `showSpecial` call.
            rlOneBg.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    requestPurchase(specialrse.packs[0].id, specialrse.packs[0].buy_status, specialrse.packs[0].items, specialrse.packs[0].order_info!!)
                }
            })
            rlTwoBg.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    requestPurchase(specialrse.packs[1].id, specialrse.packs[1].buy_status, specialrse.packs[1].items, specialrse.packs[1].order_info!!)

                }
            })
            rlThreeBg.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    requestPurchase(specialrse.packs[2].id, specialrse.packs[2].buy_status, specialrse.packs[2].items, specialrse.packs[2].order_info!!)

                }
            })

        }

    }

    override fun showPayResult(res: OppopupPayRes, purchase: Boolean, info: SpecialOrderInfo?) {
        if (purchase) {
            // With `purchase` true, a paid order was created and payment starts with its details.
            // With `false`, the pack was claimed and the list is simply reloaded to show its new
            // state.
            launchPayment(info!!.id, info.price, info.price_dollar, info.name, res)
        } else {
            presenter?.loadSpecial(fragmentId)
        }
    }

    fun requestPurchase(packid: String, state: Int, itemlist: List<SpecialItemResponse>, order: SpecialOrderInfo) {
        // Only state 0 (not bought) is a paid purchase. For example, state 1 (ready to receive)
        // gives `purchase = false`, so `showPayResult` just reloads.
        val purchase = state == 0
        val stringbuilder = StringBuilder()
        // Builds a comma-joined id list with a trailing comma. For example, ids 7 and 9 give
        // "7,9,", and an empty list gives "".
        itemlist.forEachIndexed { index, specialpackreponse ->
            stringbuilder.append("${specialpackreponse.id},")
        }
        val purches = PurchaserRequest(packid, stringbuilder.toString())
        presenter?.purchase(purches, purchase, order)
    }

    fun bindPackState(buyState: Int, tvbtn: TextView, tvOriginalbtn: TextView, specialresponse: SpecialPackResponse, rlBg: RelativeLayout) {
        // On the Google channel, the dollar field is used with a "$" prefix. Otherwise the local
        // price is followed by the `R.string.element` text. For example, `price_dollar` "0.99"
        // gives "$0.99". A missing or empty field gives "".
        val pricestr = if (ChannelUtils.isGoogleChannel()) {
            if (TextUtils.isEmpty(specialresponse.order_info?.price_dollar)) "" else "$" + specialresponse.order_info?.price_dollar
        } else {
            if (TextUtils.isEmpty(specialresponse.order_info?.price)) "" else "${specialresponse.order_info?.price}${StringHelper.getResourceString(R.string.element)}"
        }
        // Built the same way as `pricestr`, but from the original-price fields, for the
        // struck-through label.
        val originalPricestr = if (ChannelUtils.isGoogleChannel()) {
            if (TextUtils.isEmpty(specialresponse.order_info?.ori_price_dollar)) "" else "$" + specialresponse.order_info?.ori_price_dollar
        } else {
            if (TextUtils.isEmpty(specialresponse.order_info?.ori_price)) "" else "${specialresponse.order_info?.ori_price}${StringHelper.getResourceString(R.string.element)}"
        }

        // 0: not bought yet, 1: ready to be received, 2: already received
        when (buyState) {
            0 -> {
                // The original-price label has to be made visible again here, because states 1 and
                // 2 hide it and the same views are reused on every reload.
                tvOriginalbtn.visibility = View.VISIBLE
                tvbtn.text = pricestr
                tvOriginalbtn.text = originalPricestr
                rlBg.background = resources.getDrawable(R.drawable.bg_radius_13_solid_yellow_white)
            }
            1 -> {
                tvOriginalbtn.visibility = View.GONE
                tvbtn.text = StringHelper.getResourceString(R.string.get)
                rlBg.background = resources.getDrawable(R.drawable.bg_radius_13_solid_yellow_white)
            }
            2 -> {
                tvOriginalbtn.visibility = View.GONE
                tvbtn.text = StringHelper.getResourceString(R.string.already_received)
                // A received pack gets a grey background instead of the yellow one used by states
                // 0 and 1. Any other state leaves the views as they were.
                rlBg.background = resources.getDrawable(R.drawable.bg_radius_13_solid_b8b8b8)
            }
            else -> {

            }
        }
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the API error's message as a toast. The message is null when the error itself is
        // null.
        ToastUtils.showToast(error?.message)
    }

    private fun launchPayment(id: String, price: String, priceDollar: String, name: String, res: OppopupPayRes) {
        // Payment happens in two steps: the precheck dialog runs first, and the payment dialog
        // opens only from `onPrecheckSuccess`.
        val precheckFragment = PayPrecheckFragment.newInstance(id)
        precheckFragment.setListener(object : PayPrecheckListener {
            override fun onPrecheckFailure() {
                // A failed precheck cancels the order created by `purchase`, using `res.order_no`.
                presenter?.cancelPay(PayCancelBean(res.order_no, "prepay failed", 1))
            }

            override fun onPrecheckSuccess() {
                val fragment = PayFragment.newInstance(0,
                        name,
                        if (ChannelUtils.isGoogleChannel()) priceDollar else price,
                        id)
                fragment.setResultListener(object : PayFragment.PayResultListener {
                    override fun onPayCompleted() {
                        // refresh the packs a little later so the server has settled the order
                        tvOne.postDelayed({
                            if (isAdded && isVisible) {
                                presenter?.loadSpecial(fragmentId)
                            }
                        }, 5000)
                    }

                    override fun onPayError(message: String?) {
                        // A payment error cancels the same order, passing the payment dialog's
                        // message as the reason.
                        presenter?.cancelPay(PayCancelBean(res.order_no, message, 1))

                    }
                })
                // Shown through `childFragmentManager`, so the dialog is managed by this
                // fragment's child fragment manager.
                fragment.show(childFragmentManager, "payFragment")
            }
        })
        precheckFragment.show(childFragmentManager, "PayPrecheckFragment")
    }

    override fun getLayoutId(): Int = R.layout.fragment_special

    // Only delegates to the base class; no extra cleanup is done here.
    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Reports to the base fragment that this screen is immersive.
    override fun isImmersive(): Boolean = true
}
