/*
 * Shows two pages of gift records, received first and sent second, in a ViewPager under a
 * MagicIndicator tab strip. initData builds the two tab titles, sets up the navigator, then
 * creates one RecordListFragment per tab. It binds the strip to the pager so that swiping and tab
 * selection stay in step. Tab order and page order must match: index 0 pairs the receiving title
 * with newInstance(false), and index 1 pairs the giving title with newInstance(true).
 */
package com.zalranor.detective.module.info.userinfo.present.giftrecord

import android.content.Context
import android.content.Intent
import android.view.View
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.info.userinfo.present.giftrecord.recordlist.RecordListFragment
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_gift_records.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 *
礼物记录activity, 收礼和给礼的列表
 */
class GiftRecordActivity : BaseActivity() {
    /**
     * Builds a plain intent with no extras, since the activity reads nothing from its intent.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, GiftRecordActivity::class.java)
        }
    }

    override fun initView() {
        // Sends the toolbar back button through onBackPressed, so it behaves the same as the
        // system back key.
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(p0: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // The order of this list sets the tab order, so it must match the fragment order in
        // setupPager.
        val fragmentTitleList = arrayListOf(getString(R.string.receiving_gifts), getString(R.string.give_gifts))
        initMagicIndicator(fragmentTitleList)

        // Runs after the navigator is attached to miTabs, so the pager is bound to a strip that
        // already has its tabs.
        setupPager()
    }

    private fun initMagicIndicator(fragmentTitleList: ArrayList<String>) {
        val normalColor = resources.getColor(R.color.gray_v2)
        val selectedColor = resources.getColor(R.color.yellow_v2)
        // The 10dp padding is used twice: as the horizontal padding of each title and in the
        // indicator line width.
        val padding = DisplayUtils.dp2px(this, 10f)
        val lineHeight = DisplayUtils.dp2px(this, 2.9f)

        val mCommonNavigator = CommonNavigator(this)
        // In adjust mode CommonNavigator spreads the titles across the full width, so each of the
        // two tabs takes half.
        mCommonNavigator.isAdjustMode = true
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentTitleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 1.0f)
                simplePagerTitleView.text = fragmentTitleList[index]
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.normalColor = normalColor
                simplePagerTitleView.setPadding(padding, 0, padding, 0)
                simplePagerTitleView.selectedColor = selectedColor
                // Tapping a title jumps the pager straight to that index, and the ViewPagerHelper
                // binding then moves the indicator.
                simplePagerTitleView.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth set below instead of matching
                // the title width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = lineHeight * 1.0f
                // Width is the line height plus twice the padding; for example, with a 6px line
                // and 20px padding the line is 46px wide.
                indicator.lineWidth = lineHeight + padding * 2.0f

                // A radius of half the line height gives the line fully rounded ends.
                indicator.roundRadius = lineHeight / 2.0f
                indicator.setColors(selectedColor)

                return indicator
            }
        }
        miTabs.navigator = mCommonNavigator

    }

    private fun setupPager() {
        val fragments = arrayListOf(
                RecordListFragment.FACTORY.newInstance(false),
                RecordListFragment.FACTORY.newInstance(true)
        )
        // No page titles are passed to the adapter; the tab strip supplies them.
        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragments, emptyList())
        ViewPagerHelper.bind(miTabs, vpFragments)
    }

    /**
     * Returns no presenter, because each page fragment does its own loading.
     */
    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gift_records
    }
}
