/*
 * Hosts two swipeable pages of host effects, the user's own and the full catalogue, under a tab
 * strip drawn by a MagicIndicator. The tab titles list drives both the navigator adapter in
 * initTabs and the CommonAdapter, so tab index and page index refer to the same fragment. initData
 * builds the tabs first and then binds the indicator to the ViewPager and sets the page adapter.
 * The toolbar's back button goes through onBackPressed.
 */
package com.zalranor.detective.module.live.hosteffect

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class HostEffectActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_host_effect

    override fun initView() {
        // Routes the toolbar's back click through onBackPressed, so it behaves like the system
        // back key.
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View?) {
                onBackPressed()
            }
        })
    }

    override fun initData() {
        // Order matters here: index 0 is the owned list and index 1 is the catalogue, matching the
        // fragment order below.
        val tabs = arrayListOf(getString(R.string.my_host_effect),
                getString(R.string.all_host_effect))
        initTabs(tabs)
        val fragments = arrayListOf(HostEffectFragment.newInstance(HostEffectFragment.TYPE_MINE),
                HostEffectFragment.newInstance(HostEffectFragment.TYPE_ALL))
        // Binding forwards the ViewPager's scroll and selection events to the indicator, so the
        // tab highlight follows swipes as well as clicks.
        ViewPagerHelper.bind(findViewById(R.id.miTabs), findViewById<ViewPager>(R.id.vpFragments))
        // The same tabs list supplies the page titles, so any new tab needs a matching fragment at
        // the same index.
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, tabs)
    }

    /**
     * No presenter at activity level; each fragment creates its own.
     */
    override fun getPresenter(): VoidCallback? = null

    private fun initTabs(titleArray: ArrayList<String>) {
        // Colors are read once and captured by every title view made in getTitleView.
        val normalColor = resources.getColor(R.color.gray_v2)
        val selectColor = resources.getColor(R.color.white)
        val padding = DisplayUtils.dp2px(this, 10f)
        val commonNavigator = CommonNavigator(this)
        // Passed to the navigator as its scroll pivot, as a fraction of the strip width.
        commonNavigator.scrollPivotX = .65f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from the title list, which must stay the same length as the
            // fragment list.
            override fun getCount(): Int = titleArray.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // 0.86f is handed to the custom title view as its constructor argument.
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.86f)
                simplePagerTitleView.text = titleArray[index]
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.setPadding(padding, 0, padding, 0)
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                simplePagerTitleView.setNormalColor(normalColor)
                simplePagerTitleView.setSelectedColor(selectColor)
                // Tapping a tab selects the page at that same index, relying on tabs and fragments
                // sharing order.
                simplePagerTitleView.setOnClickListener { _ ->
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return simplePagerTitleView
            }

            // Returning null means no indicator is drawn under the tabs; only title color and
            // style change.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator
    }

    companion object Launcher {
        /**
         * 创建intent
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, HostEffectActivity::class.java)
        }
    }
}
