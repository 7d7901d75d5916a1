/*
 * Shows two ranking pages, overall and weekly, for one player account in a ViewPager with a custom
 * tab strip. newIntent packs the account as an extra, and initData reads it back. Without an
 * account, initData shows a toast and builds nothing. Otherwise it builds the tabs from a title
 * list, gives the pager one RoomRankFragment per title in the same order, and binds the indicator
 * to the pager so that swipes and tab clicks stay in step.
 */
package com.zalranor.detective.module.info.userinfo.presentrank

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.BasePresenter
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.module.live.liveroomrank.rank.RoomRankFragment
import kotlinx.android.synthetic.main.activity_present_rank.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class PresentRankActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_present_rank

    override fun createPresenter(): BasePresenter<*>? = null

    override fun initView() {
    }

    override fun initData() {
        val account = intent.getStringExtra("account")
        // Covers both a missing extra, which gives null, and an empty string; in either case the
        // screen opens with no tabs or pages.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast("没有找到玩家信息")
            return
        }
        // The same list sets the tab count and the pager titles, so tab i matches page i; adding a
        // title needs a matching fragment below.
        val titles = arrayListOf("总榜", "周榜")
        setupTabs(titles)

        // rank types: 4 for the overall ranking, 5 for the weekly ranking
        vpFragments.adapter = CommonAdapter(
            supportFragmentManager, arrayListOf(
                RoomRankFragment.newInstance(account, 4),
                RoomRankFragment.newInstance(account, 5)
            ), titles
        )
        ViewPagerHelper.bind(miTabs, vpFragments)
    }


    private fun setupTabs(titles: ArrayList<String>) {
        // This pixel value also serves as the text size; at density 3, 14 dp comes to about 42.
        val padding = DisplayUtils.dpToPx(this, 14f)
        val height = DisplayUtils.dpToPx(this, 29f)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ClipPagerTitleView(context).apply {
                    text = titles[index]
                    setTextColor(Color.WHITE)
                    textSize = padding.toFloat()
                    setPadding(padding, 0, padding, 0)
                    setClipColor(this@PresentRankActivity.resources.getColor(R.color.common_bg_color))
                    setOnClickListener {
                        // Only the pager is moved here; ViewPagerHelper then carries the page
                        // change over to the indicator.
                        vpFragments.currentItem = index
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    val offset = DisplayUtils.dpToPx(context, 2f).toFloat()
                    // The line sits inside the 29 dp strip with a 2 dp inset. At density 2 that
                    // gives 58 − 2·4 = 50 px of height and a radius of 25, which makes a pill
                    // shape.
                    lineHeight = height - 2 * offset
                    roundRadius = lineHeight / 2
                    yOffset = offset
                    setColors(Color.WHITE)
                }
            }
        }

        miTabs.navigator = commonNavigator
    }

    companion object {
        fun newIntent(context: Context, account: String): Intent {
            return Intent(context, PresentRankActivity::class.java).apply {
                // The key must match the one that initData reads.
                putExtra("account", account)
            }
        }
    }
}
