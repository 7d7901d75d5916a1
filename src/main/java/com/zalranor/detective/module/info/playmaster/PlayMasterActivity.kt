/*
 * Shows the current user's master level with a score progress bar, above a pager of reward, task
 * and exchange pages and an optional ranking page. The ranking page appears only when the stored
 * SPUtils flag "playmaster_rank" is true, and the title list and the fragment list check the same
 * flag so their positions stay aligned. initData builds a PlayMasterPresenter, but the activity
 * stores only the presenter passed to onSuccess2, and every presenter call uses a safe call.
 * showInfo fills the header, and a MasterPurcahseEvent from EventBus reloads it. The rank intro is
 * loaded on the first tap of the toolbar's right icon and cached for later taps.
 */
package com.zalranor.detective.module.info.playmaster

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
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
 * 大师成就页
 *
 */
class PlayMasterActivity : BaseActivity(), PlayMasterContract.View2 {

    companion object {
        fun newIntent(context: Context) = Intent(context, PlayMasterActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_play_master
    /**
     * Assigned only in onSuccess2; until then every presenter call here does nothing.
     */
    private var presenter: PlayMasterContract.Presenter? = null
    var rankIntro: RankIntroResponse? = null
        private set
    fun getPlayMasterPresenter(): PlayMasterContract.Presenter? {
        return presenter
    }

    /**
     * Caching the intro lets later toolbar taps open the dialog with no new request.
     */
    override fun showRankIntro(t: RankIntroResponse) {
        rankIntro = t
        showIntroDialog(t)
    }

    /**
     * Read at call time by the reward page's InstructionProvider, so that provider returns null
     * until showInfo has run.
     */
    var masterInfo: PlayMasterInfoResponse? = null
        private set

    /**
     * A new dialog is built on every call, filled with the intro's name and text.
     */
    private fun showIntroDialog(response: RankIntroResponse) {
        DialogUtils2.createDialog(R.layout.dialog_master_intro, this).apply {
            findViewById<TextView>(R.id.tv_title).text = response.name
            findViewById<TextView>(R.id.tvIntro).text = response.intro
        }
    }

    override fun initView() {

        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            // The first tap only requests the intro; the dialog opens later when the result
            // arrives in showRankIntro.
            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                if (rankIntro == null) {
                    getPlayMasterPresenter()?.loadRankIntro()
                } else {
                    showIntroDialog(rankIntro!!)
                }
            }
        })

        ClickUtils.applyPressedViewScale(findViewById<ImageView>(R.id.ivAvatar),
                findViewById<TextView>(R.id.tvBuyLevel),
                findViewById<ImageView>(R.id.ivAddLevel))

        // One listener serves three views: both the buy text and the plus icon open
        // BuyLevelFragment, and the avatar opens the current user's profile.
        val onClick = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.tvBuyLevel, R.id.ivAddLevel -> {
                        BuyLevelFragment.newInstance().show(supportFragmentManager, "BuyLevelFragment")
                    }
                    R.id.ivAvatar -> {
                        startActivity(UserProfileActivity.createIntent(this@PlayMasterActivity, UserPreferences.getInstance().userId))
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvBuyLevel).setOnClickListener(onClick)
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener(onClick)
        findViewById<ImageView>(R.id.ivAddLevel).setOnClickListener(onClick)
    }

    /**
     * Delivered on the main thread, so the reload and the header update that follows run where
     * views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MasterPurcahseEvent) {
        presenter?.loadPlayMasterInfo()
    }

    override fun initData() {
        // The instance is not kept here; the presenter field is set only if it calls onSuccess2,
        // otherwise the load at the end of this method is skipped.
        PlayMasterPresenter(this)
        // Matched by the unregister in onDestroy.
        EventBusUtils.register(this)

        val titles = arrayListOf(getString(R.string.award), getString(R.string.task), getString(R.string.convert))
        val sp = SPUtils.getInstance()
        // Defaults to false, giving three tabs; with the flag set there are four, and the
        // fragments below are added in the same order.
        val rankSwitch = sp.getBoolean("playmaster_rank", false)
        if (rankSwitch) {
            titles.add(getString(R.string.ranking_list))
        }
        setupTabs(titles)

        val fragments = mutableListOf<Fragment>()
        val masterRewardFragment = RewardFragment.create()
        // The provider reads masterInfo whenever it is called, so it follows the latest showInfo
        // result and not the value at setup time.
        masterRewardFragment.setMasterInfo(object : InstructionProvider {
            override fun getInstructionUri(): String? {
                return masterInfo?.instruction_uri
            }
        })
        fragments.add(masterRewardFragment)
        fragments.add(TaskFragment.newInstance())
        fragments.add(ExchangeFragment.newInstance())
        if (rankSwitch) {
            fragments.add(MasterRankFragment.newInstance())
        }

        // Keeps up to three pages alive on each side of the current one, so with four tabs no page
        // is destroyed.
        findViewById<ViewPager>(R.id.vpFragments).offscreenPageLimit = 3
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miTabs), findViewById<ViewPager>(R.id.vpFragments))
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragments, titles)

        presenter?.loadPlayMasterInfo()
    }

    /**
     * The adapter holds the titles list itself, so the tab count is taken from it each time
     * getCount is called.
     */
    private fun setupTabs(titles: MutableList<String>) {
        val selectedColor = resources.getColor(R.color.white)
        val lineColor = resources.getColor(R.color.yellow_v2)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 0.9f)
                // index is always below titles.size because getCount returns that size, so the
                // modulo leaves it unchanged, e.g. index 2 of 3 stays 2.
                simplePagerTitleView.text = titles[index % titles.size]
                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.normalColor = Color.WHITE
                simplePagerTitleView.selectedColor = selectedColor
                // Tapping a title moves the pager to that title's page.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // All sizes below are multiples of one dp in pixels; if dp2px returns 3, the line
                // is 9 px high and 60 px wide, with a 4.5 px corner radius.
                val val1pt = DisplayUtils.dp2px(this@PlayMasterActivity, 1F)
                val lPI = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at lineWidth rather than stretching it to the
                // title's width.
                lPI.mode = LinePagerIndicator.MODE_EXACTLY
                lPI.lineHeight = (3 * val1pt).toFloat()
                lPI.lineWidth = (20 * val1pt).toFloat()
                lPI.roundRadius = (1.5f * val1pt).toFloat()
                lPI.startInterpolator = AccelerateInterpolator()
                lPI.endInterpolator = DecelerateInterpolator(1.5f)
                lPI.setColors(lineColor)
                return lPI
            }
        }
        findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator
    }

    override fun showInfo(response: PlayMasterInfoResponse) {
        // Stored first so the reward page's instruction link can use it while the views below are
        // filled in.
        masterInfo = response
        ImageLoader.loadCircleUrl(findViewById<ImageView>(R.id.ivAvatar), UserPreferences.getInstance().avatarUrl)
        val levelDesc = StringHelper.getResourceString(R.string.lv_level)
        findViewById<TextView>(R.id.tvLevel).text = String.format(levelDesc, response.level)
        val expDesc = StringHelper.getResourceString(R.string.integral)
        findViewById<TextView>(R.id.tvLevelExp).text = String.format(expDesc, response.score, response.next_score)
        // Scales the bar to the next level's score, e.g. score 120 with next_score 200 fills 60
        // percent.
        findViewById<ProgressBar>(R.id.pbProgress).max = response.next_score
        findViewById<ProgressBar>(R.id.pbProgress).progress = response.score
    }

    override fun onSuccess2(presenter: PlayMasterContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns the same reference as the presenter field, null until onSuccess2 has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * A null error still shows a toast, passing a null message.
     */
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }
}
