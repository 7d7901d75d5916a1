/*
 * Shows the diamond monthly card panel. It loads card details through a presenter, fills in the
 * instant and daily reward sections, and sets the action button to claim today's reward, show it
 * as already claimed, or start a purchase. The presenter field is only set through onSuccess2, and
 * every call on it is null-safe. Purchasing opens PayFragment. Both a completed payment and a
 * successful claim reload the details, so the status and button reflect the new state.
 */
package com.zalranor.detective.module.info.pannel.fragments.diamondcard

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.ApiUrls
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.BaseResponse
import com.zalranor.detective.model.source.response.DiamondCardDetailResponse
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.teenmode.AuthRequiredDialog
import kotlinx.android.synthetic.main.fragment_pannel_diamond_card.*

class PannelCardFragment : BaseKtFragment(), DiamondCardContract.View2 {
    // Defaults to empty when the argument is missing; it is used only as a label in the analytics
    // calls.
    private var itemName = ""

    companion object {
        /**
         * Both values go into the arguments Bundle, which keeps them across fragment recreation;
         * loadData reads them back under the same keys.
         */
        fun newInstance(
            enterFrom: String?,
            itemName: String,
        ): PannelCardFragment {
            val fragment = PannelCardFragment()
            fragment.arguments = Bundle().apply {
                putString("itemName", itemName)
                putString("enterFrom", enterFrom)
            }
            return fragment
        }
    }

    private var enterFrom: String? = null

    // Null until onSuccess2 delivers it; every call site uses ?., so calls made before then do
    // nothing.
    private var presenter: DiamondCardContract.Presenter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_pannel_diamond_card
    }

    override fun initView() {
        ClickUtils.applyPressedViewScale(tvAction)
        // The terms text is appended after the prompt, and its span covers its whole length from 0
        // to terms.length, so TermsClickableSpan styles all of it.
        val builder = SpannableStringBuilder(StringHelper.getResourceString(R.string.Please_read_before_opening))
        val terms = SpannableString(
            StringHelper.getResourceString(R.string.terms_of_service)
        )
        terms.setSpan(TermsClickableSpan(), 0, terms.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(terms)
        // Clicks are handled on the whole description view and open the agreement web page; the
        // span itself only styles the text.
        tvDiamondCardDes.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                startActivity(
                    CommonWebViewActivity.newIntent(
                        myContext,
                        ApiUrls.getWebUrl(
                            "/mp/agreement"
                        )
                    )
                )
            }
        })
        tvDiamondCardDes.text = builder
    }

    override fun loadData() {
        // The new presenter is not stored here; it reaches the presenter field only through
        // onSuccess2, so the loadDetail call below does nothing unless that callback has already
        // run.
        DiamondCardPresenter(this)
        enterFrom = arguments?.getString("enterFrom")
        itemName = arguments?.getString("itemName") ?: ""
        presenter?.loadDetail()
    }

    override fun showDetail(userCard: DiamondCardDetailResponse) {
        tvCardPrice.text =
            String.format(StringHelper.getResourceString(R.string.month_price), userCard.price)
        //即时奖励
        val welfareList = userCard.welfare
        // Index 0 is the instant reward and index 1 the daily reward, so both entries are
        // required; with fewer than two, none of these labels or images is updated.
        if (welfareList != null && welfareList.size >= 2) {
            tvRewardNowTitle.text = userCard.welfare!![0].title
            tvDiamondRewardDesNow.text = userCard.welfare!![0].description
            //每日奖励
            tvDailyRewardTitle.text = userCard.welfare!![1].title
            tvDiamondRewardDesDaily.text = userCard.welfare!![1].description
            // Only the first item of the instant reward is shown; an empty item list leaves its
            // name and image as they were.
            if (userCard.welfare!![0].items.size >= 1) {
                tvDiamondRewardNow.text = userCard.welfare!![0].items[0].name
                ImageLoader.loadUrl(ivRewardNowTitle, userCard.welfare!![0].items[0].image)
            }
            // The daily reward needs at least two items, drawn in order as the diamond and the
            // ticket; with only one item, neither is set.
            if (userCard.welfare!![1].items.size >= 2) {
                ImageLoader.loadUrl(ivDailyDiamond, userCard.welfare!![1].items[0].image)
                ImageLoader.loadUrl(ivDailyTicket, userCard.welfare!![1].items[1].image)
                tvDiamondRewardDaily.text = userCard.welfare!![1].items[0].name
                tvTicketRewardDaily.text = userCard.welfare!![1].items[1].name
            }
        }
        when {
            // Branches are checked in order. A valid card not yet claimed today offers the claim.
            // Any card already claimed today shows the claimed state. Everything else offers a
            // purchase. For example, card_valid 1 with card_today_sign 1 takes the second branch,
            // and card_valid 0 with card_today_sign 0 takes the last.
            userCard.card_valid == 1 && userCard.card_today_sign == 0 -> {
                tvCardStatus.text = userCard.card_expired
                val actionText = SpannableString(StringHelper.getResourceString(R.string.Collect_daily_rewards))
                tvAction.text = actionText
                tvAction.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        AnalyticsTracker.trackPannelDailyClick(enterFrom, "领取福利", itemName)
                        presenter?.activateCard()
                    }

                })
            }
            userCard.card_today_sign == 1 -> {
                tvCardStatus.text = userCard.card_expired
                tvAction.text = StringHelper.getResourceString(R.string.get_Today_the_welfare)
                // The same button persists across reloads, so the purchase branch sets isEnabled
                // back to true after this branch has disabled it.
                tvAction.isEnabled = false
            }
            else -> {
                tvCardStatus.text = StringHelper.getResourceString(R.string.not_available)
                tvAction.isEnabled = true
                tvAction.text = StringHelper.getResourceString(R.string.Instant_Account_Setup)
                tvAction.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View) {
                        // When teen mode is on and the unnamed flag is set, an AuthRequiredDialog
                        // is built instead, and no analytics or purchase call is made.
                        if (UserPreferences.getInstance().isTeenEnabled && UserPreferences.getInstance().isUnnamedFlag) {
                            AuthRequiredDialog(myContext)
                        } else {
                            AnalyticsTracker.trackPannelDailyClick(enterFrom, "购买月卡", itemName)
                            AnalyticsTracker.trackBuyMonthcardClick(UserPreferences.getInstance().level)
                            // product_id is converted to a string and sent with the displayed
                            // price.
                            presenter?.purchase(userCard.product_id.toString(), userCard.price)
                        }
                    }
                })
            }
        }
    }

    // Opens PayFragment with this product and price. A completed payment reloads the details,
    // while a payment error does nothing here.
    override fun showPurchaseResult(productId: String, price: String) {
        val payFragment = PayFragment.newInstance(
            0,
            StringHelper.getResourceString(R.string.Buy_diamond_monthly_card),
            price,
            productId
        )
        payFragment.setResultListener(object : PayFragment.PayResultListener {
            override fun onPayCompleted() {
                presenter?.loadDetail()
            }

            override fun onPayError(message: String) {
            }
        })
        payFragment.show(childFragmentManager, "payFragment")
    }

    // After a claim, the server message is shown as a toast and the details are reloaded, which
    // moves the button to the claimed branch once card_today_sign comes back as 1.
    override fun showActivateResult(res: BaseResponse) {
        ToastUtils.showToast(res.msg)
        presenter?.loadDetail()
    }

    // Does nothing on click, because the description view's own listener handles taps; the class
    // only sets how the terms text is drawn.
    class TermsClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {

        }

        /**
         * super is not called, so ClickableSpan's default link colour and underline are not
         * applied; the text is drawn fake-bold and anti-aliased instead.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isFakeBoldText = true
            ds.isUnderlineText = false
            ds.isAntiAlias = true
        }
    }

    // Gives BaseKtFragment the presenter as a VoidCallback; it stays null until onSuccess2 has
    // run.
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: DiamondCardContract.Presenter?) {
        this.presenter = presenter
    }

    // Errors from any presenter request show only the message as a toast; no view state is
    // changed.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
