/*
 * Shows a tabbed pager of fiction lists whose tabs come from a filter response loaded through the
 * presenter. initData asks the presenter for the filter. showFilter then builds one
 * FictionListFragment per sort entry, the matching tab titles, the pager adapter and the tab
 * strip, and binds the strip to the pager. The fragments list is shared state: the toolbar switch
 * pushes its on/off state into each fragment in it, so a toggle before showFilter has run reaches
 * none.
 */
package com.zalranor.detective.module.cases.fiction.fictionlist

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.IOSSwitchView
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelFilterResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.module.cases.fiction.creationfictionlist.CreationFictionListActivity
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_fiction_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FictionListActivity : BaseActivity(), FictionListContract.View2 {

    companion object {

        /**
         * Builds a plain intent to this screen with no extras, because the tabs are fetched here.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, FictionListActivity::class.java)
        }
    }

    /**
     * Null until showFilter fills it; its order matches the tab titles, so fragment i backs tab i.
     */
    var fragments: ArrayList<FictionListFragment>? = null
    /**
     * Only assigned through setPresenter; calls made through it are skipped while it is null.
     */
    private var presenter: FictionListContract.Presenter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_fiction_list
    }

    override fun initView() {

        svClickSwitch?.setOnSwitchStateChangeListener(object : IOSSwitchView.OnSwitchStateChangeListener{
            override fun onStateSwitched(isOn: Boolean) {
                // Only fragments already in the list receive the new state.
                fragments?.forEach {
                    it.setFilter(isOn)
                }
            }
        })


        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                // Opens the creation list on top of this screen without finishing it.
                startActivity(CreationFictionListActivity.createIntent(this@FictionListActivity))
            }
        })
    }

    override fun initData() {
        // The new presenter is not stored here; loadFilter below runs only if presenter has been
        // set through setPresenter by then.
        FictionListPresenter(this)
        presenter?.loadFilter()
    }

    /**
     * Titles arrive in the same order as the fragments, so a tab's index is also the pager page it
     * selects.
     */
    private fun initTabs(titles: ArrayList<String>) {
        // Normal and selected title colours are both white, so the selected tab is not marked by
        // colour; the indicator line uses yellow_v4.
        val fillColor = resources.getColor(R.color.white)
        val colorWhite = resources.getColor(R.color.white)
        val colorPrimary = resources.getColor(R.color.yellow_v4)
        val indicatorWidth = DisplayUtils.dp2px(this, 24f)
        val indicatorHeight = DisplayUtils.dp2px(this, 3f)
        val commonNavigator =
            net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this@FictionListActivity)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object :
            net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ScaleTransitionPagerTitleView(context, 0.86f).apply {
                    text = titles[index]
                    textSize = 15F
                    normalColor = fillColor
                    selectedColor = colorWhite
                }
                colorTransitionPagerTitleView.setOnClickListener {
                    // Tapping a title moves the pager, and the bind in showFilter carries the
                    // change back to the strip.
                    vpFragments.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 5F
                indicator.lineHeight = indicatorHeight.toFloat()
                indicator.lineWidth = indicatorWidth.toFloat()
                // Half the line height, in integer pixels, rounds the line's ends; for example a 9
                // px line gives a radius of 4.
                indicator.roundRadius = (indicatorHeight / 2).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(colorPrimary)
                return indicator
            }
        }

        miTabs.navigator = commonNavigator
    }

    override fun showLikeResult(novelLikeResponse: NovelLikeResponse, position:Int) {

    }

    override fun showUnlikeResult(novelLikeResponse: NovelLikeResponse, position:Int) {
    }

    override fun showFilter(novelFilterResponse: NovelFilterResponse) {

        // Each sort entry yields a tab titled with its alias and a fragment built from its label;
        // an empty sort list leaves no tabs or pages.
        val titles = ArrayList<String>()
        fragments = ArrayList()
        novelFilterResponse.sort.forEach {
            titles.add(it.alias)
            fragments?.add(FictionListFragment.newInstance(it.label))
        }

        initTabs(titles)
        // Keeps up to two pages on each side of the current one alive, so with three sorts every
        // fragment stays created.
        vpFragments.offscreenPageLimit = 2
        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragments, titles)


        // Binding after the navigator and adapter exist lets pager swipes drive the tab strip's
        // indicator.
        ViewPagerHelper.bind(miTabs, vpFragments)
    }


    override fun showNovelList(novelListResponse: NovelListResponse) {
    }

    override fun showMoreNovels(novelListResponse: NovelListResponse) {
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: FictionListContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        // Shows the error's message as a toast; a null error passes a null message.
        ToastUtils.showToast(e?.message)
    }


    /**
     * 点击事件监听
     */
    private val clickListener = ViewClickListener()

    class ViewClickListener : OnNoDoubleClickListener2() {

        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
            }
        }
    }
}
