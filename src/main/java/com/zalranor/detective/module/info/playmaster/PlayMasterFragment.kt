/*
 * Shows the user's play-master screen: a header with avatar, level and score progress above a
 * tabbed pager of reward, task and exchange pages, plus a ranking page when a stored flag is set.
 * loadData creates the presenter, which assigns itself back through onSuccess2. It then registers
 * for events, builds the tabs and pages, and requests the info. The presenter answers through
 * showInfo, which fills the header and stores the response. The reward page reads that stored
 * response later through an InstructionProvider. A MasterPurcahseEvent triggers a reload while the
 * view exists, and API errors appear as toasts.
 */
package com.zalranor.detective.module.info.playmaster

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.event.MasterPurcahseEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.PlayMasterInfoResponse
import com.zalranor.detective.model.source.response.RankIntroResponse
import com.zalranor.detective.module.info.playmaster.buylevel.BuyLevelFragment
import com.zalranor.detective.module.info.playmaster.exchange.ExchangeFragment
import com.zalranor.detective.module.info.playmaster.masterrank.MasterRankFragment
import com.zalranor.detective.module.info.playmaster.reward.RewardFragment
import com.zalranor.detective.module.info.playmaster.task.TaskFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 大神主页
 */
class PlayMasterFragment : BaseKtFragment(), PlayMasterContract.View2 {

    /**
     * Takes no arguments; all state arrives later through loadData and the presenter's callbacks.
     */
    companion object {
        fun newInstance() = PlayMasterFragment()
    }

    /**
     * Exposed as a plain field for Java callers; null until onSuccess2 runs during loadData.
     */
    @JvmField
    var presenter: PlayMasterContract.Presenter? = null

    /**
     * Holds the most recent rank intro passed to showRankIntro.
     */
    private var rankIntro: RankIntroResponse? = null

    /**
     * Null until the first showInfo; only this class can replace it.
     */
    var playMasterInfo: PlayMasterInfoResponse? = null
        private set

    override fun showRankIntro(t: RankIntroResponse) {
        rankIntro = t
        showRankIntroDialog(t)
    }

    /**
     * Fills the dialog layout's title with the response name and its description with the intro;
     * the title id comes from the base module's R class.
     */
    private fun showRankIntroDialog(response: RankIntroResponse) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_master_intro, myContext)
        dialog.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title).text = response.name
        dialog.findViewById<TextView>(R.id.tv_desc).text = response.intro
    }


    override fun initView() {
        // INVISIBLE, unlike GONE, keeps the divider's space in the layout.
        requireView().findViewById<CommonToolBar>(R.id.ctbToolbar).visibility = View.GONE
        requireView().findViewById<View>(R.id.vDivider).visibility = View.INVISIBLE

        ClickUtils.applyPressedViewScale(requireView().findViewById<ImageView>(R.id.ivAvatar),
                requireView().findViewById<TextView>(R.id.tvBuyLevel),
                requireView().findViewById<ImageView>(R.id.ivAddLevel))

        // One listener serves all three views and picks the action by view id.
        val listener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                when (view?.id) {
                    // The plus icon and the buy text both open the same level-purchase dialog in
                    // the child fragment manager.
                    R.id.ivAddLevel, R.id.tvBuyLevel -> {
                        BuyLevelFragment.newInstance().show(childFragmentManager, "BuyLevelFragment")
                    }
                    R.id.ivAvatar -> {
                        // Opens the profile of the logged-in user, taken from UserPreferences
                        // rather than from the loaded info.
                        startActivity(UserProfileActivity.createIntent(myContext, UserPreferences.getInstance().userId))
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvBuyLevel).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(listener)
        requireView().findViewById<ImageView>(R.id.ivAddLevel).setOnClickListener(listener)
    }

    /**
     * Runs on the main thread so the reload and the view updates that follow happen there; the
     * check skips the reload once the fragment is detached or its view is gone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MasterPurcahseEvent) {
        if (isAdded && view?.findViewById<TextView>(R.id.tvLevel) != null) {
            presenter?.loadPlayMasterInfo()
        }
    }

    /**
     * Constructing the presenter has the side effect of assigning this.presenter through
     * onSuccess2, so presenter must not be read before this line.
     */
    override fun loadData() {
        PlayMasterPresenter(this)
        EventBusUtils.register(this)

        // Titles and pages are built in the same order and from the same showRank flag, so tab i
        // selects page i: three of each with the flag off, four with it on.
        val titles = arrayListOf(
                StringHelper.getResourceString(R.string.award),
                StringHelper.getResourceString(R.string.task),
                StringHelper.getResourceString(R.string.conversion)
        )
        // Read from SPUtils under "playmaster_rank"; when the key is missing the ranking tab is
        // not shown.
        val showRank = SPUtils.getInstance().getBoolean("playmaster_rank", false)
        if (showRank) {
            titles.add(StringHelper.getResourceString(R.string.rankinglist))
        }
        setupTabs(titles)

        val fragments = arrayListOf<Fragment>()
        // The reward page gets a provider instead of a value because the info is not loaded yet;
        // each call reads playMasterInfo anew, so it returns null before showInfo and the latest
        // URI after it.
        RewardFragment.create().also {
            it.setMasterInfo(object : InstructionProvider {
                override fun getInstructionUri() = playMasterInfo?.instruction_uri
            })
            fragments.add(it)
        }
        fragments.add(TaskFragment.newInstance())
        fragments.add(ExchangeFragment.newInstance())
        if (showRank) {
            fragments.add(MasterRankFragment.newInstance())
        }
        // A limit of 3 keeps three pages on each side of the current one alive, so with four pages
        // none are recreated when switching tabs.
        requireView().findViewById<ViewPager>(R.id.vpFragments).offscreenPageLimit = 3
        // Links the tab strip to the pager so swipes move the indicator and the selected tab
        // follows the page.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.miTabs),
                requireView().findViewById<ViewPager>(R.id.vpFragments))
        requireView().findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(childFragmentManager, fragments, titles)

        // Runs last, after the pager exists; presenter is non-null here because the constructor
        // call above set it.
        presenter?.loadPlayMasterInfo()
    }

    private fun setupTabs(titles: List<String>) {
        val selectedColor = resources.getColor(R.color.yellow_v2)
        val indicatorColor = resources.getColor(R.color.yellow_v2)
        val commonNavigator = CommonNavigator(myContext)
        // Adjust mode spreads the tabs across the available width instead of letting them scroll.
        commonNavigator.isAdjustMode = true

        // One dp in pixels; the indicator is sized in multiples of it. At a density of 3, for
        // example, this gives 3 px, so the line is 9 px high, 60 px wide and has a 4.5 px corner
        // radius.
        val lineHeight = DisplayUtils.dp2px(myContext, 1f)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.9f)
                // getCount limits index to below titles.size, so the modulo leaves it unchanged;
                // with four titles, index 3 stays 3.
                simplePagerTitleView.text = titles[index % titles.size]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = Color.WHITE
                simplePagerTitleView.selectedColor = selectedColor
                // A tap on tab i jumps the pager to page i, matching the shared title and page
                // order.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth instead of the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = (lineHeight * 3).toFloat()
                indicator.lineWidth = (lineHeight * 20).toFloat()
                indicator.roundRadius = lineHeight * 1.5f
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(1.5f)
                indicator.setColors(indicatorColor)
                return indicator
            }


        }
        requireView().findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_play_master
    }

    /**
     * Undoes the registration made in loadData, so events no longer reach this fragment once its
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtils.unregister(this)
    }

    /**
     * Stores the response first, so the reward page's provider sees the new instruction URI.
     */
    override fun showInfo(response: PlayMasterInfoResponse) {
        playMasterInfo = response
        ImageLoader.loadCircleUrl(requireView().findViewById<ImageView>(R.id.ivAvatar), UserPreferences.getInstance().avatarUrl)
        requireView().findViewById<TextView>(R.id.tvLevel).text = "LV." + response.level
        // The score and the next-level threshold fill the integral_count format; the bar then uses
        // next_score as its maximum, so a score of 40 with next_score 100 fills 40% of the bar.
        requireView().findViewById<TextView>(R.id.tvLevelExp).text = String.format(StringHelper.getResourceString(R.string.integral_count), response.score, response.next_score)
        requireView().findViewById<ProgressBar>(R.id.pbProgress).max = response.next_score
        requireView().findViewById<ProgressBar>(R.id.pbProgress).progress = response.score
    }


    /**
     * Called from PlayMasterPresenter's init block, before its constructor returns.
     */
    override fun onSuccess2(presenter: PlayMasterContract.Presenter?) {
        this.presenter = presenter
    }

    /**
     * Returns the same nullable presenter, typed as VoidCallback; it is null before loadData.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * The error may be null, and then null is passed on as the toast message.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }
}
