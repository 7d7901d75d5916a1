/*
 * Shows a membership page: a header with the user's membership state, a list of membership rights,
 * and a buy button priced from the first product returned. Data moves in a chain. loadData asks
 * the presenter for membership info, showVipInfo fills the header and rights and then asks for
 * products, and showProductPrices writes the prices and arms the buy clicks. The isVip flag set in
 * showVipInfo decides renew or open wording in showProductPrices, so that call must come after it.
 * A buy click runs a precheck dialog and then a pay dialog, and a successful payment restarts the
 * chain.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.RouterUtil
import com.velvivik.base.utils.AnalyticsUtil
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.net.ApiError.ErrorInfo
import com.zalranor.detective.model.source.response.ProductInfoItem
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.RmbOrderPriceInfo
import com.zalranor.detective.model.source.response.VipInfoRes
import com.zalranor.detective.model.source.response.VipRightItem
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.ChannelUtil
import com.zalranor.detective.utils.DialogUtil
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.svga.SvgaLoader
import com.zalranor.detective.view.listener.ItemClickListener
import com.zalranor.detective.view.listener.NoDoubleClickListener
import com.netease.nim.uikit.common.util.sys.TimeUtil
import kotlinx.android.synthetic.main.fragemnt_big_vip_page2.*

class BigVipPageFragment2 : BaseKtFragment(), BigVipContract.View {

    // Every request in this class goes through this field with a null-safe call, so requests are
    // silently skipped while it is unset.
    private var presenter: BigVipContract.Presenter? = null
    // Stays false until showVipInfo reports a member; showProductPrices reads it to pick renew or
    // open wording.
    private var isVip = false
    private var adapter: VipRightAdapter? = null

    companion object {
        /**
         * Stores enterFrom in the arguments under the key that is read back when a buy click is
         * tracked; a null value is stored as is.
         */
        fun newInstance(enterFrom: String?): BigVipPageFragment2 {
            val fragment = BigVipPageFragment2()
            val bundle = Bundle()
            bundle.putString("enterFrom", enterFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_big_vip_page2
    }

    override fun initViews() {
        ClickUtils.applyPressedViewScale(llBuyVip, tvBigVipHead, ivDoubt)
        // Assigning flags clears every other paint flag and leaves only strike-through, which is
        // why anti-aliasing is switched back on in the next line.
        tvOriginPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        tvOriginPrice.paint.isAntiAlias = true
        ivDoubt.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(
                    CommonWebViewActivity.newIntent(
                        getHostContext(),
                        RouterUtil.build("/rules/big_vip")
                    )
                )
            }
        })
    }

    override fun initAdapter() {
        // loadData only reaches the presenter through presenter?., so nothing loads unless
        // onSuccess2 has run before this point.
        BigVipPagePresenter(this)
        BigVipPagePresenter(this)
        loadData()
        // The adapter starts empty; showVipInfo later replaces its data with the rights from the
        // response.
        val list = mutableListOf<VipRightItem>()
        adapter = VipRightAdapter(R.layout.item_vip_right2, list).apply {
            bindToRecyclerView(rvVipRights)
            setOnItemClickListener(object : ItemClickListener() {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Checks that the position is within the current item count before the
                    // non-null assertion on getItem.
                    if (position < this@apply.itemCount) {
                        val item = this@apply.getItem(position)!!
                        // Each tap builds a new dialog showing the tapped right's title, detail,
                        // description and detail image; its confirm button only dismisses it.
                        val dialog = DialogUtil.createDialog(R.layout.dialog_bigvip_right_des, getHostContext())
                        dialog.findViewById<TextView>(R.id.tvTitle).text = item.title
                        dialog.findViewById<TextView>(R.id.tvSubTitle).text = item.detail
                        dialog.findViewById<TextView>(R.id.tvRightDes).text = item.description
                        ImageLoader.loadImage(dialog.findViewById<ImageView>(R.id.ivRight), item.image_detail)
                        dialog.findViewById<TextView>(R.id.btnConfirm).apply {
                            setOnClickListener(object : NoDoubleClickListener() {
                                override fun onNoDoubleClick(v: View?) {
                                    dialog.dismiss()
                                }

                            })
                            ClickUtils.applyPressedViewScale(this)
                        }
                    }
                }
            })
            openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        }
    }

    override fun loadData() {
        presenter?.loadVipInfo()
    }

    override fun showVipInfo(res: VipInfoRes) {
        tvRightTitle.text = res.vip_rights.name
        if (res.vip_info.is_vip) {
            isVip = true
            ivAvatar.visibility = View.VISIBLE
            sivVipTag.visibility = View.VISIBLE
            ImageLoader.loadAvatar(ivAvatar, res.user_info.avatar)
            SvgaLoader.loadSvga(sivVipTag, res.vip_info.vip_icon)
            tvName.text = res.user_info.nickname
            // The expiry value is multiplied by 1000 before formatting as yyyy.MM.dd, so 1 becomes
            // 1000, and a fixed suffix is appended after a space.
            tvVipStatus.text = "${TimeUtil.getDateTimeString(res.vip_info.expired_at * 1000, "yyyy.MM.dd")} \u5230\u671f"
            tvBigVipHead.text = StringHelper.getResourceString(R.string.renew_member)
        } else {
            isVip = false
            ivAvatar.visibility = View.GONE
            sivVipTag.visibility = View.GONE
            tvName.text = StringHelper.getResourceString(R.string.bb_script_member)
            tvVipStatus.text = StringHelper.getResourceString(R.string.not_open_script_member)
            tvBigVipHead.text = StringHelper.getResourceString(R.string.open_member)
        }
        // Replaces the rights list; nothing happens if initAdapter has not yet assigned the
        // adapter.
        adapter?.setNewData(res.vip_rights.items)
        // Products are requested only after isVip has been updated, so the buy text chosen in
        // showProductPrices matches the member state just shown.
        presenter?.loadProducts()

    }

    override fun showProductPrices(productInfoRes: ProductInfoRes) {
        // With no products nothing changes: the prices keep their earlier text, and this call sets
        // no click listener on the buy views.
        if (!productInfoRes.items.isEmpty()) {
            // Only the first product is offered; any further items are ignored.
            val item = productInfoRes.items[0]
            // The Google channel shows the dollar fields, and every other channel shows price and
            // ori_price, each with its own format strings.
            if (ChannelUtil.isGoogle()) {
                tvBuyPrice.text = if (isVip) {
                    String.format(StringHelper.getResourceString(R.string.promptly_renew_count_month_google), item.price_dollar)
                } else {
                    String.format(StringHelper.getResourceString(R.string.promptly_open_count_month_google), item.price_dollar)
                }
                // An empty or null original price clears the struck-through text instead of
                // formatting it.
                tvOriginPrice.text = if (TextUtils.isEmpty(item.ori_price_dollar)) {
                    ""
                } else {
                    String.format(StringHelper.getResourceString(R.string.price_month_google), item.ori_price_dollar)
                }
            } else {
                tvBuyPrice.text = if (isVip) {
                    String.format(StringHelper.getResourceString(R.string.promptly_renew_count_month), item.price)
                } else {
                    String.format(StringHelper.getResourceString(R.string.promptly_open_count_month), item.price)
                }
                tvOriginPrice.text = if (TextUtils.isEmpty(item.ori_price)) {
                    ""
                } else {
                    String.format(StringHelper.getResourceString(R.string.price_month), item.ori_price)
                }
            }
            // One listener is shared by the header button and the buy row, so both start the same
            // purchase for the product captured here; a later showProductPrices call replaces it.
            val allowDoubleClickListener = object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    // Tracks the enterFrom value stored by newInstance, or null when there are no
                    // arguments.
                    AnalyticsUtil.track(arguments?.getString("enterFrom"))
                    showPrecheckDialog(item)
                }
            }
            tvBigVipHead.setOnClickListener(allowDoubleClickListener)
            llBuyVip.setOnClickListener(allowDoubleClickListener)
        }
    }

    // Opens the pay dialog with the order's name, showPrice and id; on success the membership info
    // is reloaded, which refreshes the header, rights and prices.
    private fun showPayDialog(info: RmbOrderPriceInfo) {
        PayFragment.newInstance(0, info.name, info.showPrice, info.id)
            .apply {
                setPayListener(object : PayFragment.PayListener() {
                    override fun onPaySuccess() {
                        presenter?.loadVipInfo()
                    }

                    override fun onPayError(msg: String?) {
                    }
                })
            }
            .show(childFragmentManager, "payFragment")
    }

    private fun showPrecheckDialog(item: ProductInfoItem) {
        // Payment starts only after the precheck passes; a failed precheck does nothing here.
        PayPrecheckFragment.newInstance(productId = item.id).apply {
            setPrecheckListener(
                object :
                com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener() {
                    override fun onPrecheckPassed() {
                        // Rebuilds the order info from the product's id, name, price and
                        // price_dollar, with the last two fields left empty.
                        showPayDialog(
                            RmbOrderPriceInfo(
                                item.id, item.name, item.price,
                                item.price_dollar,
                                "", ""
                            )
                        )
                    }

                    override fun onPrecheckFailed() {
                    }
                })
        }.show(childFragmentManager, "payPrecheckFragment")
    }

    override fun getBasePresenter(): BasePresenter<*>? {
        // The presenter is exposed as a BasePresenter so the base fragment can manage it; this
        // returns null if onSuccess2 has not been called.
        return presenter as BasePresenter<*>?
    }

    // Stores the presenter that loadData, showVipInfo and the pay listener all call through.
    override fun onSuccess2(t: BigVipContract.Presenter?) {
        this.presenter = t
    }

    override fun showError(errorInfo: ErrorInfo?) {
        // Shows the error's message as a toast; a null error passes a null message.
        ToastUtils.showToast(errorInfo?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
