/*
 * Hosts a two-tab screen. Each tab is a WorkListFragment, created in initData with indexes 0 and 1
 * and shown in a ViewPager under a MagicIndicator tab bar. The fragments list is the shared state:
 * initData fills it and passes it to the pager adapter, and onNewIntent walks it to reload each
 * tab that is already attached. The toolbar's back action goes through onBackPressed, and its
 * right text action opens a web page.
 */
package com.zalranor.detective.module.cases.edit.worklist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.cases.edit.worklist.worklist.WorkListContract
import com.zalranor.detective.module.cases.edit.worklist.worklist.WorkListFragment
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class WorkListActivity : BaseActivity() {

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so callers pass nothing to the screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, WorkListActivity::class.java)
        }
    }

    /**
     * Filled only by initData. Its order must match titleList, because the pager adapter and the
     * tab titles both pair pages with titles by position.
     */
    private val fragments = ArrayList<WorkListFragment>()

    override fun getPresenter(): WorkListContract.WorkListPresenter? {
        return null
    }

    /**
     * When a running instance receives a new intent, the existing tabs reload in place instead of
     * new fragments being built.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        refreshFragments()
    }

    private fun refreshFragments() {
        // The refresh is skipped while the activity is closing or gone, and before initData has
        // filled the list. Fragments not yet added to the manager are passed over.
        if (isFinishing || isDestroyed || fragments.isEmpty()) return
        fragments.forEach {
            if (it.isAdded) {
                it.refreshData()
            }
        }
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightTextAction(v: View) {
                super.onRightTextAction(v)
                // Builds the page URL with ApiUrls.getWebUrl from the given path and opens it in a
                // CommonWebViewActivity on top of this screen.
                startActivity(CommonWebViewActivity.createIntent(this@WorkListActivity, ApiUrls.getWebUrl("/mobile/xuanan-pc")))

            }

        })
    }

    override fun initData() {
        // Clearing first keeps exactly two fragments if initData runs again, so the pages stay
        // matched with the two titles.
        fragments.clear()
        fragments.add(WorkListFragment.newInstance(0))
        fragments.add(WorkListFragment.newInstance(1))

        val titleList = listOf(getString(R.string.production), getString(R.string.compilations))

        initMagicIndicator(titleList)

        // Links pager scrolls and page changes to the tab bar so the indicator follows swipes. Tab
        // taps go the other way, through the click listener set in getTitleView.
        ViewPagerHelper.bind(findViewById(R.id.miTabs), findViewById(R.id.vpFragments));

        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, titleList)
    }

    private fun initMagicIndicator(titleList: List<String>) {
        val normalColor = Color.parseColor("#99FFFFFF")
        val selectedColor = resources.getColor(R.color.yellow_v2)
        val indicatorHeight = DisplayUtils.dp2px(this, 3F)
        // Horizontal title padding is four times the indicator height, so 3dp gives 12dp on each
        // side of every title.
        val padding = indicatorHeight * 4
        val roundRadius = DisplayUtils.dp2px(this, 1.5F)
        val indicatorWidth = DisplayUtils.dp2px(this, 15F)

        val commonNavigator = CommonNavigator(this)

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val pagerTitleView = ScaleTransitionPagerTitleView(context, 0.9f)
                pagerTitleView.text = titleList[index]
                pagerTitleView.textSize = 14F
                pagerTitleView.setPadding(padding, 0, padding, 0)
                pagerTitleView.normalColor = normalColor
                pagerTitleView.selectedColor = Color.WHITE
                // Tapping title index 1 sets the pager to page 1, which is the fragment created
                // with newInstance(1).
                pagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                    }
                })
                return pagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 15dp lineWidth, not at the width of the
                // title text. The line uses the yellow_v2 colour, while a selected title turns
                // white.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = indicatorHeight.toFloat()
                indicator.lineWidth = indicatorWidth.toFloat()
                indicator.roundRadius = roundRadius.toFloat()
                indicator.setColors(selectedColor)
                return indicator
            }
        }
        val indicator = findViewById<MagicIndicator>(R.id.miTabs)
        indicator.navigator = commonNavigator
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_case_work_list
    }
}
