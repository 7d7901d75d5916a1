/*
 * Shows a tabbed panel screen: the presenter is asked for the tab list, and showTabs keeps only
 * the tab types it knows, building a list of tab items and a list of fragments in the same order.
 * Each kept item gets an icon title view in the MagicIndicator navigator, and ViewPagerHelper
 * binds that navigator to the fragment ViewPager. A red dot badge is put on a tab when it has
 * something to do and the presenter has not recorded it as visited; showing or selecting such a
 * tab reports the visit back. Optional "type" and "param" intent extras are handed to the
 * presenter's locateTab once the tabs exist.
 */
package com.zalranor.detective.module.info.pannel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PannelTabItem
import com.zalranor.detective.model.source.response.PannelTabResponse
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewFragment
import com.zalranor.detective.module.game.product.lucky.goldfragment.GoldFragmentFragment
import com.zalranor.detective.module.info.bigvip.vippage.BigVipPageFragment
import com.zalranor.detective.module.info.pannel.fragments.diamondcard.PannelCardFragment
import com.zalranor.detective.module.info.pannel.fragments.moreactivities.PannelActivitiesFragment
import com.zalranor.detective.module.info.pannel.fragments.orderpackage.OrderPackageFragment
import com.zalranor.detective.module.info.pannel.fragments.pannelchest.PannelChestFragment
import com.zalranor.detective.module.info.pannel.fragments.pannelpackage.PannelPackageFragment
import com.zalranor.detective.module.info.pannel.fragments.recharge.PannelRechargeFragment
import com.zalranor.detective.module.info.pannel.fragments.sign.PannelSignFragment
import com.zalranor.detective.module.info.pannel.fragments.singleactivity.PannelActivityFragment
import com.zalranor.detective.module.info.playmaster.PlayMasterFragment
import com.zalranor.detective.view.customtablayout.dot.DotPagerBag
import com.zalranor.detective.view.customtablayout.dot.IconPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_pannel_tab_page.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule
import java.net.URLDecoder

/**
 * Tabbed panel page: one navigator tab and one fragment per tab returned by the server.
 */
class PannelTabActivity : BaseActivity(), PannelTabContract.View {

    /**
     * Filled only in showTabs, in the same order as the kept tab items, so pager position i and
     * navigator tab i refer to the same tab; selectTab checks indices against this list's size.
     */
    private val fragments = ArrayList<BaseFragment>()

    private var presenter: PannelTabContract.Presenter? = null
    override fun initPresenter() {
        // the presenter registers itself through setPresenter
        PannelTabPresenter(this)
        // Relies on the PannelTabPresenter constructor having already called setPresenter, since
        // the !! throws if presenter is still null; the result is expected back through showTabs
        // or showError.
        presenter!!.loadTabs()

    }

    override fun setPresenter(presenter: PannelTabContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns the same instance set by setPresenter, which is null until that call has run.
     */
    override fun getBasePresenter(): BasePresenter? {
        return presenter
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pannel_tab_page
    }

    override fun setupToolbar() {
        // The toolbar's back action goes through onBackPressed, so it behaves the same as the
        // system back key.
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

    }

    /**
     * Builds one title view per item, and the navigator asks for them by index. Each tab type maps
     * to a pair of normal and selected icons. A type with no branch leaves both ids at 0, and
     * createTabBag then adds no icon. Every type that showTabs keeps has a branch here. "package"
     * and "order-package" share the same icons. The unit is one dp in pixels: at density 3 it is 3
     * px, so the tab height is 96 px.
     */
    private fun setupNavigator(items: List<PannelTabItem>) {
        // In #AARRGGBB form the alpha 0x26 is 38/255, so unselected text is white at about 15%
        // opacity.
        val normalColor = Color.parseColor("#26FFFFFF")
        val selectedColor = Color.WHITE
        val unit = DisplayUtils.dp2px(this, 1f)

        val navigator = CommonNavigator(this)

        val shadowColor = Color.parseColor("#CCF26A28")

        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return items.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val item = items[index]
                var normalIcon = 0
                var selectedIcon = 0
                when (item.type) {
                    "activity" -> {
                        // The title is compared literally against one fixed string, so an activity
                        // tab with any other title, including a changed server title, falls to the
                        // generic activity icons.
                        when (item.title) {
                            "\u56de\u5f52\u798f\u5229" -> {
                                normalIcon = R.drawable.ic_pannel_user_regression_normal
                                selectedIcon = R.drawable.ic_pannel_user_regression_selected
                            }
                            else -> {
                                normalIcon = R.drawable.ic_pannel_activity_normal
                                selectedIcon = R.drawable.ic_pannel_activity_selected
                            }
                        }
                    }
                    "everyday-checkin" -> {
                        normalIcon = R.drawable.ic_pannel_sign_normal
                        selectedIcon = R.drawable.ic_pannel_sign_selected
                    }
                    "month-card" -> {
                        normalIcon = R.drawable.ic_pannel_diamondcard_normal
                        selectedIcon = R.drawable.ic_pannel_diamondcard_selected
                    }
                    "package" -> {
                        normalIcon = R.drawable.ic_pannel_orderpackage_normal
                        selectedIcon = R.drawable.ic_pannel_orderpackage_selected
                    }
                    "chests" -> {
                        normalIcon = R.drawable.ic_pannel_luckybox_normal
                        selectedIcon = R.drawable.ic_pannel_luckybox_selected
                    }
                    "fragments" -> {
                        normalIcon = R.drawable.ic_pannel_fragment_normal
                        selectedIcon = R.drawable.ic_pannel_fragment_selected
                    }
                    "more-activities" -> {
                        normalIcon = R.drawable.ic_pannel_more_normal
                        selectedIcon = R.drawable.ic_pannel_more_selected
                    }
                    "playmaster" -> {
                        normalIcon = R.drawable.ic_pannel_playmaster_normal
                        selectedIcon = R.drawable.ic_pannel_playmaster_selected
                    }
                    "svip" -> {
                        normalIcon = R.drawable.ic_pannel_big_vip_normal
                        selectedIcon = R.drawable.ic_pannel_big_vip_selected
                    }
                    "everyday-recharge" -> {
                        normalIcon = R.drawable.ic_pannel_dailyrecharge_normal
                        selectedIcon = R.drawable.ic_pannel_dailyrecharge_selected
                    }
                    "order-package" -> {
                        normalIcon = R.drawable.ic_pannel_orderpackage_normal
                        selectedIcon = R.drawable.ic_pannel_orderpackage_selected
                    }
                }

                val bag = createTabBag(
                    context,
                    item,
                    index,
                    unit * 32,
                    unit,
                    normalColor,
                    selectedColor,
                    shadowColor,
                    normalIcon,
                    selectedIcon
                )

                return bag

            }

            // No indicator is drawn, so the selected tab is shown only through the title view's
            // colors, background and text shadow.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }

        miTabs.setNavigator(navigator)

    }

    /**
     * Wraps an IconPagerTitleView in a DotPagerBag so a badge can sit beside it. All sizes are
     * multiples of unit: shadow radius 3, shadow offset 1 downward, padding 4 left and 12 right,
     * icons 22 by 22, horizontal margin 6. With unit = 3 an icon is 66 by 66 px.
     */
    private fun createTabBag(
        context: Context,
        item: PannelTabItem,
        index: Int,
        height: Int,
        unit: Int,
        normalColor: Int,
        selectedColor: Int,
        shadowColor: Int,
        normalIcon: Int,
        selectedIcon: Int
    ): DotPagerBag {
        val bag = DotPagerBag(context)
        val titleView = IconPagerTitleView(context)
        titleView.setSelectShadowColor(shadowColor)
        titleView.text = item.title
        titleView.setSelectShadowRadius(unit * 3.toFloat())
        titleView.setSelectShadowDy(unit * 1.toFloat())
        titleView.textSize = 14f
        titleView.setHeight(height)
        titleView.gravity = Gravity.CENTER_VERTICAL
        titleView.setPadding(unit * 4, 0, unit * 12, 0)
        titleView.setNormalColor(normalColor)
        titleView.setSelectedColor(selectedColor)
        // A resource id of 0 means the type had no icon, so no drawable is loaded; setBounds is
        // needed because compound-style drawables are drawn at their bounds.
        if (normalIcon != 0) {
            val normalDrawable = resources.getDrawable(normalIcon)
            if (normalDrawable != null) {
                normalDrawable.setBounds(0, 0, 22 * unit, 22 * unit)
                titleView.setNormalIcon(normalDrawable)
            }
        }
        if (selectedIcon != 0) {
            val selectedDrawable = resources.getDrawable(selectedIcon)
            if (selectedDrawable != null) {
                selectedDrawable.setBounds(0, 0, 22 * unit, 22 * unit)
                titleView.setSelectedIcon(selectedDrawable)
            }
        }

        bag.setHorMargin(6 * unit)

        // Clicking switches the pager only when the tab is not already current, so tapping the
        // selected tab does nothing.
        titleView.setOnClickListener {
            if (vpFragments.currentItem != index) {
                vpFragments.currentItem = index
            }
        }

        titleView.setSelectedBg(R.drawable.bg_radius_16_solid_yellow)
        titleView.setNormalBg(R.drawable.bg_radius_16_solid_1a9da3b4)

        bag.setInnerPagerTitleView(titleView)

        if (item.hasTodo()) {
            if (!presenter!!.hasVisitedTab(item.tabId)) {
                bag.setXBadgeRule(
                    BadgeRule(
                        BadgeAnchor.CONTENT_RIGHT,
                        10 * unit
                    )
                )
                bag.setYBadgeRule(
                    BadgeRule(
                        BadgeAnchor.CONTENT_TOP,
                        -2 * unit
                    )
                )

                val badgeView = TextView(context)
                badgeView.setBackgroundResource(R.drawable.bg_oval_solid_red)
                badgeView.setHeight(unit * 5)
                badgeView.setWidth( unit * 5)
                bag.setBadgeView(badgeView)
            }
        }

        // Set on every tab, including those given no badge view, so the bag may clear the dot on
        // its own when its tab is selected.
        bag.setAutoCancelBadge(true)

        return bag
    }

    /**
     * Indices outside 0 until fragments.size are ignored. With 3 fragments, both -1 and 3 leave
     * the pager unchanged. false jumps straight to the page without a smooth scroll.
     */
    override fun selectTab(index: Int) {
        if (index in 0 until fragments.size) {
            vpFragments.setCurrentItem(index, false)
        }

    }

    override fun showError(error: ErrorHandler.ApiError?) {
        // The toast is given the error's message, or null when the error itself is null.
        ToastUtils.showToast(error?.message)
    }

    /**
     * Any server tab whose type has no branch is left out of both items and fragments, which
     * shifts the later positions. For example, server tabs [activity, unknown, chests] become
     * items [activity, chests], with chests at position 1.
     */
    override fun showTabs(tabs: PannelTabResponse) {
        val items = ArrayList<PannelTabItem>()
        for (item in tabs.tabs) {
            when (item.type) {
                "activity" -> {
                    items.add(item)
                    val params = item.params
                    // An activity with a non-empty params url opens in a web view after
                    // URL-decoding, which also turns '+' into a space. Without a url it becomes a
                    // native activity page keyed by params id, or "0" when params or id is null.
                    if (!TextUtils.isEmpty(params?.url)) {
                        val url = params!!.url!!
                        fragments.add(CommonWebviewFragment.newInstance(URLDecoder.decode(url)))
                    } else {
                        fragments.add(
                            PannelActivityFragment.newInstance(
                                params?.id ?: "0"
                            )
                        )
                    }
                }
                "chests" -> {
                    items.add(item)
                    fragments.add(PannelChestFragment.newInstance())
                }
                "everyday-checkin" -> {
                    items.add(item)
                    fragments.add(PannelSignFragment.newInstance())
                }
                "everyday-recharge" -> {
                    items.add(item)
                    fragments.add(PannelRechargeFragment.newInstance())
                }
                "month-card" -> {
                    items.add(item)
                    fragments.add(PannelCardFragment.newInstance())
                }
                "order-package" -> {
                    items.add(item)
                    // As with "package" below, a missing params or id falls back to "0".
                    fragments.add(OrderPackageFragment.newInstance(item.params?.id ?: "0"))
                }
                "package" -> {
                    items.add(item)
                    fragments.add(PannelPackageFragment.newInstance(item.params?.id ?: "0"))
                }
                "fragments" -> {
                    items.add(item)
                    fragments.add(GoldFragmentFragment.newInstance(true))
                }
                "svip" -> {
                    items.add(item)
                    fragments.add(BigVipPageFragment.newInstance())
                }
                "more-activities" -> {
                    items.add(item)
                    fragments.add(PannelActivitiesFragment.newInstance())
                }
                "playmaster" -> {
                    items.add(item)
                    fragments.add(PlayMasterFragment.newInstance())
                }
            }

        }

        // The navigator is set up before ViewPagerHelper binds it and before the pager gets its
        // adapter, so both sides see the same item count.
        setupNavigator(items)

        miTabs.let {
            ViewPagerHelper.bind(miTabs, vpFragments)
        }

        vpFragments.let {
            // The fragments list is passed together with an empty third list; tab labels come from
            // the navigator's title views.
            it.adapter = CommonAdapter(supportFragmentManager, fragments, ArrayList())
        }

        if (items.size > 0) {
            if (items[0].hasTodo()) {
                presenter?.markTabVisited(items[0].tabId)
            }
        }

        vpFragments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // The callback uses the items list captured from this showTabs call, so positions map
            // to kept tabs and not to the raw server list.
            override fun onPageSelected(position: Int) {
                // The position is checked against the built tab list before it is used to look up
                // that list.
                if (position < items.size) {
                    val tabItem = items[position]
                    if (tabItem.hasTodo()) {
                        presenter?.markTabVisited(tabItem.tabId)
                    }
                }

            }

        })

        // These extras are put there only by newIntent, so either may be null. locateTab runs only
        // when type is present, and it receives the unfiltered server list rather than the kept
        // items.
        val type = intent.getStringExtra("type")
        val param = intent.getStringExtra("param")
        if (type != null) {
            presenter?.locateTab(type, param, tabs.tabs)
        }

        // After one second, reselection on layout is turned off on the navigator if it is a
        // CommonNavigator, so later layouts no longer re-apply the selected position. miTabs is
        // read with a safe call because this runs after a delay.
        miTabs.postDelayed(object : Runnable {
            override fun run() {
                val navigator = miTabs?.navigator
                if (navigator != null && navigator is CommonNavigator) {
                    navigator.setReselectWhenLayout(false)
                }
            }
        }, 1000)
    }

    companion object {
        /**
         * Adds only the non-null arguments as extras, so a missing value reads back as null in
         * showTabs and no tab is located when type is null.
         */
        fun newIntent(context: Context, type: String?, param: String?): Intent {
            val intent = Intent(context, PannelTabActivity::class.java)
            if (type != null) {
                intent.putExtra("type", type)
            }
            if (param != null) {
                intent.putExtra("param", param)
            }
            return intent
        }
    }
}
