/*
 * Shows the fame wall for one ranking kind as two swipeable tabs, a day list and a week list, each
 * a RankGridListFragment. createIntent stores the kind. initData reads it, creates the presenter,
 * picks the toolbar title, builds the tab strip with setupTabs, binds the MagicIndicator to the
 * ViewPager and sets the pager adapter. The title list and the fragment list are built in the same
 * order, so tab i shows title i and fragment i. Errors that reach onError2 are shown as a toast.
 */
package com.zalranor.detective.module.game.ranklist.famewall

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.module.game.ranklist.gridrank.RankGridListFragment
import com.zalranor.detective.view.traditional.TransClipPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class FameWallRankActivity : BaseActivity(), FameWallContract.FameWallView {

    companion object {

        /**
         * Stores type under the "type" key that initData reads back; 1 selects the rich wall title
         * and 2 the charm one.
         */
        fun createIntent(context: Context, type: Int): Intent {
            return Intent(context, FameWallRankActivity::class.java).apply { putExtra("type", type) }
        }
    }

    /**
     * Set through setPresenter, which FameWallPresenterImpl calls from its constructor, and
     * assigned again in initData.
     */
    private var presenter: FameWallContract.FameWallPresenter? = null

    override fun setPresenter(presenter: FameWallContract.FameWallPresenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int {
        return R.layout.activity_fame_wall_rank
    }

    override fun initView() {
        // The toolbar back button acts the same as the system back press.
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }
        })

    }

    /**
     * Ranking kind from the intent, passed as the first argument to both tab fragments.
     */
    private var currentType = 0

    override fun initData() {
        // A missing extra falls back to 1, the rich fame wall.
        currentType = intent.getIntExtra("type", 1)
        presenter = FameWallPresenterImpl(this)
        // Titles and fragments are index-aligned: index 0 is the day tab and index 1 the week tab.
        // CommonAdapter and the tab strip both depend on this order.
        val titles = ArrayList<String>().apply {
            add(getString(R.string.day_list))
            add(getString(R.string.week_list))
        }
        val list = ArrayList<Fragment>().apply {
            // The day tab passes 1 as the second argument and the week tab passes 0.
            add(RankGridListFragment.newInstance(currentType, 1))
            add(RankGridListFragment.newInstance(currentType, 0))
        }

        // Only 1 and 2 set a title; any other type leaves the toolbar title untouched.
        when (currentType) {
            1 -> findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.rich_fame_wall))
            2 -> findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.charm_fame_wall))
        }

        setupTabs(titles)
        // Binding forwards the pager's scroll and page-selection events to the indicator, so the
        // highlighted tab follows swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miTabs), findViewById(R.id.vpFragments))
        findViewById<ViewPager>(R.id.vpFragments).let {
            it.adapter = CommonAdapter(supportFragmentManager, list, titles)
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    private fun setupTabs(titles: List<String>) {
        // Sizes are converted from dp to pixels once. The 14dp text size also serves as the
        // horizontal padding of each title.
        val textSize = DisplayUtils.dp2px(this, 14f)
        val lineHeight = DisplayUtils.dp2px(this, 29f)

        val clipColor = Color.parseColor("#2D2D2D")
        val textColor = Color.parseColor("#BFBFBF")

        CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                // One title view per title, so the tab count follows the titles list.
                override fun getCount() = titles.size

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return TransClipPagerTitleView(context).apply {
                        text = titles[index]
                        setTextColor(textColor)
                        setTextSize(textSize.toFloat())
                        setPadding(textSize, 0, textSize, 0)
                        setClipColor(clipColor)
                        // Tapping a title moves the pager to that title's index, the reverse of
                        // the pager-to-indicator binding made in initData.
                        setOnClickListener {
                            this@FameWallRankActivity.findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context).apply {
                    // The indicator is inset by 2dp at top and bottom of the 29dp line height,
                    // which leaves a 25dp bar. Its radius is half of that, so the ends are fully
                    // rounded.
                    val offset = DisplayUtils.dp2px(context, 2f)
                    setLineHeight((lineHeight - 2 * offset).toFloat())
                    roundRadius = (lineHeight - 2 * offset) / 2f
                    yOffset = offset.toFloat()
                    setColors(Color.WHITE)
                }
            }
            // Adjust mode spreads the titles evenly across the navigator width rather than letting
            // them scroll.
            isAdjustMode = true
        }.let {
            findViewById<MagicIndicator>(R.id.miTabs).navigator = it
        }
    }

}
