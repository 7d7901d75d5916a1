/*
 * Shows an author's page: a header with avatar, name and follower counts, a follow button, and
 * three pager tabs for the author's articles, compilations and liked articles. initData reads the
 * author uid from the launch intent, hides the follow button when the uid is the signed-in user's
 * own, and asks the presenter for the preview and follow state. The presenter answers through
 * showAuthorPreview, which rebuilds the tabs, fragments and page listener, and through
 * showFollowState, which restyles the follow button. onResume reloads the preview, and the two
 * sort buttons forward a sort key to the first two pages.
 */
package com.zalranor.detective.module.cases.fiction.authordetails

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.module.cases.fiction.authordetails.article.AuthorArticleFragment
import com.zalranor.detective.module.cases.fiction.authordetails.article.AuthorArticleLikeFragment
import com.zalranor.detective.module.cases.fiction.authordetails.list.AuthorCompilationFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_author_details.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class AuthorDetailsActivity : BaseActivity(), AuthorDetailsContract.View2 {
    /**
     * Callers open the page through this so the "uid" extra is set; initData reads it back with 0
     * as the fallback, and onResume and the follow button treat 0 as meaning no author.
     */
    companion object Launcher {
        fun createIntent(context: Context, uid: Int): Intent {
            val intent = Intent(context, AuthorDetailsActivity::class.java)
            intent.putExtra("uid", uid)
            return intent
        }
    }

    /**
     * Assigned only in setPresenter; until that happens, every presenter?. call below does
     * nothing.
     */
    private var presenter: AuthorDetailsContract.Presenter? = null
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Kept so the sort buttons can reach the first two pages; they stay null until the first
     * preview arrives and are replaced by new instances on every reload.
     */
    private var articleFragment: AuthorArticleFragment? = null
    private var compilationFragment: AuthorCompilationFragment? = null
    /**
     * Kept so the next preview can remove this listener before adding its own.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_author_details
    }

    override fun initView() {

        // The right-image action only defers to the base class; back goes through onBackPressed.
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)

            }

            override fun onBack(v: View?) {
                onBackPressed()
            }


        })

        // All four views share one listener, which dispatches on the clicked view's id.
        headerView.setOnClickListener(clickListener)
        tvNewestComment.setOnClickListener(clickListener)
        tvNewestPublish.setOnClickListener(clickListener)
        tvAuthorFollow.setOnClickListener(clickListener)
    }

    /**
     * Held as a property rather than a local, so one instance serves all four views.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvNewestPublish -> {
                    // Both list fragments receive the same sort key, and the likes page receives
                    // none; the active label turns white and the other turns gray_v4.
                    articleFragment?.setSorts("newest")
                    compilationFragment?.sortBy("newest")
                    tvNewestPublish.setTextColor(resources.getColor(R.color.white))
                    tvNewestComment.setTextColor(resources.getColor(R.color.gray_v4))

                }
                R.id.tvNewestComment -> {
                    articleFragment?.setSorts("latest_comment")
                    compilationFragment?.sortBy("latest_comment")
                    tvNewestPublish.setTextColor(resources.getColor(R.color.gray_v4))
                    tvNewestComment.setTextColor(resources.getColor(R.color.white))
                }
                R.id.tvAuthorFollow -> {
                    // No follow request is made when the page was opened without a uid.
                    if (uid != 0)
                        presenter?.followAuthor(uid.toString())
                }
                R.id.headerView -> {
                    // The header opens the full profile for the same uid, passed as a string.
                    startActivity(UserProfileActivity.createIntent(this@AuthorDetailsActivity, uid.toString()))
                }
            }
        }

    }


    private fun initTabs(tabList: ArrayList<String>) {
        // Selected and unselected titles use the same color resource, so color does not mark the
        // current tab.
        val selectColor = resources.getColor(R.color.white)
        val unSelectColor = resources.getColor(R.color.white)
        val indicatorColor = resources.getColor(R.color.yellow_v4)

        // Example: on a screen where 3dp comes to 9px, the radius is 9 / 2 = 4 by integer
        // division, which makes the indicator's ends almost fully rounded.
        val indicatorWidth = DisplayUtils.dp2px(this, 24f)
        val indicatorHeight = DisplayUtils.dp2px(this, 3f)
        val indicatorRadius = indicatorHeight / 2
        val commonNavigator = CommonNavigator(this)
        // Adjust mode makes the titles share the bar's width instead of scrolling.
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ScaleTransitionPagerTitleView(context, 0.86f).apply {
                    text = tabList[index]
                    textSize = 15f
                    normalColor = unSelectColor
                    selectedColor = selectColor

                    setOnClickListener {
                        // A tap on a title moves the pager, and the indicator follows through the
                        // ViewPagerHelper binding made in showAuthorPreview.
                        vpFragments.currentItem = index
                    }
                }
            }


            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    yOffset = 5f
                    lineHeight = indicatorHeight.toFloat()
                    lineWidth = indicatorWidth.toFloat()
                    roundRadius = indicatorRadius.toFloat()
                    startInterpolator = AccelerateInterpolator()
                    endInterpolator = DecelerateInterpolator(2.0f)
                    setColors(indicatorColor)
                }
            }


        }

        miTabs.setNavigator(commonNavigator)


    }

    override fun onResume() {
        super.onResume()
        // Reloads the counts and tabs each time the page comes back to the foreground, but only
        // for a real uid.
        if (uid != 0) {
            presenter?.loadAuthorPreview(uid.toString())
        }
    }

    private var uid = 0
    override fun initData() {
        // The presenter built here is not stored by this line; the presenter field is only filled
        // through setPresenter.
        AuthorDetailsPresenter(this)
        uid = intent.getIntExtra("uid", 0)
        val uId = UserPreferences.getInstance().userId

        // The signed-in user id is a string, so the uid is converted before comparing, and the
        // follow button is hidden only on an exact match.
        if (uId.equals(uid.toString())) {//自己
            tvAuthorFollow.visibility = View.INVISIBLE
        } else {//他人
            tvAuthorFollow.visibility = View.VISIBLE
        }
        // Unlike onResume, these requests are sent even when uid is 0.
        presenter?.loadAuthorPreview(uid.toString())
        presenter?.loadFollowState(uid.toString())

    }

    override fun showFollowState(followState: FollowListItem, switch: Boolean) {

        // Statuses 1 and 2 both disable the button and show the translucent pill, and 0 re-enables
        // it with the yellow border; any other value leaves the button as it was.
        if (followState?.follow_status == 1) {
            //互相关注
            tvAuthorFollow.isClickable = false
            tvAuthorFollow.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)
            tvAuthorFollow.text = "互相关注"
            tvAuthorFollow.setTextColor(Color.WHITE)

        } else if (followState?.follow_status == 2) {
            //已关注
            tvAuthorFollow.isClickable = false
            tvAuthorFollow.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)
            tvAuthorFollow.text = "已关注"
            tvAuthorFollow.setTextColor(Color.WHITE)

        } else if (followState?.follow_status == 0) {
            //未关注
            tvAuthorFollow.isClickable = true
            tvAuthorFollow.text = "关注"
            tvAuthorFollow.setTextColor(Color.parseColor("#1a1a1a"))
            tvAuthorFollow.setBackgroundResource(R.drawable.bg_radius_12_board_yellow)
        }
    }

    /**
     * This runs on each onResume reload, rebuilding the tabs, the fragments and the adapter each
     * time, and replacing the previous page listener with a new one.
     */
    override fun showAuthorPreview(authorPreviewResponse: AuthorPreviewResponse) {
        headerView.setImages(authorPreviewResponse.avatar, "")
        tvName.text = authorPreviewResponse.nickname
        // Fills the resource with the followed, follow and liked counts in that order, so the
        // order must match the resource's placeholders.
        tvDes.text = String.format(
            getString(R.string.author_like_follow_num),
            authorPreviewResponse.followed_cnt, authorPreviewResponse.follow_cnt, authorPreviewResponse.liked_cnt)

        // The tab order (articles, compilations, likes) must match the fragment list below and the
        // position check in onPageSelected.
        val tabList = arrayListOf(

            String.format(
                getString(R.string.article_num),
                authorPreviewResponse.work_cnt),
            String.format(
                getString(R.string.list_num),
                authorPreviewResponse.series_cnt),
            String.format(
                getString(R.string.like_num),
                authorPreviewResponse.like_cnt)
        )
        initTabs(tabList)

        val fragments = arrayListOf<Fragment>()
        // The fragments are keyed by the id in the response, not by the uid from the intent.
        articleFragment = AuthorArticleFragment.create(authorPreviewResponse.id)
        fragments.add(articleFragment!!)
        compilationFragment = AuthorCompilationFragment.newInstance(authorPreviewResponse.id)
        fragments.add(compilationFragment!!)
        fragments.add(AuthorArticleLikeFragment.newInstance(authorPreviewResponse.id))


        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not recreate them.
        vpFragments.offscreenPageLimit = 2
        vpFragments.adapter = CommonAdapter(supportFragmentManager, fragments, tabList)

        ViewPagerHelper.bind(miTabs, vpFragments)
        // Without this removal, each reload would add one more listener to the pager.
        pageChangeListener?.let { vpFragments.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                // Position 2 is the likes tab, where clLayout is hidden; it shows again on the
                // other two tabs.
                if (position == 2) {
                    clLayout.visibility = View.GONE
                } else {
                    clLayout.visibility = View.VISIBLE
                }
            }
        }
        vpFragments.addOnPageChangeListener(pageChangeListener!!)


    }

    /**
     * Called by the presenter side to register itself; this is the only place the field is set.
     */
    override fun setPresenter(presenter: AuthorDetailsContract.Presenter?) {
        this.presenter = presenter
    }


    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // API errors only surface as a toast of their message.
        ToastUtils.showToast(exception?.message)
    }
}
