/*
 * Shows one sale package in a fragment and drives its purchase through a presenter held in a
 * nullable field. initData reads the package id from the arguments and asks the presenter for the
 * package info. The presenter answers through the view callbacks: showPackageInfo fills the card
 * and wires the buy row, showBuyDialog compares the price with the user's diamond balance, and
 * showBuySuccess locks the card. Every presenter call uses a safe call, so nothing is loaded or
 * bought until setPresenter has stored a presenter.
 */
package com.zalranor.detective.module.info.pannel.fragments.pannelpackage

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.source.bean.UserSalepackBean
import com.zalranor.detective.model.source.response.PannelPackageResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.umeng.umzid.pro.BasePresenter
import com.umeng.umzid.pro.CommonUtils
import com.umeng.umzid.pro.DialogUtils
import com.umeng.umzid.pro.ErrorHandler
import com.umeng.umzid.pro.ImageLoader
import com.umeng.umzid.pro.NoDoubleClickListener
import com.umeng.umzid.pro.PannelPackageContract
import com.umeng.umzid.pro.PannelPackagePresenter
import com.umeng.umzid.pro.ToastUtils
import kotlinx.android.synthetic.main.fragment_pannel_package.*

class PannelPackageFragment : BaseKtFragment(), PannelPackageContract.View {

    // Only setPresenter assigns this field, and providePresenter returns the same reference, so it
    // is null until setPresenter runs.
    private var presenter: PannelPackageContract.Presenter? = null
    private var packageId = ""
    override fun initData() {
        PannelPackagePresenter(this)
        // A missing argument leaves the id empty, and the empty id is still passed to
        // loadPackageInfo.
        packageId = arguments?.getString("packageId") ?: ""
        presenter?.loadPackageInfo(packageId)
    }

    override fun getLayoutId(): Int = R.layout.fragment_pannel_package


    override fun initListener() {

    }

    override fun showPackageInfo(packageInfo: PannelPackageResponse) {
        tvPackageName.text = packageInfo.title
        tvPackageDes.text = packageInfo.detail
        ImageLoader.loadImage(ivPackage, packageInfo.image)
        CommonUtils.addPressEffects(llBuyPrice, ivPackage)
        val priceInfo = packageInfo.price_info
        priceInfo?.apply {
            tvCost.text = priceInfo.cost.toString()
            // Adds strike-through to the existing paint flags of the original
            // price.
            tvOriginCost.paint.flags = tvOriginCost.paint.flags.or(Paint.STRIKE_THRU_TEXT_FLAG)
            tvOriginCost.text = priceInfo.ori_cost.toString()
        }

        presenter?.startCountdown(packageInfo.cd_title, packageInfo.cd_seconds)

        // Each call replaces the old listener with one that captures this packageInfo, so a
        // purchase request always carries the package most recently shown.
        llBuyPrice.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                presenter?.requestBuyPackage(packageInfo)
            }
        })
    }

    override fun showBuyDialog(userDetailInfoResponse: UserDetailInfoResponse, packageInfo: PannelPackageResponse) {
        val dialog = DialogUtils.create(R.layout.dialog_sale_pack, activity)

        val rvProps = dialog.findViewById<RecyclerView>(R.id.rv_props)
        val tvPrice = dialog.findViewById<TextView>(R.id.tv_price)
        val tvDiscount = dialog.findViewById<TextView>(R.id.tv_discount)
        val tvUserCoin = dialog.findViewById<TextView>(R.id.tv_user_coin)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        tvPrice.text = packageInfo.price_info.cost.toString()
        tvDiscount.visibility = View.INVISIBLE
        tvUserCoin.text = "余额 ${userDetailInfoResponse.diamond}"
        // Equal amounts allow buying. A cost of 60 with a balance of 60 shows the buy label, while
        // a cost of 60 with a balance of 59 shows the recharge label and the shortfall note.
        if (packageInfo.price_info.cost <= userDetailInfoResponse.diamond) {
            tvConfirm.text = "购买"
        } else {
            tvConfirm.text = "去充值"
            //显示不足以购买
            tvUserCoin.append("，不足以购买")
            // resources throws while the fragment is detached, so the red color is applied only
            // while it is added. Otherwise the balance text keeps its default color.
            if (isAdded) {
                tvUserCoin.setTextColor(resources.getColor(R.color.red_v2))
            }
        }
        rvProps.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // INVISIBLE, unlike GONE, keeps the list's space in the dialog layout, as it does for the
        // hidden discount label above.
        rvProps.visibility = View.INVISIBLE
        (dialog.findViewById<View>(R.id.tv_prop_name) as TextView).text = packageInfo.title
        (dialog.findViewById<View>(R.id.tv_prop_description) as TextView).text = packageInfo.detail
        CommonUtils.addPressEffect(tvConfirm)
        tvConfirm.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The branch is chosen by the label text, so this literal must match the one set
                // when the balance is enough. Any other text opens the payment page.
                if (tvConfirm.text == "购买") {
                    val userSalePackBean = UserSalepackBean()
                    userSalePackBean.pack_id = packageInfo.id
                    presenter?.buyPackage(userSalePackBean)
                } else {
                    startActivity(ProductActivity.newIntent(activity, "propsPaymentPage"))
                }
                // This runs after either branch, so the dialog closes whether the user buys or
                // goes to recharge.
                dialog.dismiss()
            }
        })
    }

    override fun showBuySuccess() {
        ToastUtils.showShort("购买成功")
        presenter?.startCountdown("已领取", -1)
        // Passing false disables the buy row, so the listener set in showPackageInfo cannot
        // request the package again.
        showBuyTips("礼包已购买", false)
        ivCost.visibility = View.GONE
        tvOriginCost.visibility = View.GONE
        tvCost.text = "已购买"
    }

    override fun showBuyTips(leftTime: String, enable: Boolean) {
        tvPackageTips.text = leftTime
        llBuyPrice.isEnabled = enable
    }


    override fun showToolbar(): Boolean = false

    companion object

    override fun providePresenter(): BasePresenter<*>? = presenter

    override fun setPresenter(presenter: PannelPackageContract.Presenter?) {
        this.presenter = presenter
    }

    override fun showError(error: ErrorHandler.ErrorInfo?) {
        ToastUtils.showLong(error?.message)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
