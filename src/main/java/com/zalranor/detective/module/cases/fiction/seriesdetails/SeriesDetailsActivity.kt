/*
 * Screen that shows one novel series. It reads the series id from the launch intent, creates its
 * presenter, which registers itself through onSuccess2, and then asks for the details. When the
 * details arrive, showSeriesDetails builds three tabs (newest issue, newest comment, directory).
 * Each tab's fragment is keyed by the series id, and a MagicIndicator tab strip is bound to the
 * ViewPager. The same call fills the header with name, author, counts, description and cover. The
 * order in initData matters: the presenter field is only set by the presenter's constructor
 * callback, so a load requested before it would be skipped by the null-safe call. Load errors show
 * as a toast.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem
import com.zalranor.detective.module.cases.fiction.seriesdetails.directory.ArticleDirectoryFragment
import com.zalranor.detective.module.cases.fiction.seriesdetails.newestcomment.ArticleNewestCommentFragment
import com.zalranor.detective.module.cases.fiction.seriesdetails.newestissue.ArticleNewestIssueFragment
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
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
 * 小说系列详情
 */
class SeriesDetailsActivity : BaseActivity(), SeriesDetailsContract.View {

    companion object {
        /**
         * The extra keys written here must match the ones initData reads back.
         */
        fun newIntent(context: Context, serieId: String, position: Int): Intent {
            var intent = Intent(context, SeriesDetailsActivity::class.java)
            intent.putExtra("serieId", serieId)
            intent.putExtra("position", position)
            return intent
        }
    }

    /**
     * Stays null until the presenter's constructor calls onSuccess2; the base class gets it
     * through getPresenter.
     */
    private var presenter: SeriesDetailsContract.Presenter? = null
    private var position: Int = 0
    /**
     * Empty only until initData copies the id from the intent.
     */
    private var serieId: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_series_details
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    private val clickListener = ClickListener()

    class ClickListener : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {

            when (v?.id) {

            }
        }
    }

    override fun initData() {
        // The instance is not stored here; its constructor calls onSuccess2, which fills
        // presenter, so this must run before the load below.
        SeriesDetailsPresenter(this)
        position = intent.getIntExtra("position", 0)
        serieId = intent.getStringExtra("serieId")

        // Null-safe call: if the presenter had not registered yet, no request would be sent.
        presenter?.loadSeriesDetails(serieId)
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
            }
        })
    }

    /**
     * Builds one title per entry in mTitles. Adjust mode spreads the titles evenly across the
     * strip instead of letting them scroll.
     */
    private fun initTabs(mTitles: List<String>) {
        val normalColor = resources.getColor(R.color.white)
        // Normal and selected colors are both white, so the selected tab is marked only by the
        // title view's scaling and the indicator line.
        val selectedColor = resources.getColor(R.color.white)
        val indicatorColor = resources.getColor(R.color.yellow_v4)

        val mLineWidth = DisplayUtils.dp2px(this, 24f)
        val mIndicatorHeight = DisplayUtils.dp2px(this, 3f)
        // Half the line height rounds the ends fully; for example, 3dp at density 2 is 6px high
        // with a 3px radius, and integer division turns a 3px height into a 1px radius.
        val mRadius = mIndicatorHeight / 2
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context, 0.86f)
                titleView.text = mTitles.get(index)
                titleView.textSize = 15f
                titleView.setNormalColor(normalColor)
                titleView.setSelectedColor(selectedColor)
                // Tapping a title jumps the pager to the matching page, so title order must match
                // fragment order.
                titleView.setOnClickListener { v -> findViewById<ViewPager>(R.id.vpFragments).setCurrentItem(index) }

                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 24dp lineWidth instead of the title's
                // width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 5f
                indicator.lineHeight = mIndicatorHeight.toFloat()
                indicator.lineWidth = mLineWidth.toFloat()
                indicator.roundRadius = mRadius.toFloat()
                // Different interpolators for the start and end edges make the line stretch and
                // then catch up while the pages are swiped.
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2f)
                indicator.setColors(indicatorColor)
                return indicator
            }
        }
        val magicIndicator = findViewById<MagicIndicator>(R.id.miTabs)
        // This only attaches the titles; the link to the pager is made by ViewPagerHelper.bind
        // once the details have loaded.
        magicIndicator.navigator = commonNavigator
    }


    override fun onSuccess2(presenter: SeriesDetailsContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * The message may be null if the exception is null.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }


    override fun showSeriesDetails(seriesDetail: NovelAuthorSeriesItem) {
        // Index order here is also the fragment and tab order; index 2, the directory, is the page
        // that shows the article count.
        val fragmentTitles: List<String> = listOf(StringHelper.getResourceString(R.string.newest_issue), StringHelper.getResourceString(R.string.newest_comment), StringHelper.getResourceString(R.string.category))
        initTabs(fragmentTitles)
        val fragments: List<Fragment> = listOf(
            ArticleNewestIssueFragment.newInstance(seriesDetail.id),
            ArticleNewestCommentFragment.newInstance(seriesDetail.id),
            ArticleDirectoryFragment.newInstance(seriesDetail.id)
        )
        // With three fragments the limit is 2, which keeps every page alive, so switching tabs
        // does not rebuild them.
        findViewById<ViewPager>(R.id.vpFragments).offscreenPageLimit = fragments.size - 1
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, fragmentTitles)
        // Forwards the pager's scroll and selection events to the tab strip so the indicator
        // follows swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miTabs), findViewById<ViewPager>(R.id.vpFragments))
        findViewById<ViewPager>(R.id.vpFragments).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The article count appears only on the directory page; any other page hides
                    // it.
                    if (position == 2) {
                        findViewById<TextView>(R.id.tvArticleNum).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvArticleNum).visibility = View.GONE
                    }
                }

            }
        )

        // For example, a work_cnt of 12 shows as "共计12篇".
        findViewById<TextView>(R.id.tvArticleNum).text = "共计${seriesDetail.work_cnt}篇"
        findViewById<StrokeTextView>(R.id.tvName).text = seriesDetail.name
        findViewById<TextView>(R.id.tvAuthor).text = seriesDetail.author?.nickname
        // The format arguments are work count, then like count, so the placeholders in the string
        // resource must expect that order.
        findViewById<TextView>(R.id.tvArticlePaise).text = String.format(StringHelper.getResourceString(R.string.serie_article_praise), seriesDetail.work_cnt, seriesDetail.like_cnt)
        findViewById<TextView>(R.id.tvDesc).text = "简介: ${seriesDetail.description}"
        // A null or empty image URL falls back to the bundled cover; otherwise the URL loads with
        // 5dp rounded corners.
        if (TextUtils.isEmpty(seriesDetail.image)) {
            findViewById<ImageView>(R.id.ivSerie).setImageResource(R.drawable.ic_list_cover)
        } else {
            ImageLoader.loadUrlWithRadius(findViewById<ImageView>(R.id.ivSerie), seriesDetail.image, DisplayUtils.dp2px(this, 5f))
        }
    }

}
