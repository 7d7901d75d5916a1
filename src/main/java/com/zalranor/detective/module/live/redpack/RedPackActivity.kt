/*
 * Screen for sending red packs in one room, with two tabs that each hold a RedPackFragment.
 * createIntent stores the room id as the "roomId" extra, and initData reads it back and passes it
 * to both fragments. setupTabs builds a CommonNavigator whose title views and underline indicator
 * drive the pager when tapped. ViewPagerHelper links the tab strip to vpFragments so it follows
 * swipes, and CommonAdapter receives the fragments together with the tab titles.
 */
package com.zalranor.detective.module.live.redpack

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_prepare_red_pack.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 *
 *红包发放
 */
class RedPackActivity : BaseActivity() {

    /**
     * The extra key must match the one initData reads; when the extra is missing, the room id
     * becomes an empty string.
     */
    companion object IntentFactory {
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, RedPackActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    private var presenter: RedPackContract.Presenter? = null

    override fun getPresenter(): VoidCallback? = presenter

    override fun getLayoutId(): Int = R.layout.activity_prepare_red_pack

    override fun initView() {
        ctbToolbar.setCommonClickListener(object :
            CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }
        })
    }


    private fun setupTabs(tabs: List<String>) {
        val colorSelect = resources.getColor(R.color.yellow_v2)
        // Adjust mode spreads the titles across the whole width of the strip instead of letting
        // them scroll.
        val navigator = CommonNavigator(this).apply {
            isAdjustMode = true
        }
        // One dp in pixels, the unit for the underline: if it comes to 3 px, the line is 6 px
        // high, 69 px wide and has 3 px rounded corners.
        val barUnderline = DisplayUtils.dp2px(this, 1f)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabs.size
            }

            override fun getTitleView(
                context: Context, index: Int
            ): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context, 0.9f).apply {
                    // Unselected titles are white and the selected one takes the same yellow_v2
                    // colour as the underline.
                    text = tabs[index % tabs.size]
                    textSize = 15f
                    normalColor = Color.WHITE
                    selectedColor = colorSelect
                    // A tap moves the pager to this tab and then reports the click to the Sensors
                    // analytics tracker.
                    setOnClickListener { v ->
                        vpFragments.currentItem = index
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // MODE_EXACTLY keeps the fixed lineWidth no matter how wide the title text is.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = 2f * barUnderline
                    lineWidth = 23f * barUnderline
                    roundRadius = barUnderline.toFloat()
                    // Different interpolators on the two ends let the underline stretch and then
                    // shrink while it moves between tabs.
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(1.5f)
                    setColors(colorSelect)
                }
            }
        }
        miTabs.navigator = navigator
    }

    override fun initData() {
        // Title order matches the fragment order: index 0 is the diamond pack and index 1 is the
        // cent pack.
        val tabs = listOf(getString(R.string.diamond_redpack), getString(R.string.cent_redpack))
        setupTabs(tabs)
        val roomId = intent.getStringExtra("roomId") ?: ""
        val frag = listOf(
            RedPackFragment.FragmentFactory.newInstance(0, roomId),
            RedPackFragment.FragmentFactory.newInstance(1, roomId)
        )

        // Binding lets the tab strip follow page swipes, just as a tap on a title changes the
        // page.
        ViewPagerHelper.bind(miTabs, vpFragments)
        vpFragments.adapter = CommonAdapter(supportFragmentManager, frag, tabs)
    }
}
