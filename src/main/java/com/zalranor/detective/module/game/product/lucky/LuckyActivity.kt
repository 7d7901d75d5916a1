/*
 * Hosts a two-page tabbed screen: a ViewPager filled by CommonAdapter with a LuckyBoxesFragment
 * and a GoldFragmentFragment, and a MagicIndicator tab strip built from the same title list and
 * bound to that pager. The titles and fragments lists are index-aligned, so tab i labels page i.
 * The gold fragment is given this activity as its LuckyPageView, through which it can call
 * setCurrentPage to move the pager. An optional "page" intent extra picks the starting page.
 */
package com.zalranor.detective.module.game.product.lucky

import com.zalranor.detective.base.VoidCallback
import android.content.Context
import android.graphics.Typeface
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.game.product.lucky.goldfragment.GoldFragmentFragment
import com.zalranor.detective.module.game.product.lucky.luckybox.LuckyBoxesFragment
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class LuckyActivity : BaseActivity(), LuckyPageView {

    companion object {

    }

    override fun initToolbar() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }
        })
    }

    override fun initViews() {

        // The order here must match the fragments list, since tab index i takes titles[i] as its
        // label for page i.
        val titles = arrayOf("宝箱活动", "碎片商店").asList()
        val fragments = arrayOf<BaseFragment>(LuckyBoxesFragment.newInstance(), GoldFragmentFragment.newInstance().apply {
            // Registering the activity lets this fragment switch pages through setCurrentPage.
            setPageView(this@LuckyActivity)
        }).asList()
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, titles)
        initMagicIndicator(titles)
        // Binding forwards the pager's scroll and selection events to the tab strip, so the title
        // highlight follows swipes as well as taps.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miTabs), findViewById<ViewPager>(R.id.vpFragments))
        val page = intent.getIntExtra("page", 0)
        // A missing extra gives 0 and keeps the first page; page % 2 folds any positive value onto
        // the two pages, e.g. 3 -> 1 and 2 -> 0.
        if (page > 0) {
            setCurrentPage(page % 2)
        }

    }

    override fun setCurrentPage(index: Int) {
        // The safe call skips the switch when the pager isn't found in the current layout.
        findViewById<ViewPager>(R.id.vpFragments)?.setCurrentItem(index, true)
    }


    private fun initMagicIndicator(titles: List<String>) {
        val grayColor = resources.getColor(R.color.gray_v2)
        val whiteColor = resources.getColor(R.color.white)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 0.85f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.7f)
                // getCount returns titles.size, so index is already in range and the modulo leaves
                // it unchanged.
                simplePagerTitleView.text = titles[index % titles.size]
                simplePagerTitleView.textSize = 17f
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                simplePagerTitleView.normalColor = grayColor
                simplePagerTitleView.selectedColor = whiteColor
                // Tapping a title jumps straight to the page with the same index.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // With no indicator, no underline is drawn and the selected tab is shown only by
                // the title view's selected color.
                return null
            }

        }
        findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator

    }


    override fun getLayoutId(): Int = R.layout.actiivty_lucky

    override fun getPresenter(): VoidCallback? = null

}
