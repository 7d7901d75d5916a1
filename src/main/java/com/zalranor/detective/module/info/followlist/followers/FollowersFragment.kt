/*
 * Shows a follow overview screen. It has three ticker counters for the mutual, followed and
 * follower counts, and a tab strip over a pager of three follow lists with relation types 1, 2 and
 * 3. loadData creates the presenter, which hands itself back through onSuccess2, then builds the
 * tabs and pages and requests the overview. Each list page is kept in followListObserver, which
 * passes refreshed entries from the presenter to the pages and answers queries from the search
 * dialog. A follow-update event reloads the changed entry and the counters; the event subscription
 * starts in loadData and ends in onDestroy.
 */
package com.zalranor.detective.module.info.followlist.followers

import android.content.Context
import android.graphics.Color
import android.view.View
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.event.UserFollowUpdate
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowOverviewRes
import com.zalranor.detective.module.info.followlist.followers.followlist.FollowItemListener
import com.zalranor.detective.module.info.followlist.followers.followlist.FollowListFragment
import com.zalranor.detective.module.info.followlist.followers.search.FollowSearchSource
import com.zalranor.detective.module.info.followlist.followers.search.SearchFollowFragment
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.robinhood.ticker.TickerUtils
import kotlinx.android.synthetic.main.fragment_followers.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowersFragment : BaseKtFragment(), FollowersContract.View2 {

    /**
     * Receives the follow and followed counts each time an overview arrives, even when the
     * fragment's view no longer exists.
     */
    interface FollowCountCallback {
        fun onCountsChanged(followCount: Int, followedCount: Int)
    }

    /**
     * Null until loadData constructs FollowersPresenter, whose init block sets it through
     * onSuccess2, so every use goes through a null-safe call.
     */
    private var presenter: FollowersContract.Presenter? = null
    /**
     * Holds the list pages in creation order (types 1, 2, 3) and is filled only in loadData;
     * before that, searches return an empty list and entry updates reach no page.
     */
    private val followListObserver = arrayListOf<FollowItemListener>()
    private var defaultCallBack: FollowCountCallback? = null
    override fun initView() {
        // Digit character lists let the ticker views animate between numbers; each counter shows 0
        // until the first overview arrives.
        tvFriendCnt.setCharacterLists(TickerUtils.provideNumberList())
        tvFollowedCnt.setCharacterLists(TickerUtils.provideNumberList())
        tvFollowerCnt.setCharacterLists(TickerUtils.provideNumberList())
        tvFriendCnt.text = "0"
        tvFollowedCnt.text = "0"
        tvFollowerCnt.text = "0"

        tvSearch.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                SearchFollowFragment.newInstance().apply {
                    searchSource = (object : FollowSearchSource {
                        // Search is delegated to the list page of the requested relation type
                        override fun queryUsers(word: String, relationType: Int): ArrayList<FollowListItem> {
                            // The first page whose type equals relationType answers the query; if
                            // no page matches, for example relationType 4, an empty list is
                            // returned.
                            followListObserver.forEach {
                                if (it.getType() == relationType) {
                                    return it.searchFollows(word, relationType)
                                }
                            }
                            return arrayListOf()
                        }

                    })
                    show(this@FollowersFragment.childFragmentManager, "newInstance")
                }

            }

        })

    }

    /**
     * space is the pixel size of 1dp, and every size below is a multiple of it. With space 3, a
     * title gets 48px top padding, and the indicator is 9px high and 66px wide with a 4.5px corner
     * radius.
     */
    private fun setupTabs(titles: ArrayList<String>) {
        val commonNavigator = CommonNavigator(myContext)
        val space = DisplayUtils.dp2px(myContext, 1f)
        commonNavigator.isAdjustMode = true

        val commonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(myContext)
                titleView.text = titles[index]
                titleView.textSize = 13f
                titleView.normalColor = Color.WHITE
                titleView.selectedColor = Color.WHITE
                titleView.setPadding(0, 16 * space, 0, 0)
                // Tapping a title selects the page at the same index, which relies on the tab
                // titles and the fragments in loadData being in the same order.
                titleView.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = 3 * space.toFloat()
                linePagerIndicator.roundRadius = 1.5f * space.toFloat()
                linePagerIndicator.lineWidth = 22 * space.toFloat()
                linePagerIndicator.setColors(myContext.resources.getColor(R.color.yellow_v4))
                return linePagerIndicator
            }

        }
        commonNavigator.adapter = commonNavigatorAdapter
        miTabs.setNavigator(commonNavigator)
    }

    // Refreshes the changed user's entry and the counters
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserFollowUpdate) {
        presenter?.loadFollowItem(event.uid)
        presenter?.loadOverview()
    }

    override fun showFollowItem(item: FollowListItem) {
        // Pages are notified only while the fragment is attached, because a network result can
        // arrive after the fragment has been removed.
        if (isAdded) {
            followListObserver.forEach {
                it.handleFollowItem(item)
            }
        }
    }

    override fun loadData() {
        // The presenter registers itself through onSuccess2 in its init block, so presenter is
        // set once this line returns.
        FollowersPresenter(this)
        // This registration is paired with the unregister call in onDestroy, not in onDestroyView.
        EventBusUtils.register(this)
        val tabs = arrayListOf<String>().apply {
            add(getString(R.string.my_friend))
            add(getString(R.string.my_followed))
            add(getString(R.string.my_follower))
        }
        setupTabs(tabs)
        val fragments = arrayListOf<FollowListFragment>()
        FollowListFragment.newInstance(1).apply {
            followListObserver.add(this)
            fragments.add(this)
        }
        FollowListFragment.newInstance(2).apply {
            followListObserver.add(this)
            fragments.add(this)
        }
        FollowListFragment.newInstance(3).apply {
            followListObserver.add(this)
            fragments.add(this)
        }
        // With three tabs the limit is 2, so all pages stay alive and each observer keeps its list
        // while the user switches tabs.
        vpFragments.offscreenPageLimit = tabs.size - 1
        vpFragments.adapter = CommonAdapter(childFragmentManager, fragments, listOf())
        ViewPagerHelper.bind(miTabs, vpFragments)
        // Runs last, so the counters and pages already exist when the result comes back; presenter
        // was set by the constructor call at the top.
        presenter?.loadOverview()
    }

    override fun showOverview(res: FollowOverviewRes) {
        // The counters are written only while the view exists, but the count callback below runs
        // either way.
        if (view != null) {
            tvFriendCnt.text = res.mutual_cnt.toString()
            tvFollowedCnt.text = res.follow_cnt.toString()
            tvFollowerCnt.text = res.followed_cnt.toString()
        }
        defaultCallBack?.onCountsChanged(res.follow_cnt, res.followed_cnt)
    }


    /**
     * Returns null if loadData has not run yet.
     */
    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(presenter: FollowersContract.Presenter) {
        this.presenter = presenter
    }


    override fun getLayoutId(): Int = R.layout.fragment_followers

    /**
     * The exception may be null, and then a null message is passed to the toast helper.
     */
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setCountCallback(defaultCallBacks: FollowCountCallback) {
        this.defaultCallBack = defaultCallBacks
    }

    companion object Factory {
        fun newInstance() = FollowersFragment()
    }

}
