/*
 * Hosts a tabbed pager of rank lists for one top-level rank page, chosen by the "page" argument,
 * and passes the selected tab's avatar list to an outer RankListView. loadData creates the
 * presenter and builds tab titles and child fragments for the page. It asks for the intro and, for
 * pages 1 and 2, the top avatar, then binds the pager to a MagicIndicator navigator. Child
 * fragments report avatar lists through listCallback into mMap, keyed by index. applyAvatars
 * forwards a list only when the fragment is visible and that index equals cate. Visibility changes
 * and page swipes update visible and cate and retry the forward, so a list that loads early is
 * shown later.
 */
package com.zalranor.detective.module.game.ranklist.rankcontainer

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.RankIntroResponse
import com.zalranor.detective.module.game.ranklist.RankCountProvider
import com.zalranor.detective.module.game.ranklist.RankListCallback
import com.zalranor.detective.module.game.ranklist.RankListView
import com.zalranor.detective.module.game.ranklist.commonrank.RankListFragment
import com.zalranor.detective.module.game.ranklist.relationrank.RelationRankFragment
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.traditional.TransColorTransitionPagerTitleView
import kotlinx.android.synthetic.main.fragment_charm_rank.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class RankContainerFragment : BaseKtFragment(), RankContainerContract.View2 {
    companion object Factory {
        /**
         * Stores page under the "page" key, which loadData reads back.
         */
        fun newInstance(page: Int): RankContainerFragment {
            val fragment = RankContainerFragment()
            fragment.arguments = Bundle().also { bd ->
                bd.putInt("page", page)
            }
            return fragment
        }
    }

    /**
     * Top-level rank page from the arguments; in loadData it selects the tabs, the child fragment
     * type and the intro request.
     */
    private var page = 0
    /**
     * Key of the tab whose avatar list may be forwarded. It starts from the first tab's "cate"
     * argument and then follows RankCountProvider.getCount of the selected tab.
     */
    private var cate = 0
    /**
     * Latest top avatar from the presenter. It is an empty string when the fame list was empty,
     * and null until one arrives.
     */
    private var avatar: String? = null
    /**
     * Last value given to setUserVisibleHint; it gates every call out to rankAvatarCallback.
     */
    private var visible = false
    /**
     * Avatar lists per tab index as reported by child fragments; a later report for the same index
     * replaces the earlier one.
     */
    private val mMap = SparseArray<ArrayList<String>>()
    /**
     * Shared by every child tab. It stores the list and forwards it at once if that index is the
     * current, visible one.
     */
    private val listCallback = object : RankListCallback {
        override fun onRankLoaded(index: Int, list: ArrayList<String>) {
            this@RankContainerFragment.mMap.put(index, list)
            applyAvatars(index)
        }
    }
    private var rankAvatarCallback: RankListView? = null
    private var uriJumper: DeepLinkHandler? = null
    private var presenter: RankContainerContract.Presenter? = null

    override fun initView() {

        // Keeps the intro button hidden until showRankIntro decides whether there is a link or
        // text to show.
        iv_doubt.visibility = View.INVISIBLE

    }

    override fun getPresenter(): VoidCallback? = presenter


    override fun loadData() {
        // Constructing the presenter sets presenter through setPresenter, so the presenter calls
        // in the branches below do not go to null.
        RankContainerPresenter(this@RankContainerFragment)
        val titles = arrayListOf<String>()
        val fragments = arrayListOf<BaseFragment>()

        // Without an arguments bundle, page stays 0 and no branch below matches, leaving the pager
        // with no tabs. A bundle lacking the key gives page 5.
        arguments?.let {
            page = it.getInt("page", 5)
        }

        // Each branch adds titles and fragments in the same order, so tab i shows title i. For
        // example, page 1 yields day, week and total tabs built with small pages 2, 1 and 0, and
        // requests intro 2 and the top avatar. Intro arguments by page: 3→1, 6→4, 1→2, 2→3, 4→5,
        // 5→6, 8→7, 9→8, 10→10.
        when (page) {
            3 -> {
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(1)
            }
            6 -> {
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.month_list))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(4)
            }
            1 -> {
                presenter?.loadTopAvatar(page)
                titles.add(StringHelper.getResourceString(R.string.day_list))
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 2))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(2)

            }

            2 -> {
                presenter?.loadTopAvatar(page)
                titles.add(StringHelper.getResourceString(R.string.day_list))
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 2))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(3)
            }
            4, 5 -> {
                titles.add(StringHelper.getResourceString(R.string.day_list))
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 2))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(if (page == 4) 5 else 6)
            }
            // Author and fans tabs use small pages 3 and 5 and request no intro, so the intro
            // button stays hidden.
            7 ->{
                titles.add(StringHelper.getResourceString(R.string.author_list))
                titles.add(StringHelper.getResourceString(R.string.fans_list))

                fragments.add(createTabFragment(page, 3))
                fragments.add(createTabFragment(page, 5))

            }
            8 -> {
                titles.add(StringHelper.getResourceString(R.string.month_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

                presenter?.loadRankIntro(7)
            }
            9 -> {
                presenter?.loadRankIntro(8)
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))
                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))

            }
            10 -> {
                titles.add(StringHelper.getResourceString(R.string.week_list))
                titles.add(StringHelper.getResourceString(R.string.total_list))

                fragments.add(createTabFragment(page, 1))
                fragments.add(createTabFragment(page, 0))
                presenter?.loadRankIntro(10)
            }
        }

        // cate starts as the first tab's "cate" argument, or 0 when that fragment has no arguments
        // or no such key. It must match the index the first tab reports through listCallback for
        // that list to be forwarded before any swipe.
        if (fragments.size > 0) {
            fragments[0].let {
                it.arguments?.let { args ->
                    cate = args.getInt("cate", 0)
                }
            }
        }


        initIndicator(titles)


        // The pager gets the same titles list the navigator counts in initIndicator. The bind call
        // then makes the navigator follow pager scrolling.
        vpFragments.adapter = CommonAdapter(childFragmentManager, fragments, titles)
        ViewPagerHelper.bind(miTabs, vpFragments)

        vpFragments.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Tabs that are not a RankCountProvider leave cate unchanged. For a provider whose
            // count differs, cate moves to that count, and any list already stored under it is
            // forwarded right away.
            override fun onPageSelected(position: Int) {
                fragments[position].let {
                    if (it is RankCountProvider) {
                        val count = it.getCount()
                        if (count != this@RankContainerFragment.cate) {
                            this@RankContainerFragment.cate = count
                            applyAvatars(count)
                        }
                    }
                }
            }

        })

    }


    /**
     * The avatar is kept even while the fragment is hidden, so setUserVisibleHint can show it
     * later.
     */
    override fun setAvatar(avatar: String) {
        this.avatar = avatar
        if (visible) {
            rankAvatarCallback?.showTitle(avatar)
        }
    }

    /**
     * Unselected titles use gray_v4 and selected ones white, while yellow_v4 colours only the line
     * indicator. dp is one dp in pixels as an Int, so padding is 15 dp per side and the line is 11
     * by 2 dp with a 1 dp corner; yOffset is 8 raw pixels.
     */
    private fun initIndicator(titles: ArrayList<String>) {
        val normalColor = resources.getColor(R.color.gray_v4)
        val selectedColor = resources.getColor(R.color.yellow_v4)
        val dp = DisplayUtils.dp2px(hostContext, 1.0f)
        val commonNavigator = CommonNavigator(hostContext)
        commonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val achievementTabItem = TransColorTransitionPagerTitleView(context)
                achievementTabItem.text = titles[index]
                achievementTabItem.textSize = 14f
                achievementTabItem.normalColor = normalColor
                achievementTabItem.setPadding(15 * dp, 0, 15 * dp, 0)
                achievementTabItem.selectedColor = Color.WHITE
                // Tapping a title switches the pager page; the navigator then follows through the
                // binding made in loadData.
                achievementTabItem.setOnClickListener {
                    vpFragments.currentItem = index
                }
                return achievementTabItem
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.yOffset = 8f
                indicator.lineHeight = 2f * dp
                indicator.lineWidth = 11f * dp
                indicator.roundRadius = dp.toFloat()
                indicator.setColors(selectedColor)
                return indicator
            }
        })
        miTabs.navigator = commonNavigator

    }


    /**
     * Acts only on a real change of visibility. On becoming visible, it replays the stored list
     * for cate and the stored avatar, which may still be null. Nothing is replayed when hiding, or
     * when no callback has been set yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (visible != isVisibleToUser) {
            visible = isVisibleToUser
            if (visible && rankAvatarCallback != null) {
                applyAvatars(cate)
                rankAvatarCallback!!.showTitle(avatar)
            }
        }
    }

    private fun applyAvatars(index: Int) {
        // All three checks must pass: a list is stored under index, the fragment is visible, and
        // index equals cate. Example: with cate 1, a report for index 2 is stored but not shown
        // until a swipe makes cate 2.
        if (mMap.get(index) != null && visible && cate == index) {
            rankAvatarCallback?.showRankList(page, mMap.get(index))
        }
    }

    /**
     * Set this before visibility turns on if the replay in setUserVisibleHint should reach it.
     * Otherwise it receives data only from later reports and later visibility changes.
     */
    fun setRankAvatarCallback(callback: RankListView?) {
        this.rankAvatarCallback = callback
    }

    private fun createTabFragment(bigPage: Int, smallPage: Int): BaseFragment {

        // Pages 4, 5 and 10 get RelationRankFragment, and every other page gets RankListFragment.
        // Both kinds are given listCallback, so their avatar lists reach mMap.
        return when (bigPage) {
            1, 2, 3, 6, 8, 9, 7 -> {
                RankListFragment.newInstance(bigPage, smallPage).apply {
                    setDataListener(listCallback)
                }
            }
            4, 5, 10 -> {
                RelationRankFragment.newInstance(bigPage, smallPage).apply {
                    setRankListPresenter(listCallback)
                }
            }
            else -> {
                RankListFragment.newInstance(bigPage, smallPage).apply {
                    setDataListener(listCallback)
                }
            }

        }


    }


    /**
     * If none is set, showRankIntro creates one on the first link tap.
     */
    fun setUriJumper(uriJumper: DeepLinkHandler?) {
        this.uriJumper = uriJumper
    }

    fun getUriJumper(): DeepLinkHandler? {
        return uriJumper
    }

    override fun showRankIntro(response: RankIntroResponse) {
        // Skips responses that arrive when the intro button view is not available.
        if (iv_doubt ==null) return
        // A non-empty uri wins over intro text: the button then opens the link. With no uri, an
        // empty intro hides the button; otherwise a tap opens a dialog showing the response name
        // and intro.
        if (!TextUtils.isEmpty(response.uri)) {
            iv_doubt.visibility = View.VISIBLE
            iv_doubt.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(view: View?) {
                    if (getUriJumper() == null) {
                        setUriJumper(DeepLinkHandler())
                    }
                    getUriJumper()!!.handleUri(response.uri, hostContext)
                }
            })
        } else if (TextUtils.isEmpty(response.intro)) {
            iv_doubt.visibility = View.INVISIBLE
        } else {
            iv_doubt.visibility = View.VISIBLE
            iv_doubt.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(view: View) {
                    val dialog = DialogUtils2.createDialog(R.layout.dialog_rank_intro, activity)
                    dialog.apply {
                        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
                        tvTitle.text = response.name
                        val tvIntro = findViewById<View>(R.id.tv_intro) as TextView
                        tvIntro.text = response.intro
                    }
                }
            })

        }


    }

    override fun setPresenter(presenter: RankContainerContract.Presenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the error message as a toast; when error is null, a null message is passed on.
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int = R.layout.fragment_charm_rank

    override fun isLazyLoad(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
