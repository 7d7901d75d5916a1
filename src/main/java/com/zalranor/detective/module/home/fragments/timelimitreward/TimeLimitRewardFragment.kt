/*
 * Shows one page of a paged reward dialog: a grid of reward items, a price button, an optional
 * countdown and a coloured card background. loadData reads the page's arguments and asks the
 * presenter for rewards. The presenter reports back through the View2 callbacks: showRewards fills
 * the grid, and one of showFirstRecharge, showSalePack or showPopup sets the selection limit, the
 * texts and the confirm-button handler. Selection state (curSelectedCount, maxSelected,
 * fixedRewardCount and each item's isCheck) is shared between the item click handler and the popup
 * confirm check. Purchases go through startPay, and closeParent asks the owning
 * TimeLimitRewardVpFragment to close the whole dialog.
 */
package com.zalranor.detective.module.home.fragments.timelimitreward

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.PopupActivityRefreshEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.PayCancelBean
import com.zalranor.detective.model.source.bean.ShowPropBean
import com.zalranor.detective.model.source.bean.TimeLimitBean
import com.zalranor.detective.model.source.response.FirstRechargeResponse
import com.zalranor.detective.model.source.response.OppopupPayRes
import com.zalranor.detective.model.source.response.PopuDetailsResponse
import com.zalranor.detective.model.source.response.ProductItem
import com.zalranor.detective.model.source.response.ProductResponse
import com.zalranor.detective.model.source.response.PurchaserRequest
import com.zalranor.detective.model.source.response.SalePackDetailResponse
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckFragment
import com.zalranor.detective.module.game.product.pay.payprecheck.PayPrecheckListener
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.home.HomeActivity
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.customtablayout.ScaleCircleNavigator
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.fragment_user_time_limit_reward.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil

class TimeLimitRewardFragment : BaseKtFragment(), PiaContentContract.View2 {
    /**
     * Upper bound for curSelectedCount. The item click handler enforces it as a cap, and the popup
     * confirm button requires it to be reached. showFirstRecharge and showSalePack set it to the
     * product count; showPopup sets it to select_cnt minus fixedRewardCount.
     */
    private var maxSelected = 0

    // number of rewards with select_type 1
    private var fixedRewardCount = 0

    private var mPresenter: PiaContentContract.Presenter? = null

    private var adapter:TimeLimitRewardAdapter? = null

    private var bean:TimeLimitBean? = null

    private var countDownTimer: CountDownTimer? = null

    /**
     * Count of checked select_type 2 items. The item click handler keeps it equal to the number of
     * such items whose isCheck is true.
     */
    var curSelectedCount = 0

    private var size = 0

    private var position = 0

    companion object {
        /**
         * The keys "bean", "size" and "position" must match the ones loadData reads back. size
         * also becomes the indicator's dot count.
         */
        fun newInstance(timeLimitBean: TimeLimitBean,size:Int,position:Int): TimeLimitRewardFragment {
            val args = Bundle()
            args.putParcelable("bean", timeLimitBean)
            args.putInt("size", size)
            args.putInt("position", position)
            val fragment = TimeLimitRewardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        // Assigning flags replaces every other paint flag, including anti-aliasing, rather than
        // adding strike-through to them.
        tvOriginalPrice.paint.flags = (Paint.STRIKE_THRU_TEXT_FLAG)
        ClickUtils.applyPressedViewScale(rlConfirm,ivClosed)
        ivClosed.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                closeParent()
            }
        })
    }

    /**
     * Does nothing when this fragment is not hosted by a TimeLimitRewardVpFragment, so the dialog
     * then stays open.
     */
    private fun closeParent() {
        val parentFragment = getParentFragment()
        if (parentFragment != null && parentFragment is TimeLimitRewardVpFragment) {
            parentFragment.closeDialog()
        }
    }

    override fun loadData() {
        position = arguments?.getInt("position")?:0
        size = arguments?.getInt("size")?:0
        // With the fallback bean, the bean!! below cannot throw, even if the arguments are
        // missing.
        bean = arguments?.getParcelable<TimeLimitBean>("bean") ?: TimeLimitBean(0, "")
        TimeLimitRewardPresenter(this)
        // mPresenter is only set through onSuccess2. If that has not happened yet, the load is
        // skipped without any error.
        mPresenter?.loadRewards(bean!!)
        // Runs even when the reward load was skipped, so the page indicator is always set up.
        initIndicator(size)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_user_time_limit_reward

    }

    /**
     * fixedRewardCount is never reset, so calling this method twice counts the fixed rewards
     * twice. showPopup subtracts whatever total has been counted by the time it runs.
     */
    override fun showRewards(rewards: List<ProductItem>) {
        for (reward in rewards) {
            if (reward.select_type == 1) {
                fixedRewardCount++
            }
        }
        // Span count follows the list size and is capped at 3. For example, 2 rewards give 2
        // columns with the "two" item layout, and 5 rewards give 3 columns with the "three"
        // layout.
        if (rewards.isNotEmpty()) {
            var size = 1
            if (rewards.size == 1) {
                size = 1
                rvRewards.layoutManager = GridLayoutManager(myContext, size)
            } else if (rewards.size == 2) {
                size = 2
                rvRewards.layoutManager = GridLayoutManager(myContext, size)
            } else {
                size = 3
                rvRewards.layoutManager = GridLayoutManager(myContext, size)
            }
            val layoutId = when (size) {
                1, 2 -> {
                    R.layout.item_user_regression_reward_two
                }
                3 -> {
                    R.layout.item_user_regression_reward_three
                }
                else -> {
                    R.layout.item_user_regression_reward_three
                }

            }
            // With no item animator, notifyItemChanged rebinds a toggled item in place instead of
            // playing the default change animation.
            rvRewards.itemAnimator = null

            val mAdapter = TimeLimitRewardAdapter(layoutId)
            mAdapter.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val datas = mAdapter.getItem(position) as ProductItem
                    when (datas.select_type) {
                        2 -> {
                            // Once the limit is reached, only unchecking is allowed. For example,
                            // with maxSelected 2 and curSelectedCount 2, tapping an unchecked item
                            // shows the toast, while tapping a checked item drops the count to 1.
                            if (curSelectedCount >= maxSelected && !datas.isCheck) {
                                com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.out_of_count_limit))
                                return
                            }

                            if (datas.isCheck) {
                                curSelectedCount--
                                datas.isCheck = false
                            } else {
                                curSelectedCount++
                                datas.isCheck = true
                            }
                            mAdapter.notifyItemChanged(position)
                        }
                        else -> {
                            // Items of any other select_type cannot be selected; tapping one opens
                            // a detail dialog built from its fields instead.
                            val bean = ShowPropBean()
                            bean.propId = datas.ori_id.toString()
                            bean.propDes = datas.brief
                            bean.propName = datas.name
                            bean.propImage = datas.image
                            bean.type = datas.ref_cate
                            bean.propType = datas.prop_type
                            DialogUtils2.openPropDetail(myContext, datas.ori_type, bean)
                        }
                    }

                }
            }

            // The adapter is bound first and only then given data, and the field is assigned so
            // that showPopup's confirm handler can read the check states later.
            mAdapter.bindToRecyclerView(rvRewards)
            adapter = mAdapter
            adapter?.setNewData(rewards)
        }
    }

    /**
     * Shows the precheck dialog first; the pay dialog opens only after onPrecheckSuccess. res is
     * present only when payment comes from onPayResult, so only that path can cancel a server
     * order on failure.
     */
    private fun startPay(productId: String, price: String, priceDollar: String, name: String, res: OppopupPayRes? = null) {
        val payPrecheckFragment = PayPrecheckFragment.newInstance(productId)
        payPrecheckFragment.setListener(object : PayPrecheckListener {
            override fun onPrecheckSuccess() {
                // The Google channel is given the dollar price and every other channel the plain
                // price string.
                val payFragment = PayFragment.newInstance(0, name, if (ChannelUtils.isGoogleChannel()) priceDollar else price, productId)
                payFragment.setResultListener(object : PayFragment.PayResultListener {
                    override fun onPayCompleted() {
                        EventBusUtils.post(PopupActivityRefreshEvent(true))
                        closeParent()
                    }

                    // A failure reported by the pay dialog leaves the dialog open. The cancel
                    // request is sent only when an order exists, carrying its order_no and the
                    // error message.
                    override fun onPayError(msg: String) {
                        res?.apply {
                            mPresenter?.cancelPayment(PayCancelBean(res.order_no, msg, 1))
                        }
                    }
                })
                payFragment.show(childFragmentManager, "payFragment")
            }

            // A failed precheck never opens the pay dialog. The order, when there is one, is
            // cancelled with a fixed reason.
            override fun onPrecheckFailure() {
                res?.apply {
                    mPresenter?.cancelPayment(PayCancelBean(res.order_no, "prepay failed", 1))
                }
            }
        })

        payPrecheckFragment.show(childFragmentManager, "PayPrecheckFragment")
    }

    override fun showResultMessage(msg: String, type: Int) {
        ToastUtils.showToast(msg)
        // A type of 2 also calls reloadUserDetail on HomeActivity before closing. Any
        // other value only shows the toast and closes.
        if(type ==2){
            var activity = getActivity()
            if(activity!=null&& activity is HomeActivity){
                activity.reloadUserDetail()
            }
        }
        closeParent()
    }

    override fun showToast(msg: String) {
        ToastUtils.showToast(msg)
        closeParent()
    }

    /**
     * "#0.00" always gives two decimals and at least one integer digit, so 6 becomes "6.00" and
     * 0.5 becomes "0.50".
     */
    override fun showProduct(product: ProductResponse.ItemsBean) {
        val decimalFormat = DecimalFormat("#0.00")
        startPay(product.id, decimalFormat.format(product.price), decimalFormat.format(product.price_dollar), product.name)
    }

    /**
     * Sets up the first-recharge variant. The confirm button's behaviour depends on btn_action,
     * and the selection counter, original price and countdown are hidden.
     */
    override fun showFirstRecharge(rechargeResponse: FirstRechargeResponse) {
        maxSelected = rechargeResponse.products.size
        val action = rechargeResponse.btn_action
        rlConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                if (!TextUtils.isEmpty(action)) {
                    // "direct" needs a non-empty direct_product_id and only requests product info;
                    // showProduct then starts payment when it is called. "recharge" acts only
                    // while the fragment is attached. An empty or unknown action makes the tap do
                    // nothing.
                    when (action) {
                        "direct" -> if (!TextUtils.isEmpty(rechargeResponse.direct_product_id)) {
                            val productId = rechargeResponse.direct_product_id
                            mPresenter?.getProductInfo(productId)
                        }
                        "recharge" -> if (isAdded) {
                            // The product page opens only when SPUtils.getInstance().getInt("pay_time_number") is zero
                            // or less. The dialog closes either way.
                            if (SPUtils.getInstance().getInt("pay_time_number") <= 0) {
                                startActivity(ProductActivity.createIntent(activity, "首次充值_充值按钮"))
                            }
                            closeParent()
                        }
                        "grant" -> {
                            // The grant request leaves the dialog open here; showResultMessage or
                            // showToast close it when they are called.
                            mPresenter?.claimFirstRecharge()
                        }
                    }
                }
            }
        })

        tvSelctNum.visibility = View.GONE
        tvTopDescribe.text = rechargeResponse.brief
        tvBottomTip.text = rechargeResponse.description
        ImageLoader.loadResource(tvTitleImage, R.drawable.ic_first_recharge_head)
        tvTipPrice.text = rechargeResponse.btn_text
        tvOriginalPrice.visibility = View.GONE
        llCountDown.visibility = View.GONE
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE//设为矩形
        drawable.cornerRadius = DisplayUtils.dp2px(myContext, 16.0f).toFloat()
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; these
        // constants are in the #RRGGBB form it accepts.
        drawable.setColor(Color.parseColor("#956EFF"))
        drawable.setStroke(DisplayUtils.dp2px(myContext, 12.0f), Color.parseColor("#AA8BFF"))
        llContent.background = drawable
        imgdibg.visibility = View.VISIBLE
    }

    /**
     * Sets up the sale-pack variant. The confirm button always starts payment for order_info, with
     * no selection check.
     */
    override fun showSalePack(salePackDetailResponse: SalePackDetailResponse) {
        maxSelected = salePackDetailResponse.products.size
        rlConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                startPay(salePackDetailResponse.order_info.id, salePackDetailResponse.order_info.price,
                    salePackDetailResponse.order_info.price_dollar, salePackDetailResponse.name)
            }
        })
        tvSelctNum.visibility = View.GONE
        tvTopDescribe.text = salePackDetailResponse.cd_title
        tvBottomTip.text = salePackDetailResponse.brief
        ImageLoader.loadResource(tvTitleImage, R.drawable.ic_head_title)
        val orderInfo = salePackDetailResponse.order_info
        if (orderInfo != null) {
            tvTipPrice.text = orderInfo.showPriceWithUnit
            // Because the flag assignment wipes anti-aliasing, it is switched back on right after.
            tvOriginalPrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvOriginalPrice.paint.isAntiAlias = true
            tvOriginalPrice.text = orderInfo.originShowPriceWithUnit
        }
        if (salePackDetailResponse.cd_seconds <= 0) {
            llCountDown.visibility = View.GONE
        } else {
            llCountDown.setVisibility(View.VISIBLE)
            // Ticks every second. The countdown shows whole seconds remaining, so 90,500 ms left
            // displays as 90 seconds.
            countDownTimer = object : CountDownTimer(salePackDetailResponse.cd_seconds * 1000, 1000) {
                override fun onTick(l: Long) {
                    // Ticks keep arriving until onDestroyView cancels the timer, so views are only
                    // written while the fragment is attached and visible.
                    if (isAdded && isVisible) {
                        val countdownContentSplit =
                            formatCountdown((l / 1000).toInt())
                        // Each character goes into its own box, tv1 to tv6. Only indexes 0 to 5
                        // are written, so any characters beyond the sixth are not shown.
                        for (i in 0 until countdownContentSplit.length) {
                            when (i) {
                                0 -> tv1.text = "" + countdownContentSplit[i]
                                1 -> tv2.text = "" + countdownContentSplit[i]
                                2 -> tv3.text = "" + countdownContentSplit[i]
                                3 -> tv4.text = "" + countdownContentSplit[i]
                                4 -> tv5.text = "" + countdownContentSplit[i]
                                5 -> tv6.text = "" + countdownContentSplit[i]
                            }
                        }
                    }
                }

                override fun onFinish() {}
            }
            countDownTimer?.start()
        }
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE//设为矩形
        drawable.cornerRadius = DisplayUtils.dp2px(myContext, 16.0f).toFloat()
        drawable.setColor(Color.parseColor("#F06048"))
        drawable.setStroke(DisplayUtils.dp2px(myContext, 12.0f), Color.parseColor("#F3806D"))
        llContent.background = drawable
        imgdibg.visibility = View.VISIBLE
    }

    /**
     * Fixed rewards do not count toward the choice. For example, select_cnt 5 with 2 fixed rewards
     * lets the user pick 3, provided showRewards has already counted them.
     */
    override fun showPopup(t: PopuDetailsResponse) {
        maxSelected = t.select_cnt - fixedRewardCount
        rlConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Confirming requires exactly maxSelected picks, because the click handler never
                // lets curSelectedCount go past maxSelected.
                if (curSelectedCount < maxSelected) {
                    com.blankj.utilcode.util.ToastUtils.showShort("还有可选的物品")
                } else {
                    val stringBuilder = StringBuilder()
                    adapter?.apply {
                        // Builds the checked items' ids as a list with a trailing comma. For
                        // example, checked ids 5 and 9 give "5,9,", and no checks give an empty
                        // string.
                        for ((index, item) in (data as List<ProductItem>).withIndex()) {
                            if (item.isCheck) {
                                stringBuilder.append(item.id.toString() + ",")
                            }
                        }
                    }
                    val purchaserBean = PurchaserRequest(t.id.toString(),
                        stringBuilder.toString())
                    // The popup details are passed along so that onPayResult receives them back
                    // with the order result.
                    mPresenter?.purchasePopup(purchaserBean, t)
                }

            }
        })
        tvSelctNum.text = t.sale_tip ?: ""
        tvTopDescribe.text = t.sale_desc ?: ""
        tvBottomTip.text = t.cd_title ?: ""
        ImageLoader.loadUrl(tvTitleImage, t.title_image)
        // A non-empty btn_name takes priority over any price. INVISIBLE keeps the original-price
        // slot's space in the layout, whereas GONE would collapse it. Without btn_name, order_info
        // prices are preferred, then price_info. If neither exists, the price texts are left
        // untouched.
        if (!TextUtils.isEmpty(t.btn_name)) {
            tvTipPrice.text = t.btn_name
            tvOriginalPrice.visibility = View.INVISIBLE
        } else {
            if (t.order_info != null) {
                tvOriginalPrice.visibility = View.VISIBLE
                if (ChannelUtils.isGoogleChannel()) {
                    tvTipPrice.text = "$" + t.order_info.price_dollar
                    tvOriginalPrice.text = if(TextUtils.isEmpty(t.order_info.ori_price_dollar)) "" else "$" + t.order_info.ori_price_dollar
                } else {
                    tvTipPrice.text = "¥" + t.order_info.price
                    tvOriginalPrice.text = if(TextUtils.isEmpty(t.order_info.ori_price)) "" else "¥" + t.order_info.ori_price
                }
            } else if (t.order_info == null) {
                if (t.price_info != null) {
                    tvOriginalPrice.visibility = View.VISIBLE
                    tvTipPrice.text = t.price_info.price.toString()
                    tvOriginalPrice.text = t.price_info.ori_price.toString()
                }
            }

        }

        if (t.cd_seconds <= 0) {
            llCountDown.visibility = View.GONE
        } else {
            llCountDown.visibility = View.VISIBLE
            // Converting to Long before multiplying avoids Int overflow. For example, 3,000,000
            // seconds times 1000 exceeds Int's maximum of 2,147,483,647.
            countDownTimer =
                object : CountDownTimer(t.cd_seconds.toLong() * 1000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                        if (isAdded && isVisible) {
                            val content =
                                formatCountdown((millisUntilFinished / 1000).toInt())
                            for (i in 0 until content.length) {
                                when (i) {
                                    0 -> tv1.text = "" + content[i]
                                    1 -> tv2.text = "" + content[i]
                                    2 -> tv3.text = "" + content[i]
                                    3 -> tv4.text = "" + content[i]
                                    4 -> tv5.text = "" + content[i]
                                    5 -> tv6.text = "" + content[i]
                                }
                            }
                        }

                    }

                    override fun onFinish() {}
                }
            countDownTimer?.start()
        }

        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE//设为矩形
        drawable.cornerRadius = DisplayUtils.dp2px(myContext, 16.0f).toFloat()
        // The server-supplied colors.inside and colors.outside must be strings Color.parseColor
        // accepts; otherwise it throws IllegalArgumentException.
        drawable.setColor(Color.parseColor(t.colors.inside))
        drawable.setStroke(DisplayUtils.dp2px(myContext, 12.0f),
            Color.parseColor(t.colors.outside))
        llContent.background = drawable
        imgdibg.visibility = View.VISIBLE
    }

    /**
     * Splits a second count into hours, minutes and seconds, then joins them, prefixing each value
     * under 10 with the R.string.zeroo text. For example, 3725 becomes hour 1, temp 125, minutes 2
     * and seconds 5.
     */
    fun formatCountdown(countdownTime: Int): String {
        var seconds = 0
        var minutes = 0
        var hour = 0
        val temp = countdownTime % 3600
        // The test includes 3600, so exactly one hour takes this branch and comes out as 1 hour
        // and 0 minutes.
        if (countdownTime >= 3600) {
            hour = countdownTime / 3600
            if (temp != 0) {
                if (temp >= 60) {
                    minutes = temp / 60
                    if (temp % 60 != 0) {
                        seconds = temp % 60
                    }
                } else {
                    seconds = temp;
                }
            }
        } else {
            // Below one hour, hour stays 0. For example, 125 gives minutes 2 and seconds 5, and 59
            // gives minutes 0 and seconds 59.
            minutes = countdownTime / 60
            if (countdownTime % 60 != 0) {
                seconds = countdownTime % 60
            }
        }
        val CountdownContent =
            StringBuilder()
        // Values of 10 or more are appended as they are, so 100 hours or more makes the string
        // longer than the six digit boxes.
        if (hour < 10) {
            CountdownContent.append(StringHelper.getResourceString(R.string.zeroo) + hour)
        } else {
            CountdownContent.append(hour)
        }
        if (minutes < 10) {
            CountdownContent.append(StringHelper.getResourceString(R.string.zeroo) + minutes)
        } else {
            CountdownContent.append(minutes)
        }
        if (seconds < 10) {
            CountdownContent.append(StringHelper.getResourceString(R.string.zeroo) + seconds)
        } else {
            CountdownContent.append(seconds)
        }
        return CountdownContent.toString()
    }

    /**
     * A payable popup (no btn_name and an order_info) goes to payment carrying the order result t,
     * so a failure can cancel it. Any other popup is treated as completed: listeners are told to
     * refresh and the dialog closes.
     */
    override fun onPayResult(t: OppopupPayRes, popuDetailsResponse: PopuDetailsResponse) {
        if (TextUtils.isEmpty(popuDetailsResponse.btn_name) && popuDetailsResponse.order_info != null) {
            startPay(popuDetailsResponse.order_info.id,
                popuDetailsResponse.order_info.price,
                popuDetailsResponse.order_info.price_dollar,
                popuDetailsResponse.name,
                t)
        } else {
            EventBusUtils.post(PopupActivityRefreshEvent(true))
            closeParent()
        }
    }

    /**
     * The presenter is passed back as a VoidCallback, which gives null when none has
     * been set.
     */
    override fun getPresenter(): VoidCallback? {
        return mPresenter
    }

    override fun onSuccess2(presenter: PiaContentContract.Presenter?) {
        mPresenter = presenter
    }

    /**
     * Only shows the error message; the dialog stays open.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    /**
     * Cancelling here stops ticks that would otherwise keep arriving after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    /**
     * Sets up one dot per page, with the selected dot white. A single page hides the indicator.
     */
    private fun initIndicator(length:Int) {
        val scaleCircleNavigator = ScaleCircleNavigator(myContext)
        scaleCircleNavigator.circleCount = length
        scaleCircleNavigator.setMaxRadius(UIUtil.dip2px(context, 5.0))
        scaleCircleNavigator.setMinRadius(UIUtil.dip2px(context, 4.0))
        scaleCircleNavigator.normalCircleColor = resources.getColor(R.color.gray_95)
        scaleCircleNavigator.selectedCircleColor = resources.getColor(R.color.white)
        migicIndicator.navigator = scaleCircleNavigator
        if (length == 1) {
            migicIndicator.visibility = View.GONE
        }
        val parentFragment = getParentFragment()
        // When the parent is not a TimeLimitRewardVpFragment, the safe cast gives null and no
        // pager is passed to bind.
        ViewPagerHelper.bind(migicIndicator, (parentFragment as? TimeLimitRewardVpFragment)?.getViewPager())
    }
}
