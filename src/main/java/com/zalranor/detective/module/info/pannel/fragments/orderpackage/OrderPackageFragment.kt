/*
 * Shows one sale pack. loadData builds an OrderPackagePresenter, which passes itself back through
 * onSuccess2 before loadPackage is called with the id from the fragment arguments. The presenter
 * answers with showPackageDetail, which starts the countdown, picks the owned or for-sale look for
 * the price button and fills the product list, while ticks arrive in updateCountdown. Tapping the
 * price opens a precheck dialog, then the pay dialog, and a completed payment reloads the same
 * pack.
 */
package com.zalranor.detective.module.info.pannel.fragments.orderpackage

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.RmbOrderPriceInfo
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragemnt_order_package.*

class OrderPackageFragment : BaseKtFragment(), OrderPackageContract.ViewContract {

    // Set only from onSuccess2 and null until the presenter is built in loadData, so any call
    // through it before then does nothing.
    private var presenter: OrderPackageContract.PresenterContract? = null

    // Kept after loadData so a completed payment can reload the same pack; empty if the argument
    // is missing.
    private var packageId: String = ""


    companion object {
        /**
         * The id goes into the arguments bundle under the same key that loadData reads back.
         */
        fun newInstance(packageId: String) = OrderPackageFragment().apply {
            arguments = Bundle().apply {
                putString("packageId", packageId)
            }
        }
    }

    override fun loadData() {
        // The constructor calls onSuccess2(this), which stores the presenter in the field; the new
        // object is not kept here, so this line must run before loadPackage below or that call
        // would be skipped.
        OrderPackagePresenter(this)
        packageId = arguments?.getString("packageId") ?: ""
        presenter?.loadPackage(packageId)
    }

    override fun onSuccess2(presenter: OrderPackageContract.PresenterContract) {
        this.presenter = presenter
    }

    override fun showPackageDetail(salePackDetailResponse: SalePackDetailResponse) {
        // The countdown restarts on every detail load, including the reload after payment; the
        // presenter disposes a running countdown before starting the new one.
        presenter?.startCountdown(salePackDetailResponse.cd_seconds)
        // Only the value 1 selects the purchased look, which hides the tips and original price and
        // stops the pulse; any other value shows the offer.
        if (salePackDetailResponse.own_pack == 1) {
            llPrice.setBackgroundResource(R.drawable.ic_pannel_package_purcahsed_bg)
            tvTips.visibility = View.GONE
            tvOriginPrice.visibility = View.GONE
            tvPrice.text = StringHelper.getResourceString(R.string.isbuy)
            tvPrice.setTextColor(Color.parseColor("#953920"))
            llPrice.animation?.cancel()
        } else {
            tvTips.visibility = View.VISIBLE
            tvOriginPrice.visibility = View.VISIBLE
            tvTips.text = salePackDetailResponse.cd_title
            // The null check keeps each reload from starting a second pulse. The pivot comes from
            // the current size, so if the layout is not measured yet both are 0 and the scale
            // pivots on the top-left corner.
            if (llPrice.animation == null) {
                val animation =
                    ScaleAnimation(
                        1f,
                        0.9f,
                        1f,
                        0.9f,
                        llPrice.width / 2f,
                        llPrice.height / 2f
                    )
                // Shrinks to 90% over 700 ms and, with REVERSE and INFINITE, grows back, so one
                // full pulse takes 1.4 s and never ends on its own.
                animation.duration = 700
                animation.interpolator = LinearInterpolator()
                animation.repeatMode = Animation.REVERSE
                animation.repeatCount = Animation.INFINITE
                llPrice.startAnimation(animation)
            }
            // With no order_info the price text, original price and click handler are not set.
            salePackDetailResponse.order_info?.let { order_info ->
                tvPrice.text = order_info.showPriceWithUnit
                tvOriginPrice.apply {
                    // Assigning flags replaces all existing paint flags with strike-through alone,
                    // which is why anti-alias is switched back on next.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                    paint.isAntiAlias = true
                    text = order_info.originShowPriceWithUnit
                }

                // Payment runs in two dialogs: the precheck for this order id first, and only its
                // success opens the pay dialog.
                llPrice.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        val payPrecheckFragment =
                            PayPrecheckFragment.newInstance(order_info.id)
                        payPrecheckFragment.setListener(object : PayPrecheckListener {
                            override fun onPrecheckSuccess() {
                                showPayFragment(salePackDetailResponse.order_info)
                            }

                            override fun onPrecheckFailure() {

                            }

                        })
                        payPrecheckFragment.show(childFragmentManager, "PayPrecheckFragment")
                    }
                })
            }
        }
        // The false flag turns off the count highlight, so a count suffix shows in the name's own
        // colour.
        val adapter =
            ProductAdapter(
                R.layout.item_order_package_product,
                false,
                salePackDetailResponse.products
            )
        adapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Each tap builds a new popup shown above the tapped row and then fills it; a
                // missing brief shows an empty description.
                val itemData = adapter?.getItem(position) as SalePackDetailResponse.ProductsBean
                OrderPackagePropPPW(myContext).apply {
                    setPopupGravity(Gravity.TOP)
                    showPopupWindow(view)
                }.bindProp(itemData.image, itemData.name, itemData.brief ?: "")

            }

        }
        // A new adapter is bound on every detail load, replacing the previous list contents.
        adapter.bindToRecyclerView(rvPackages)
    }

    // Opens the pay dialog with the order's name, display price and id; a completed payment
    // reloads the pack so the purchased look and a fresh countdown appear.
    private fun showPayFragment(order_info: RmbOrderPriceInfo) {
        val payFragment = PayFragment.newInstance(
            0, order_info.name, order_info.showPrice, order_info.id
        )
        payFragment.setResultListener(object : PayFragment.PayResultListener {
            override fun onPayCompleted() {
                presenter?.loadPackage(packageId)
            }

            override fun onPayError(s: String) {
            }

        })
        payFragment.show(childFragmentManager, "payFragment")
    }

    // Returns null until loadData has created the presenter.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Failures reported by the presenter's observers show as a toast with the exception message.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun initView() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_order_package
    }

    // Each value is one decimal digit from the presenter, except hourTens, which goes past 9 from
    // 100 hours up: 100 hours gives hour 100, so hourTens is 10.
    override fun updateCountdown(
        hourTens: Int,
        hourUnits: Int,
        minuteTens: Int,
        minuteUnits: Int,
        secondTens: Int,
        secondUnits: Int
    ) {
        tvTimeOne.text = hourTens.toString()
        tvTimeTwo.text = hourUnits.toString()
        tvTimeThree.text = minuteTens.toString()
        tvTimeFour.text = minuteUnits.toString()
        tvTimeFive.text = secondTens.toString()
        tvTimeSix.text = secondUnits.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
