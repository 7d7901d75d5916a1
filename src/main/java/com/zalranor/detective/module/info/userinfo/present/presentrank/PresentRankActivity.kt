/*
 * Shows two ranking pages for one account passed in the launching intent, as a pager with a tab
 * strip above it. createIntent stores the account under "account". initData reads it back, builds
 * the two titles, passes them to setupTabs to draw the strip, then gives the pager one
 * RoomRankFragment per title. It binds strip and pager last, so swiping the pager moves the strip.
 * Titles and fragments are listed in the same order, so tab i always shows page i.
 */
package com.zalranor.detective.module.info.userinfo.present.presentrank

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.live.liveroomrank.rank.RoomRankFragment
import com.zalranor.detective.view.traditional.TransClipPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_present_rank.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class PresentRankActivity : BaseActivity() {

    /**
     * Only wires the toolbar back button; tabs and pages are built later in initData, once the
     * account is known.
     */
    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Builds the tab strip from the titles. Each title switches the pager directly when clicked,
     * while swipes reach the strip through the bind call in initData.
     */
    private fun setupTabs(tabs: ArrayList<String>) {
        val textSize = DisplayUtils.dp2px(this, 14f)
        val indicatorHeight = DisplayUtils.dp2px(this, 29f)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {//设置切换按钮以及响应
                val tabView = TransClipPagerTitleView(context)
                tabView.text = tabs[index]
                tabView.setTextColor(Color.WHITE)
                tabView.textSize = textSize.toFloat()
                // Horizontal padding reuses the 14dp pixel value, so each title gets space equal
                // to that value on both sides.
                tabView.setPadding(textSize, 0, textSize, 0)
                tabView.setClipColor(resources.getColor(R.color.common_bg_color))
                tabView.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return tabView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val margin = DisplayUtils.dp2px(context, 2f).toFloat()
                // The line fills the 29dp strip minus a 2dp margin at top and bottom. For example,
                // if dp2px gives 58 and 4, the line is 50px high with a 25px radius, which turns
                // both ends into half circles.
                val lineHeight = indicatorHeight.toFloat() - 2 * margin
                indicator.lineHeight = lineHeight
                indicator.roundRadius = lineHeight / 2f
                indicator.yOffset = margin
                indicator.setColors(Color.WHITE)
                return indicator
            }
        }
        miTabs.navigator = commonNavigator
    }


    override fun initData() {
        // With no account the activity shows a toast and returns, leaving the pager without an
        // adapter and the strip empty; the screen stays open.
        val account = intent.getStringExtra("account")
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getString(R.string.no_found_playuser_info))
            return
        }
        val tabs = arrayListOf(getString(R.string.sum_announcement), getString(R.string.week_announcement))
        setupTabs(tabs)
        vpFragments.adapter =
            CommonAdapter(
                supportFragmentManager,
                arrayListOf(
                    RoomRankFragment.newInstance(account, 4),
                    RoomRankFragment.newInstance(account, 5)
                ),
                tabs
            )
        ViewPagerHelper.bind(miTabs, vpFragments)
    }

    override fun getPresenter(): VoidCallback? = null

    override fun getLayoutId(): Int = R.layout.activity_present_rank

    companion object {
        /**
         * Launching through this helper puts the account under the same "account" key that
         * initData reads.
         */
        fun createIntent(context: Context, account: String): Intent {
            val intent = Intent(context, PresentRankActivity::class.java)
            intent.putExtra("account", account)
            return intent
        }
    }

}
