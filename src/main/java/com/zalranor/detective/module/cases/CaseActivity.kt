/*
 * Drives the case hall screen: it builds the views, lets CasePresenter fetch case scores, the
 * user's settings and author stats, and writes each result into TextViews when the presenter calls
 * back through the View2 methods. initData creates the presenter, which assigns itself through
 * setPresenter, and only then starts the three loads. The bold Song typeface is applied once in
 * initView, and only if its file already exists. An EventBus subscription, opened in initData and
 * closed in onDestroy, reloads the case scores on each CaseGrantScoreEvent. A guide overlay on the
 * fiction entry is gated by GuideShowChecker.
 */
package com.zalranor.detective.module.cases

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.CaseGrantScoreEvent
import com.zalranor.detective.model.event.DownloadSongFontEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.AuthorPreviewResponse
import com.zalranor.detective.model.source.response.CaseInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.cases.caselist.CaseListActivity
import com.zalranor.detective.module.cases.caserank.CaseRankActivity
import com.zalranor.detective.module.cases.edit.worklist.WorkListActivity
import com.zalranor.detective.module.cases.fiction.fictionlist.FictionListActivity
import com.zalranor.detective.module.game.guide.GuideContent
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.GuideShowChecker
import com.zalranor.detective.module.game.guide.GuideStepListener
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import java.io.File
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CaseActivity : BaseActivity(), CaseContract.View2 {

    /**
     * Null until CasePresenter's constructor calls setPresenter during initData; every use goes
     * through ?. so calls made earlier are silently skipped.
     */
    private var presenter: CaseContract.Presenter? = null

    /**
     * Hands the presenter to the base class as a VoidCallback; it is still null before initData
     * has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter()
    }

    /**
     * Stays null when the font file was missing at initView time, so applyTypeface is skipped for
     * this screen.
     */
    private var songFontHelper: SongFontApplier? = null

    private var guide: GuideShowChecker? = null
    /**
     * Read once when the activity object is created and used as the account id for settings,
     * author preview and the profile link.
     */
    val myAccount: String = UserPreferences.getInstance().userId

    override fun getLayoutId(): Int {
        return R.layout.activity_case_main
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBarView(this, findViewById<View>(R.id.statusBarView))
    }

    /**
     * The flag in the constant_tag preferences records whether the font file was present. The
     * helper is only created here, so a font downloaded after the DownloadSongFontEvent does not
     * reach these views until initView runs again.
     */
    private fun loadSongFont() {
        // The font is looked up as bold_song_type.otf directly under the app's private files
        // directory.
        val file = File(filesDir.toString() + File.separator + "bold_song_type.otf")
        if (file.exists()) {
            SPUtils.getInstance("constant_tag").put("bold_song_type.otf", true)
            songFontHelper = SongFontApplier(file)
        } else {
            SPUtils.getInstance("constant_tag").put("bold_song_type.otf", false)
            EventBusUtils.post(DownloadSongFontEvent())
        }
    }

    /**
     * Delivered on the main thread; refreshes only the score counts, not the user setting or
     * author preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CaseGrantScoreEvent) {
        presenter?.loadCaseInfo()
    }

    /**
     * loadSongFont must come first so songFontHelper is set before the last line applies the
     * typeface to the two score counters.
     */
    override fun initView() {
        loadSongFont()
        val ctbToolbar: CommonToolBar = findViewById(R.id.ctbToolbar)
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        // Press-scale feedback covers the avatar, three entry images and the submit entry, but not
        // ivCaseRank, which still gets the click listener below.
        ClickUtils.applyPressedViewScale(findViewById<CommonHeaderView>(R.id.chvAvatar), findViewById<View>(R.id.ivRewardCase), findViewById<View>(R.id.ivPrivateCase), findViewById<View>(R.id.ivFiction), findViewById<View>(R.id.tvSubmitEntry))

        findViewById<CommonHeaderView>(R.id.chvAvatar).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivRewardCase).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivPrivateCase).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivFiction).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivCaseRank).setOnClickListener(clickListener)
        findViewById<TextView>(R.id.tvSubmitEntry).setOnClickListener(clickListener)
        val scrollView: ScrollView = findViewById(R.id.svContent)
        OverScrollDecoratorHelper.setUpOverScroll(scrollView)
        songFontHelper?.applyTypeface(findViewById(R.id.tvScoreNormalCount), findViewById(R.id.tvScoreOfficialCount))
    }

    /**
     * CasePresenter(this) registers itself through setPresenter in its init block, so the
     * presenter?. calls after it find a non-null presenter; moving them above it would turn the
     * loads into no-ops.
     */
    override fun initData() {
        CasePresenter(this)
        presenter?.loadCaseInfo()
        presenter?.loadUserSetting(myAccount)
        presenter?.loadAuthorPreview(myAccount)
        EventBusUtils.register(this)
        showNovelGuide()
    }


    override fun showCaseInfo(caseInfoResponse: CaseInfoResponse) {
        // Example: score_normal 3 and score_normal_total 10 show as 3 and /10, with score_official
        // in its own counter.
        findViewById<TextView>(R.id.tvScoreNormalCount).text = "${caseInfoResponse.score_normal}"
        findViewById<TextView>(R.id.tvSum).text = "/${caseInfoResponse.score_normal_total}"
        findViewById<TextView>(R.id.tvScoreOfficialCount).text = "${caseInfoResponse.score_official}"
    }

    override fun showAuthorPreview(authorPreviewResponse: AuthorPreviewResponse) {
        // author_like_follow_num receives followed_cnt, follow_cnt and like_cnt in that order, so
        // the string's placeholders must follow the same order.
        findViewById<TextView>(R.id.tvDes).text = String.format(StringHelper.getResourceString(R.string.author_like_follow_num),
                authorPreviewResponse.followed_cnt, authorPreviewResponse.follow_cnt, authorPreviewResponse.like_cnt)
    }

    override fun showUserSetting(userSettingResponse: UserSettingResponse) {
        // Only the first item is used; with an empty list the name and avatar keep whatever they
        // showed before.
        if (userSettingResponse.items.size > 0) {
            val playerInfo = userSettingResponse.items[0]
            findViewById<TextView>(R.id.tvName).text = playerInfo.nickname
            findViewById<CommonHeaderView>(R.id.chvAvatar).setImages(playerInfo.avatar, "")
        }
    }

    /**
     * One listener serves all six clickable views and picks the action by view id; unknown ids do
     * nothing.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                // The reward case entry opens nothing and only shows a toast.
                R.id.ivRewardCase -> ToastUtils.showCustomToast(StringHelper.getResourceString(R.string.about_open))
                R.id.ivPrivateCase -> {
                    // Logs a module click before opening the case list with 0 as its second
                    // argument.
                    AnalyticsTracker.trackModuleClick("悬案馆", "私人事件")
                    startActivity(CaseListActivity.createIntent(this@CaseActivity, 0))
                }
                R.id.ivFiction -> {
                    AnalyticsTracker.trackModuleClick("悬案馆", "侦探小说馆")
                    startActivity(FictionListActivity.createIntent(this@CaseActivity))
                }
                R.id.ivCaseRank -> {
                    startActivity(CaseRankActivity.createIntent(this@CaseActivity))
                }
                R.id.tvSubmitEntry ->
                    startActivity(WorkListActivity.createIntent(this@CaseActivity))
                R.id.chvAvatar ->
                    startActivity(UserProfileActivity.createIntent(this@CaseActivity, myAccount))
                else -> {
                }
            }
        }
    }

    private fun showGuide() {
        val guideFragment = UserGuideFragment.newInstance()
        val guides = mutableListOf<GuideData>()
        val guideFactory = GuideFactory()
        // Pixel size of one dp, used to scale the values below; at a density of 3, 10 * density is
        // 30 px and 50 * density is 150 px, while 48 is passed unscaled.
        val density = DisplayUtils.dp2px(this@CaseActivity, 1f)
        val ivFiction: ImageView = findViewById(R.id.ivFiction)
        guides.add(guideFactory.createCircleHighlight(ivFiction, 10 * density, 50 * density, 48,
                GuideContent(StringHelper.getResourceString(R.string.novle_guide), null), 10 * density, false))
        guideFragment.setGuides(guides)
        // Shown under the tag userGuideFragment through the support fragment manager.
        guideFragment.show(supportFragmentManager, "userGuideFragment")
    }

    /**
     * Builds the GuideShowChecker at most once per activity, keyed novel_guide_v1, and calls
     * tryShow on every call.
     */
    private fun showNovelGuide() {
        if (guide == null) {
            guide = GuideShowChecker("novel_guide_v1", object : GuideStepListener {
                override fun isStepDone(): Boolean {
                    // only while the activity is still alive
                    return !isFinishing && !isDestroyed
                }

                override fun onStepFinished() {
                    // showGuide runs 50 ms later from ivFiction's message queue rather than inside
                    // the listener callback, and looks ivFiction up again when it builds the
                    // highlight.
                    findViewById<ImageView>(R.id.ivFiction).postDelayed({
                        this@CaseActivity.showGuide()
                    }, 50)
                }
            })
        }
        guide?.tryShow()
    }


    override fun setPresenter(presenter: CaseContract.Presenter) {
        this.presenter = presenter
    }

    protected fun presenter(): CaseContract.Presenter? {
        return presenter
    }

    /**
     * Shows the exception message as a toast; a null exception passes a null message on.
     */
    override fun onError2(t: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(t?.message)
    }

    /**
     * Unregisters from EventBus after the base teardown, matching the register call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
    }

    companion object {
        /**
         * Builds a plain explicit intent with no extras.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, CaseActivity::class.java)
        }
    }

}
