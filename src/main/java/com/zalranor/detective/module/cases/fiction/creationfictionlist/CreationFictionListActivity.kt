/*
 * Shows the creation screen as two CreationFictionFragment pages, made with newInstance(0) and
 * newInstance(1) and titled production and compilations. The pages sit in a ViewPager driven by a
 * MagicIndicator tab strip. initData builds the fragments and titles, sets up the navigator, binds
 * the strip to the pager and then attaches the pager adapter. When the activity receives a new
 * intent, it asks each attached fragment to refresh its data. The activity has no presenter of its
 * own, since getPresenter defers to getWorkListPresenter.
 */
package com.zalranor.detective.module.cases.fiction.creationfictionlist

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.cases.edit.worklist.worklist.WorkListContract
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 创作界面
 */
class CreationFictionListActivity : BaseActivity() {
    /**
     * Kept as a field so onNewIntent can reach the pages; the same list is handed to
     * CommonAdapter.
     */
    private var fragments = ArrayList<CreationFictionFragment>()

    override fun getPresenter(): VoidCallback? {
        // getWorkListPresenter returns null here, so this activity has no presenter unless a
        // subclass overrides it.
        return getWorkListPresenter()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        refreshFragments()
    }

    private fun refreshFragments() {
        // Refreshing is skipped while the activity is finishing or destroyed and for fragments not
        // yet added, so refreshData runs only on fragments attached to this activity.
        if (!isFinishing && !isDestroyed && fragments.isNotEmpty()) {
            for (fragment in fragments) {
                if (fragment.isAdded) {
                    fragment.refreshData()
                }
            }
        }
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // Cleared first so that a repeated initData does not append a second pair of pages; the
        // order of the two fragments matches the order of the tab titles below.
        fragments.clear()
        fragments.add(CreationFictionFragment.newInstance(0))
        fragments.add(CreationFictionFragment.newInstance(1))
        var tabs = listOf(getString(R.string.production), getString(R.string.compilations))
        initTabs(tabs)
        // ViewPagerHelper.bind forwards the pager's page and scroll events to the tab strip, so
        // swiping moves the indicator. initTabs runs just before, so the strip already has its
        // navigator when events arrive.
        ViewPagerHelper.bind(findViewById(R.id.miTabs), findViewById(R.id.vpFragments))
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, tabs)
    }

    private fun initTabs(titles: List<String>) {
        val normalColor = Color.parseColor("#99FFFFFF")
        val selectedColor = resources.getColor(R.color.yellow_v2)
        val indicatorHeight = DisplayUtils.dp2px(this, 3f)
        // Horizontal title padding is four times the indicator height, so both scale together from
        // the same 3dp value.
        val padding = indicatorHeight * 4
        val roundRadius = DisplayUtils.dp2px(this, 1.5f)
        val lineWidth = DisplayUtils.dp2px(this, 15f)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context, 0.9f)
                titleView.text = titles[index]
                titleView.textSize = 14f
                titleView.setPadding(padding, 0, padding, 0)
                titleView.normalColor = normalColor
                // Selected titles turn white while the indicator line uses yellow_v2; unselected
                // titles use normalColor.
                titleView.selectedColor = Color.WHITE
                // Tapping a title only moves the pager; the strip follows through the binding made
                // in initData.
                titleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth rather than matching the
                // width of the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = indicatorHeight.toFloat()
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = roundRadius.toFloat()
                indicator.setColors(selectedColor)
                return indicator
            }
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.miTabs)
        magicIndicator.navigator = commonNavigator
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_creation_fiction_list
    }

    /**
     * getPresenter returns this value directly, so the type must also be a VoidCallback.
     */
    protected open fun getWorkListPresenter(): WorkListContract.WorkListPresenter? {
        return null
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, CreationFictionListActivity::class.java)
        }
    }
}
