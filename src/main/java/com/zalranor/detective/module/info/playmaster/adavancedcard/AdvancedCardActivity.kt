/*
 * Shows two card tiers, their reward texts and up to seven reward images, and starts the purchase
 * of either tier. In initData, building the presenter registers it back through onSuccess2;
 * loadCardInfo then fetches the card info, and showCardInfo fills the views and stores both items
 * and the purchased flag. A buy click reads that stored state and asks the presenter to preload an
 * order; the presenter answers with showPay, which opens the payment sheet. When payment
 * completes, a purchase event is posted and the card info is reloaded, so the buttons switch to
 * their purchased look. Until the first showCardInfo the items are null, so buy clicks do nothing.
 */
package com.zalranor.detective.module.info.playmaster.adavancedcard

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.MasterPurcahseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.AdvancedCardInfoResponse
import com.zalranor.detective.model.source.response.AdvancedCardItem
import com.zalranor.detective.model.source.response.AdvancedCardRewardItem
import com.zalranor.detective.module.game.product.pay.PayFragment
import com.zalranor.detective.module.info.playmaster.buylevel.PayInfo2
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.business.session.emoji.ImageSpanAlignCenter
import com.netease.nim.uikit.common.ui.widget.CommonToolBar

class AdvancedCardActivity : BaseActivity(), AdvancedCardContract.AdvancedCardView {
    /**
     * Set only through onSuccess2, which the presenter's constructor calls; every use goes through
     * the null-safe getter.
     */
    private var presenter: AdvancedCardContract.AdvancedCardPresenter? = null
    /**
     * First element of the latest response's items. It is reassigned only when the list is
     * non-empty, so an empty response keeps the previous value.
     */
    private var advancedItem: AdvancedCardItem? = null
    /**
     * Second element of the latest response's items. It stays null while responses carry fewer
     * than two items, and then the edition buy button does nothing.
     */
    private var editionItem: AdvancedCardItem? = null
    /**
     * Mirrors is_advanced == 1 from the latest response. Both buy handlers check it, so one flag
     * blocks purchase of either tier.
     */
    private var setupDoneAdvanced = false

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AdvancedCardActivity::class.java)
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#282531"))
    }

    /**
     * Returns null until the presenter has registered itself through onSuccess2 in initData.
     */
    fun getAdvancedCardPresenter(): AdvancedCardContract.AdvancedCardPresenter? {
        return this.presenter
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })
        // Both buy buttons get the pressed scale effect.
        ClickUtils.applyPressedViewScale(*arrayOf<View>(findViewById<TextView>(R.id.tvBuyEdition), findViewById<TextView>(R.id.tvBuyAdvanced)))
        // Buys the tier from items[0]: its id and showPrice go to purchase, and the pay sheet
        // opens only after the presenter's order preload succeeds.
        findViewById<TextView>(R.id.tvBuyAdvanced).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isAdvancedPurchased()) {
                    ToastUtils.showToast(getString(R.string.you_have_been_advanced_edition))
                } else {
                    getAdvancedItem()?.let {
                        getAdvancedCardPresenter()?.purchase(PayInfo2(it.id.toString(), it.showPrice.toString(), 0))
                    }
                }
            }
        })
        // Same flow as the advanced button but with items[1]. It shows the same already-purchased
        // toast, because one flag covers both tiers.
        findViewById<TextView>(R.id.tvBuyEdition).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isAdvancedPurchased()) {
                    ToastUtils.showToast(getString(R.string.you_have_been_advanced_edition))
                } else {
                    getEditionItem()?.let {
                        getAdvancedCardPresenter()?.purchase(PayInfo2(it.id.toString(), it.showPrice.toString(), 0))
                    }
                }
            }
        })
    }

    override fun showPay(payInfo: PayInfo2) {
        // Price and product id come from the PayInfo2 that purchase received, so the sheet charges
        // for the clicked item.
        with(PayFragment.newInstance(5, "购买大玩咖等级", payInfo.price, payInfo.productId)) {
            setResultListener(object : PayFragment.PayResultListener {
                override fun onPayCompleted() {
                    // Posts an event with purchaseAdvancedCard set to true so that EventBus
                    // subscribers can react to the purchase.
                    MasterPurcahseEvent().apply {
                        purchaseAdvancedCard = true
                    }.let { EventBusUtils.post(it) }
                    // Reloads from the server so that showCardInfo reads the new is_advanced value
                    // and relabels and recolours both buttons.
                    this@AdvancedCardActivity.getAdvancedCardPresenter()?.loadCardInfo()
                }

                override fun onPayError(payType: String?) {

                }
            })
            show(supportFragmentManager, "payFragment")
        }
    }

    override fun initData() {
        // The presenter registers itself through onSuccess2
        AdvancedCardPresenterImpl(this)
        // This works only because the constructor on the previous line has already stored the
        // presenter. Swapping the two lines would make this call a silent no-op.
        getAdvancedCardPresenter()?.loadCardInfo()

        // The comparison multiplies instead of dividing, so it stays in integers. Example:
        // 1080x2340 gives 18360 < 21060, a taller screen, so the bottom tips show. 1080x1920 gives
        // 18360 vs 17280, so the middle tips show.
        val windowWidth = DisplayUtils.getScreenWidth(this)
        val windowHeight = DisplayUtils.getScreenHeight(this)
        // Screens taller than 17:9 show the tips at the bottom
        if (windowWidth * 17 < windowHeight * 9) {
            findViewById<TextView>(R.id.tvTipsBottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTipsMiddle).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvTipsBottom).visibility = View.GONE
            findViewById<TextView>(R.id.tvTipsMiddle).visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_play_master_advanced_card

    fun getAdvancedItem(): AdvancedCardItem? {
        return this.advancedItem
    }

    fun getEditionItem(): AdvancedCardItem? {
        return editionItem
    }

    fun isAdvancedPurchased(): Boolean {
        return setupDoneAdvanced
    }

    override fun showCardInfo(cardInfo: AdvancedCardInfoResponse) {
        // Only the exact value 1 counts as purchased; 0 or any other value takes the unpurchased
        // branch.
        if (cardInfo.is_advanced == 1) {
            setupDoneAdvanced = true
            // When purchased, both buttons turn grey, not just the one that was bought.
            findViewById<TextView>(R.id.tvBuyEdition).setBackgroundResource(R.drawable.bg_radius_15_solid_ccc)
            findViewById<TextView>(R.id.tvBuyAdvanced).setBackgroundResource(R.drawable.bg_radius_15_solid_ccc)
        } else {
            setupDoneAdvanced = false
            findViewById<TextView>(R.id.tvBuyEdition).setBackgroundResource(R.drawable.bg_radius_15_solid_yellow)
            findViewById<TextView>(R.id.tvBuyAdvanced).setBackgroundResource(R.drawable.bg_radius_15_solid_yellow)

        }
        // With an empty items list, the advanced-tier views and advancedItem keep whatever they
        // showed before.
        if (cardInfo.items.isNotEmpty()) {
            advancedItem = cardInfo.items[0]
            // An empty reward clears the text, so a reward from an earlier response does not
            // linger.
            if (TextUtils.isEmpty(advancedItem?.advanced_reward)) {
                findViewById<TextView>(R.id.tvAdvancedDes).text = ""
            } else {
                bindRewardText(R.drawable.ic_checked_yellow, advancedItem?.advanced_reward, findViewById(R.id.tvAdvancedDes))
            }
            // With no extra reward, the title is removed but the extra text stays INVISIBLE, so it
            // keeps its space in the layout.
            if (TextUtils.isEmpty(cardInfo.items[0].extra_reward)) {
                findViewById<TextView>(R.id.tvAdvancedTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvAdvancedExtra).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tvAdvancedTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAdvancedExtra).visibility = View.VISIBLE
                bindRewardText(R.drawable.ic_checked_yellow, advancedItem?.extra_reward, findViewById(R.id.tvAdvancedExtra))
            }
            if (setupDoneAdvanced) {
                findViewById<TextView>(R.id.tvBuyAdvanced).text = getString(R.string.yi_buyed_advance_edition)
            } else {
                // The currency sign depends on the channel. Example: showPrice 30 on a non-Google
                // channel gives "¥30  " followed by the buy string.
                findViewById<TextView>(R.id.tvBuyAdvanced).text = if (ChannelUtils.isGoogleChannel()) {
                    "$" + advancedItem?.showPrice + "  " + StringHelper.getResourceString(R.string.buy)
                } else {
                    "¥" + advancedItem?.showPrice + "  " + StringHelper.getResourceString(R.string.buy)
                }
            }
        }

        // Handles the edition tier only when a second item exists; otherwise its views stay
        // untouched.
        if (cardInfo.items.size > 1) {
            editionItem = cardInfo.items[1]
            if (TextUtils.isEmpty(editionItem?.advanced_reward)) {
                findViewById<TextView>(R.id.tvEditionDes).text = ""
            } else {
                bindRewardText(R.drawable.ic_checked_yellow, editionItem?.advanced_reward, findViewById(R.id.tvEditionDes))
            }
            if (TextUtils.isEmpty(cardInfo.items[1].extra_reward)) {
                findViewById<TextView>(R.id.tvEditionTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvEditionExtra).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tvEditionTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvEditionExtra).visibility = View.VISIBLE
                // The edition's extra reward uses the red check icon, while every other reward
                // text uses the yellow one.
                bindRewardText(R.drawable.ic_checked_red, editionItem?.extra_reward, findViewById(R.id.tvEditionExtra))
            }
            if (setupDoneAdvanced) {
                findViewById<TextView>(R.id.tvBuyEdition).text = getString(R.string.yi_buyed_advance_edition)
            } else {
                findViewById<TextView>(R.id.tvBuyEdition).text = if (ChannelUtils.isGoogleChannel()) {
                    "$ " + editionItem?.showPrice + "  " + getString(R.string.buy)
                } else {
                    "¥" + editionItem?.showPrice + "  " + getString(R.string.buy)
                }
            }
        }

        // Runs whatever the item count is, because the reward images come from cos_image and not
        // from items.
        bindRewardBalls(cardInfo.cos_image)
    }

    private fun bindRewardItem(imageView: ImageView, textView: TextView, item: AdvancedCardRewardItem) {
        textView.text = item.name
        ImageLoader.loadUrl(imageView, item.image)
    }

    /**
     * Fills at most seven fixed slots in order. Example: a 3-element list binds slots one to three
     * and leaves slots four to seven unchanged; elements past the seventh are ignored.
     */
    private fun bindRewardBalls(list: List<AdvancedCardRewardItem>) {
        for (i in 0..6) {
            when (i) {
                0 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallOne), findViewById(R.id.tvBallOne), list[i])
                    }
                }

                1 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallTwo), findViewById(R.id.tvBallTwo), list[i])
                    }
                }

                2 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallThree), findViewById(R.id.tvBallThree), list[i])
                    }
                }

                3 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallFour), findViewById(R.id.tvBallFour), list[i])
                    }
                }

                4 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallFive), findViewById(R.id.tvBallFive), list[i])
                    }
                }

                5 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallSix), findViewById(R.id.tvBallSix), list[i])
                    }
                }

                6 -> {
                    if (list.size > i) {
                        bindRewardItem(findViewById(R.id.ivBallSeven), findViewById(R.id.tvBallSeven), list[i])
                    }
                }
            }
        }
    }

    /**
     * Clears the view first, so a null or empty source leaves it blank. Otherwise each
     * "\n"-separated line gets a leading icon, so "A\nB" becomes icon A, newline, icon B. After
     * the isEmpty check, the !! on the next lines cannot fail.
     */
    private fun bindRewardText(type: Int, source: String?, toTextView: TextView) {
        toTextView.text = ""
        if (TextUtils.isEmpty(source)) {
            return
        }

        val des = source!!.split("\n").iterator()
        while (des.hasNext()) {
            // The icon span covers the first two placeholder characters, and the trailing space
            // separates the icon from the text.
            val sb = SpannableString("12 ")
            val icon = ImageSpanAlignCenter(resources.getDrawable(type))
            sb.setSpan(icon, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            toTextView.append(sb)
            toTextView.append(des.next())
            // A newline is added only between lines, never after the last one.
            if (des.hasNext()) {
                toTextView.append("\n")
            }

        }

    }

    /**
     * Called from the presenter's init block during construction.
     */
    override fun onSuccess2(presenter: AdvancedCardContract.AdvancedCardPresenter?) {
        this.presenter = presenter
    }

    /**
     * Exposes the same presenter object as a VoidCallback, whose dispose releases its
     * subscriptions.
     */
    override fun getPresenter(): VoidCallback? {
        return this.presenter
    }

    /**
     * The exception may be null; its message is passed to the toast as is.
     */
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }
}
