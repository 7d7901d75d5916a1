/*
 * Shows the user's big-member status on two tabs and lets them buy, renew or give membership.
 * Loading runs as a chain: refreshData asks the presenter for member info, showVipInfo fills the
 * header and sets isVip and then asks for products, and showProductInfo prices the first product
 * using that isVip. Buying opens VipBuyDialogFragment. Giving either opens that dialog or picks a
 * friend through ContactListActivity, and the picked friend becomes a giveVip call. A gift success
 * or a BuyVipSuccessEvent from the event bus reloads member info, which restarts the chain.
 */
package com.zalranor.detective.module.info.bigvip.vippage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import com.velvivik.base.ApiUrls
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.event.BuyVipSuccessEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.SendBigVipBean
import com.zalranor.detective.model.source.response.ProductInfoItem
import com.zalranor.detective.model.source.response.ProductInfoRes
import com.zalranor.detective.model.source.response.VipInfoRes
import com.zalranor.detective.module.info.bigvip.buyvip.VipBuyDialogFragment
import com.zalranor.detective.module.info.bigvip.vipbenefit.BigVipBenefitFragment
import com.zalranor.detective.module.info.bigvip.vipprefecture.BigVipPrefectureFragment
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.ChannelUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.zalranor.detective.view.teenmode.AuthRequiredDialog
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.common.util.sys.TimeUtil
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_big_vip_page.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.Subscribe

/**
 * 剧本大会员 大会员页面
 */
class BigVipPageActivity : BaseActivity(), BigVipContract.BigVipView {
    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.view_for_status_bar))
    }


    /**
     * Set by showVipInfo before products load, so the price text in showProductInfo picks the
     * renew or open wording.
     */
    private var isVip: Boolean = false
    /**
     * Null until the first showVipInfo. While it is null the avatar and give buttons do nothing,
     * and onActivityResult reads the gift ticket from it.
     */
    var vipInfo: VipInfoRes? = null
    /** The products of the last showProductInfo, which the buy dialog offers. */
    private var products: List<ProductInfoItem> = emptyList()
    /**
     * Stays null until the presenter calls onSuccess2, so every presenter call goes through a safe
     * call and is skipped before then.
     */
    private var presenter: BigVipContract.BigVipPresenter? = null
    /**
     * Source tag read from the launching intent and sent with the page-visit and buy analytics.
     */
    var enterFrom: String = ""

    /**
     * One no-double-click listener shared by the avatar, give and buy buttons, which branches on
     * the view id.
     */
    private val clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.ivAvatar -> {
                    // Opens the profile of the stored current user id rather than anything in the
                    // loaded info, and fires only once vipInfo is loaded.
                    vipInfo?.let { vipInfo ->
                        startActivity(
                            UserProfileActivity.createIntent(
                                this@BigVipPageActivity,
                                UserPreferences.getInstance().getUserId(),
                            ))
                    }
                }
                R.id.tvGiveVip -> {
                    // With teen mode on and the unnamed flag set, the auth dialog is built and the
                    // give action stops there.
                    if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
                        AuthRequiredDialog(this@BigVipPageActivity)
                        return
                    }
                    vipInfo?.let { vipInfo ->
                        if (vipInfo.vip_info.gifts == null || vipInfo.vip_info.gifts.size == 0) {
                            VipBuyDialogFragment.factory.newInstance(2, products)
                                .show(supportFragmentManager, "VipBuyDialogFragment")
                            return
                        }
                        // Opens the friend picker with a tip built from the first gift's name. The
                        // chosen friend comes back through onActivityResult under
                        // REQUEST_CHOOSE_FRIEND.
                        val intent = ContactListActivity.newIntent(
                            this@BigVipPageActivity, BigVipPageActivity::class.java.name,
                            "1", String.format(StringHelper.getResourceString(R.string.bigvip_tip), vipInfo.vip_info.gifts[0].name)

                        )
                        // Records the caller name under the "where" extra as well, beside the name
                        // already passed to newIntent.
                        intent.putExtra("where", BigVipPageActivity::class.java.name)
                        startActivityForResult(intent, REQUEST_CHOOSE_FRIEND)
                    }
                }
                R.id.tvBuyVip -> {
                    if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
                        AuthRequiredDialog(this@BigVipPageActivity)
                        return
                    }
                    // Offers every product from the last showProductInfo. Before products have
                    // loaded, this list is empty.
                    VipBuyDialogFragment.factory.newInstance(1, products)
                        .show(supportFragmentManager, "VipBuyDialogFragment")
                }
            }
        }

    }

    /**
     * Wires the three header buttons to the shared listener, and the toolbar to the back action
     * and the rules page.
     */
    override fun initView() {
        ivAvatar.setOnClickListener(clickListener)
        tvGiveVip.setOnClickListener(clickListener)
        tvBuyVip.setOnClickListener(clickListener)

        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                // The toolbar's right image opens the membership rules page in a web view.
                startActivity(CommonWebViewActivity.newIntent(this@BigVipPageActivity, ApiUrls.getWebUrl("/rules/big_vip")))
            }

        })
    }


    override fun initData() {
        // The presenter registers itself back through onSuccess2. It must be built before
        // refreshData, or presenter stays null and nothing loads.
        BigVipPagePresenter(this)
        EventBusUtils.register(this)

        // When the extra is missing, toString turns the null into the text "null", and that text
        // is then tracked as the source.
        enterFrom = intent?.getStringExtra(LAUNCHER_ENTER_FROM).toString()
        AnalyticsTracker.trackPageVisit("剧本大会员详情", enterFrom)

        // Titles and fragments are added in the same order, so tab i shows fragment i: the rights
        // page first, then the prefecture page.
        val tabTitles = arrayListOf<String>()
        val tabFragments = arrayListOf<Fragment>()


        tabTitles.add(StringHelper.getResourceString(R.string.vip_rights))
        tabTitles.add(StringHelper.getResourceString(R.string.vip_prefecture))
        tabFragments.add(BigVipBenefitFragment.newInstance())
        tabFragments.add(BigVipPrefectureFragment.newInstance())
        initTabs(tabTitles)
        vpBigVip.adapter = CommonAdapter(supportFragmentManager, tabFragments, tabTitles)
        // The binding makes the indicator follow swipes of the pager. Taps work the other way,
        // through the title click handlers set in initTabs.
        ViewPagerHelper.bind(miTabs, vpBigVip)
        refreshData()
    }

    /**
     * Public entry point for a reload. It asks only for member info, because products follow from
     * showVipInfo.
     */
    fun refreshData() {
        presenter?.loadVipInfo()

    }

    /**
     * Builds the tab strip: one scaling title for each entry in titles, plus a rounded line under
     * the selected one.
     */
    private fun initTabs(titles: ArrayList<String>) {
        val normalColor: Int = resources.getColor(R.color.gray_v4)
        val selectedColor: Int = Color.parseColor("#FAEFDF")
        val lineWidth: Int = DisplayUtils.dp2px(this, 14f)
        val lineHeight: Int = DisplayUtils.dp2px(this, 2f)
        // Half the line height rounds the line ends fully. For example, if dp2px gives 6 px for 2
        // dp, the radius is 3 px.
        val roundRadius: Int = lineHeight / 2

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val commonPagerTitleView = ScaleTransitionPagerTitleView(context, 0.93f)
                commonPagerTitleView.text = titles[i]
                commonPagerTitleView.textSize = 16f
                commonPagerTitleView.normalColor = normalColor
                commonPagerTitleView.selectedColor = selectedColor
                // Tapping a title moves the pager to that tab, and the indicator then follows
                // through the binding in initData.
                commonPagerTitleView.setOnClickListener {
                    vpBigVip.currentItem = i
                }

                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY

                indicator.yOffset = 5f

                indicator.lineHeight = lineHeight.toFloat()
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = roundRadius.toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2F)
                indicator.setColors(
                    Color.parseColor("#FBF5EB"), Color.parseColor("#F7E1C3")
                )

                return indicator
            }
        }
        miTabs.navigator = commonNavigator
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Called back by the presenter when it is built in initData. This is the only place presenter
     * is set.
     */
    override fun onSuccess2(presenter: BigVipContract.BigVipPresenter) {
        this.presenter = presenter
    }

    override fun showVipInfo(vipInfoRes: VipInfoRes) {
        vipInfo = vipInfoRes


        // Both null and empty gifts count as zero and show the plain give label. With 3 gifts, for
        // example, 3 is formatted into the count label.
        if ((vipInfoRes.vip_info.gifts?.size ?: 0) > 0) {
            tvGiveVip.text = String.format(StringHelper.getResourceString(R.string.vip_give_num), vipInfoRes.vip_info.gifts?.size ?: 0)
        } else {
            tvGiveVip.text = StringHelper.getResourceString(R.string.vip_give)
        }
        ImageLoader.loadCircleUrl(ivAvatar, vipInfoRes.user_info.avatar)
        tvName.text = vipInfoRes.user_info.nickname
        if (vipInfoRes.vip_info.is_vip) {
//大会员
            tvBuyVip.text = StringHelper.getResourceString(R.string.renew)
            isVip = true
            sivVipTag.visibility = View.VISIBLE
            // expired_at is treated as seconds: times 1000 gives milliseconds for formatting, so
            // 1700000000 becomes 1700000000000. The raw seconds are what goes to preferences.
            tvVipStatus.text = TimeUtil.getDateTimeString(vipInfoRes.vip_info.expired_at * 1000, "yyyy.MM.dd") + " 到期"
            UserPreferences.getInstance().setBigVipExpired(vipInfoRes.vip_info.expired_at)
        } else {
//非大会员
            tvBuyVip.text = StringHelper.getResourceString(R.string.buy)
            isVip = false
            sivVipTag.visibility = View.GONE
            tvVipStatus.text = StringHelper.getResourceString(R.string.not_open_script_member)
        }

        // Products load only after member info, so isVip is already set when showProductInfo
        // chooses its wording.
        presenter?.loadProducts()


    }

    override fun showProductInfo(productInfoRes: ProductInfoRes) {
        // Kept even when empty, in which case the header buy button offers an empty list.
        products = productInfoRes.items
        if (productInfoRes.items.isNotEmpty()) {
            val item = productInfoRes.items[0]
            // The Google channel shows price_dollar and other channels show price. Either way, the
            // wording is renew or open depending on isVip.
            if (ChannelUtils.isGoogleChannel()) {
                tvBuyPrice.text = if (isVip) {
                    String.format(StringHelper.getResourceString(R.string.promptly_renew_count_month_google), item.price_dollar)
                } else {
                    String.format(StringHelper.getResourceString(R.string.promptly_open_count_month_google), item.price_dollar)
                }
            } else {
                tvBuyPrice.text = if (isVip) {
                    String.format(StringHelper.getResourceString(R.string.promptly_renew_count_month), item.price)
                } else {
                    String.format(StringHelper.getResourceString(R.string.promptly_open_count_month), item.price)
                }
            }
            // Each call replaces the bar's listener, which buys only the first product, whereas
            // tvBuyVip offers them all. With no items no listener is set, and any earlier one
            // stays in place.
            llBuyVip.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    AnalyticsTracker.trackPlaybookVipBuy(enterFrom)
                    showBuyDialog(item)
                }
            })
        }
    }

    /**
     * Reloads member info so the gift count and label reflect the gift just used.
     */
    override fun onGiveSuccess() {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.vip_give_success))
        presenter?.loadVipInfo()
    }

    /**
     * 开始一次购买
     */
    private fun showBuyDialog(item: ProductInfoItem?) {
        // The same teen-mode check as the header buttons: the auth dialog is built and no purchase
        // starts.
        if (UserPreferences.getInstance().isTeenEnabled() && UserPreferences.getInstance().isUnnamedFlag()) {
            AuthRequiredDialog(this@BigVipPageActivity)
            return
        }
        // listOfNotNull turns a null item into an empty list rather than a list holding null.
        VipBuyDialogFragment.factory.newInstance(1, listOfNotNull(item))
            .show(supportFragmentManager, "VipBuyDialogFragment")
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    /**
     * GONE also frees the bar's layout space, unlike INVISIBLE.
     */
    fun setBuyVipVisible(visible: Boolean) {
        if (visible) {
            llBuyVip?.visibility = View.VISIBLE
        } else {
            llBuyVip?.visibility = View.GONE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result with data from the friend picker, so a cancelled pick sends
        // nothing.
        if (requestCode == REQUEST_CHOOSE_FRIEND && resultCode == Activity.RESULT_OK && data != null) {
            val userId = data.getStringExtra("user_id")
            val sendBigVipBean = SendBigVipBean()
            sendBigVipBean.to_uid = userId
            // Sends the ticket of the first gift, the same gift whose name the picker's tip
            // showed. The ticket is null if vipInfo or gifts is null.
            sendBigVipBean.ticket = vipInfo?.vip_info?.gifts?.get(0)?.ticket
            presenter?.giveVip(sendBigVipBean)
        }
    }

    /**
     * Main-thread delivery lets the reload touch views. The subscription lasts from the register
     * in initData to onDestroy.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(event: BuyVipSuccessEvent) {
        //刷新数据
        presenter?.loadVipInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initData, so the bus stops delivering to this activity once
        // it is destroyed.
        EventBusUtils.unregister(this)

    }

    override fun getLayoutId(): Int = R.layout.activity_big_vip_page


    /**
     * Builds the launch intents. enterFrom may be null and is stored under LAUNCHER_ENTER_FROM for
     * initData to read.
     */
    companion object launcher {

        /** @param enterFrom : 入口*/
        @JvmStatic
        fun createIntent(context: Context, enterFrom: String?): Intent {
            val intent = Intent(context, BigVipPageActivity::class.java)
            intent.putExtra(LAUNCHER_ENTER_FROM, enterFrom)
            return intent
        }

        /** The same intent, under the name some callers use. */
        @JvmStatic
        fun newIntent(context: Context, enterFrom: String?): Intent = createIntent(context, enterFrom)


        const val LAUNCHER_ENTER_FROM = "enterFrom"
        /**
         * Request code sent with the friend picker and matched in onActivityResult.
         */
        const val REQUEST_CHOOSE_FRIEND = 153
    }


}
