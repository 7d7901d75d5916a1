/*
 * Shows a couple's nest screen for the proposeId passed in the intent and hands every data request
 * to a WeddingNestContract presenter. The presenter is created in initData, registers itself
 * through onSuccess2, and answers through the show* and on* callbacks, which fill the views.
 * initView inflates a header holding the bless, ring and task-header views, and initData wires
 * adapters to them, so initData depends on those views already existing. With no proposeId the
 * screen switches to an empty layout with a propose button. Otherwise showNestInfo decides from
 * the current user's id whether the nest is the user's own, and that flag controls every editing
 * control. A needRefresh flag is set before opening screens that may change the nest, so onRestart
 * reloads the nest info and rings once when the user returns.
 */
package com.zalranor.detective.module.info.usernest

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.appbar.AppBarLayout
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.WedBlessInfoBean
import com.zalranor.detective.model.source.bean.WedTaskBean
import com.zalranor.detective.model.source.response.NestTaskRes
import com.zalranor.detective.model.source.response.UserTitleEnableIconRes
import com.zalranor.detective.model.source.response.UserTitleEnableRes
import com.zalranor.detective.model.source.response.WedBlessInfoRes
import com.zalranor.detective.model.source.response.WedNestEmptyRes
import com.zalranor.detective.model.source.response.WedNestInfoRes
import com.zalranor.detective.model.source.response.WedNestRingRes
import com.zalranor.detective.model.source.response.WeddingBlessContainer
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment
import com.zalranor.detective.module.info.inputlayout.InputListener
import com.zalranor.detective.module.info.userinfo.userprofile.TitlesAdapter
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.info.userinfo.userprofile.usertitle.TitleChangeListener
import com.zalranor.detective.module.info.userinfo.userprofile.usertitle.UserTitleDialog
import com.zalranor.detective.module.info.usernest.nestbless.NestBlessesActivity
import com.zalranor.detective.module.info.usernest.nestmore.NestMoreActivity
import com.zalranor.detective.module.info.usernest.nestring.NestRingActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.pullzoomcoordianatelayout.PullZoomListener
import com.zalranor.detective.view.pullzoomcoordianatelayout.ZoomHeaderCoordinatorLayout
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.opensource.svgaplayer.SVGAImageView
import kotlin.math.abs

class UserNestActivity : BasePhotoActivity(), WeddingNestContract.View2 {
    /**
     * Set only through onSuccess2. Every call goes through ?., so requests made before
     * registration are silently skipped.
     */
    private var presenter: WeddingNestContract.Presenter? = null
    /**
     * Inflated in initView with no parent, then added as the task list header in initData, and
     * only when a proposeId exists.
     */
    var headView: View? = null

    private var useNewRingView: TextView? = null
    private var useNewRingArrow: ImageView? = null
    private var ringRecycler: RecyclerView? = null
    var llLoverTask: View? = null
    var blessRecycler: RecyclerView? = null
        private set

    private var sendBlessView: TextView? = null

    private var blessAdapter: BlessListAdapter? = null

    /**
     * Consumed by onRestart, which resets it to false and reloads nest info and rings, so one
     * return triggers exactly one reload.
     */
    private var needRefresh = false

    /**
     * Absolute AppBarLayout offset. Zero means the bar is fully expanded, the only state in which
     * a pull-zoom may start.
     */
    var headOffset = 0

    private var taskAdapter: NestTaskAdapter? = null
    private var ringAdapter: RingAdapter? = null

    /**
     * True when the intent carries no proposeId or an empty one, which selects the empty layout in
     * initData.
     */
    private var noPropose = false

    var titlesAdapter: TitlesAdapter? = null
        private set

    /**
     * Recomputed on every showNestInfo. It stays false until the first nest info arrives, which
     * hides the send-bless button's opposite state, ring change, tasks and the more menu.
     */
    private var isMine = false

    private var nestInfo: WedNestInfoRes? = null
    private var groomId: String? = null
    private var brideId: String? = null

    /**
     * -1 means the bless cost has not been loaded yet. The first send tap loads it and
     * showBlessInfoRes opens the input; later taps open the input directly. A server cost of 0
     * counts as loaded.
     */
    private var diamondCost = -1

    /**
     * Shared by several views and dispatched on the view id; ids with no branch do nothing.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.ivUseNewRingArrow, R.id.tvUseNewRing -> {
                    // Changing the ring needs a proposeId, so the tap is ignored in the empty
                    // layout.
                    if (!noPropose) {
                        needRefresh = true
                        startActivity(NestRingActivity.createIntent(this@UserNestActivity, proposeId))
                    }

                }

                R.id.tvSendBless -> {
                    if (diamondCost < 0) presenter?.loadBlessInfo() else showBlessInput()
                }

                R.id.tvViewBless, R.id.ivViewBless -> {
                    startActivity(NestBlessesActivity.newIntent(this@UserNestActivity, proposeId, isMine))
                }

                R.id.ivLeftAvatar -> {
                    // groomId and brideId stay null until showNestInfo runs, so avatar taps before
                    // that do nothing.
                    groomId?.apply {
                        startActivity(UserProfileActivity.createIntent(this@UserNestActivity, this))
                    }

                }

                R.id.ivRightAvatar -> {
                    brideId?.apply {
                        startActivity(UserProfileActivity.createIntent(this@UserNestActivity, this))
                    }
                }
            }

        }

    }

    /**
     * Filled from the "proposeId" extra in initData, with "" when the extra is absent.
     */
    private var proposeId = ""

    private var pageHelper = DeepLinkHandler()

    /**
     * Read once at construction and compared with the bride and groom ids in showNestInfo.
     */
    private val myAccountId: String = UserPreferences.getInstance().userId

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById(R.id.fl_root_view))
    }

    override fun onSuccess2(presenter: WeddingNestContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_nest
    }

    override fun initView() {
        findViewById<CommonToolBar>(R.id.ctbToolbar).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }

            override fun onRightImgAction(v: View?) {
                super.onRightImgAction(v)
                needRefresh = true
                startActivity(NestMoreActivity.createIntent(this@UserNestActivity, proposeId))
            }
        })
        findViewById<FrameLayout>(R.id.flMarrier).setBackgroundResource(R.drawable.bg_right_radius_29_solid_66000000)
        // Header for the task RecyclerView; the bless list, ring grid and lover-task section are
        // looked up inside it rather than in the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.header_user_nest_tasks, null)
        headView?.findViewById<ImageView>(R.id.ivViewBless)?.setOnClickListener(clickListener)
        headView?.findViewById<TextView>(R.id.tvViewBless)?.setOnClickListener(clickListener)

        blessRecycler = headView!!.findViewById(R.id.rvNestBless)
        sendBlessView = headView!!.findViewById(R.id.tvSendBless)

        useNewRingView = headView!!.findViewById(R.id.tvUseNewRing)
        useNewRingArrow = headView!!.findViewById(R.id.ivUseNewRingArrow)
        ringRecycler = headView!!.findViewById(R.id.rvNestRing)
        // Ring grid of 6 columns, filled later by showNestRings through the adapter bound in
        // initData.
        ringRecycler!!.layoutManager = GridLayoutManager(this, 6, RecyclerView.VERTICAL, false)

        llLoverTask = headView!!.findViewById(R.id.llLoverTask)

        headView!!.findViewById<View>(R.id.ivTaskDoubt).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(CommonWebViewActivity.createIntent(this@UserNestActivity, ApiUrls.getWebUrl("/rules/wedding/task")))

            }

        })

        // AppBarLayout reports offsets of zero or below while collapsing. For example, offset -120
        // gives headOffset 120 and moves the background up by 120px so it scrolls with the bar; a
        // positive value resets the translation to 0.
        findViewById<AppBarLayout>(R.id.ablAppbar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                headOffset = abs(offset)
                if (offset <= 0) {
                    findViewById<ImageView>(R.id.ivNestBg).translationY = offset.toFloat()
                } else {
                    findViewById<ImageView>(R.id.ivNestBg).translationY = 0f
                }
            }

        })

        findViewById<AppBarLayout>(R.id.ablAppbar).setOnClickListener(clickListener)
        // Pull-zoom on the nest background with a 360dp value converted to pixels. Zooming may
        // begin only while the app bar is fully expanded.
        findViewById<ZoomHeaderCoordinatorLayout>(R.id.clParent).setPullZoom(findViewById(R.id.ivNestBg), DisplayUtils.dp2px(this, 360f).toFloat(), object : PullZoomListener() {
            override fun isReadyForPullStart(): Boolean {
                return headOffset == 0
            }

            override fun onPullZooming(currentHeight: Int) {
            }

            override fun onPullZoomEnd() {
            }
        })

        findViewById<ImageView>(R.id.ivLeftAvatar).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivRightAvatar).setOnClickListener(clickListener)


    }

    /**
     * The first call creates and binds the adapter with an empty-state layout; later calls only
     * replace its data. Visibility of the send button depends on isMine, which is already set
     * because bless loading starts from showNestInfo.
     */
    override fun showBlessContainers(blessListRes: List<WeddingBlessContainer>) {
        if (isMine) {
            sendBlessView?.visibility = View.GONE
        } else {
            sendBlessView?.visibility = View.VISIBLE

            ClickUtils.applyPressedViewScale(sendBlessView)
            sendBlessView?.setOnClickListener(clickListener)
        }

        blessAdapter?.apply {
            setNewData(blessListRes)
        } ?: let {
            blessAdapter = BlessListAdapter(this, blessListRes).apply {
                setEmptyView(EmptyLayoutUtils.inflateLayout(this@UserNestActivity, R.layout.recyclerview_empty_bless))
                setClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        v?.apply {
                            (this.getTag(R.id.tag_image) as? String)?.let {
                                startActivity(UserProfileActivity.createIntent(this@UserNestActivity, it))
                            }
                        }
                    }

                })
                bindToRecyclerView(blessRecycler)
            }
        }


    }

    /**
     * Result of the photo picker from BasePhotoActivity. A null path is dropped; otherwise the
     * image is uploaded as the background of this nest.
     */
    override fun onImageSelected(path: String?, isCamera: Boolean) {
        if (path != null) {
            presenter?.uploadNestBackground(proposeId, path)
        }
    }

    /**
     * After the upload, the whole nest info is reloaded so the new background comes from the
     * server.
     */
    override fun onNestBgUpdated() {
        getString(R.string.room_bg_update).showToast()
        presenter?.loadNestInfo(proposeId)
    }

    override fun onRestart() {
        super.onRestart()
        if (needRefresh) {
            needRefresh = false
            presenter?.loadNestInfo(proposeId)
            presenter?.loadNestRings(proposeId)
        }
    }

    /**
     * Empty-mode answer to loadNestEmpty: a background image, a tip line, and a propose button
     * that hands des.uri to the deep-link handler.
     */
    override fun showNestEmpty(des: WedNestEmptyRes) {
        ImageLoader.loadUrl(findViewById(R.id.ivNestBg), des.bg_image)
        findViewById<TextView>(R.id.tvNestTimeValue).text = des.tip
        ClickUtils.applyPressedViewScale(findViewById<TextView>(R.id.tvPropose))
        findViewById<TextView>(R.id.tvPropose).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                pageHelper.handleUri(des.uri, this@UserNestActivity)
            }

        })
    }

    /**
     * Caches the cost so later send taps skip the request, then opens the input right away.
     */
    override fun showBlessInfoRes(blessInfoRes: WedBlessInfoRes) {
        diamondCost = blessInfoRes.diamond_cost
        showBlessInput()
    }

    /**
     * Reloads the bless rows so the new bless appears.
     */
    override fun onBlessSent() {
        ToastUtils.showToast(getString(R.string.benediction_send_success))
        bindBlessItems()
    }

    private fun showBlessInput() {
        // The fragment receives diamondCost, which is always loaded at this point because both
        // callers ensure it.
        val checkFragment = EditCheckFragment.Factory.create(4, diamondCost)
        checkFragment.listener = object : InputListener {
            override fun onInputSubmitted(result: String) {
                // Empty input only shows a toast; non-empty text is sent as a bless for this
                // proposeId with a null second field.
                if (TextUtils.isEmpty(result)) {
                    ToastUtils.showToast(getString(R.string.you_not_input_any_benediction))
                } else {
                    presenter?.sendBless(WedBlessInfoBean(proposeId, null, result))
                }
            }
        }
        checkFragment.show(supportFragmentManager, "editCheckFragment")
    }

    /**
     * Builds a preview dialog for one ring; the close button dismisses it, and the name and svga
     * animation are loaded into it.
     */
    private fun showRingPreview(svga: String?, name: String?) {
        val _dialog = DialogUtils2.createDialog(R.layout.dialog_preview_ring, this)
        _dialog.findViewById<ImageView>(R.id.ivRingClose).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                _dialog.dismiss()
            }

        })
        _dialog.findViewById<TextView>(R.id.tvRingName).text = name
        _dialog.findViewById<SVGAImageView>(R.id.svgaRing).doLoad(svga)
    }

    override fun initData() {
        // the presenter registers itself through onSuccess2
        NestBlessPresenter(this)

        proposeId = intent.getStringExtra("proposeId") ?: ""
        // Decided once here; an empty string and a missing extra lead to the same empty mode.
        noPropose = TextUtils.isEmpty(proposeId)


        // Starts empty and bound to the ring grid from initView; showNestRings fills it through a
        // diff callback.
        ringAdapter = RingAdapter(this, arrayListOf())
        ringAdapter?.bindToRecyclerView(ringRecycler)
        ringAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                (ringAdapter?.getItem(position))?.let {
                    showRingPreview(it.svga, it.name.orEmpty())
                }
            }
        })

        taskAdapter = NestTaskAdapter(this, arrayListOf())
        taskAdapter?.apply {
            bindToRecyclerView(findViewById(R.id.rvNestTasks))
            if (!noPropose) {
                // Without a proposeId the header with bless, rings and lover tasks is never shown.
                addHeaderView(headView)
            }

            setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Only taps on the tvDoTask button count, and the position is checked against
                    // itemCount before the non-null getItem.
                    if (view != null && view.id == R.id.tvDoTask && position < taskAdapter?.itemCount ?: 0) {
                        taskAdapter?.getItem(position)!!.apply {
                            // Task not done and not rewarded: open its uri, and mark the screen
                            // for refresh on return. Done but not rewarded: ask the presenter to
                            // update the task. Every other combination does nothing.
                            if (is_done == 0 && is_reward == 0) {
                                needRefresh = true
                                pageHelper.handleUri(uri, this@UserNestActivity)
                            } else if (is_done == 1 && is_reward == 0) {
                                presenter?.updateNestTask(WedTaskBean(proposeId, id))
                            }
                        }

                    }
                }

            })
        }

        // Empty layout: the current user's own avatar, an empty hint, the propose button, and an
        // empty view for the task list. The ring area becomes INVISIBLE, so it keeps its space.
        if (noPropose) {
            findViewById<ImageView>(R.id.ivMyAvatar).visibility = View.VISIBLE
            ImageLoader.loadCircleUrl(findViewById(R.id.ivMyAvatar), UserPreferences.getInstance().avatarUrl)
            findViewById<ImageView>(R.id.ivMyAvatar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flMarrierRing).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tvPropose).visibility = View.VISIBLE
            // Passes 0 as the right icon; full mode sets the more icon only in showNestInfo, and
            // only when isMine.
            findViewById<CommonToolBar>(R.id.ctbToolbar).setRightIv(0)
            taskAdapter?.setEmptyView(EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_layout_wed_task))

            // Answered by showNestEmpty.
            presenter?.loadNestEmpty()
        } else {
            findViewById<LinearLayout>(R.id.llLoveValue).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.flMarrierRing).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPropose).visibility = View.INVISIBLE

            // Answered by showNestRings, showNestInfo and showUserTitleEnable respectively; bless
            // rows and tasks are loaded later from showNestInfo.
            presenter?.loadNestRings(proposeId)
            presenter?.loadNestInfo(proposeId)
            presenter?.loadUserTitleEnable(proposeId)
        }

    }

    /**
     * The first call builds the adapter and a wrapping Flexbox layout; later calls only swap the
     * items.
     */
    override fun showUserTitleEnable(res: UserTitleEnableRes) {
        titlesAdapter?.apply {
            setNewData(res.items)
        } ?: let {
            titlesAdapter = TitlesAdapter(res.items)
            val layoutManager = FlexboxLayoutManager(this)
            layoutManager.flexWrap = FlexWrap.WRAP
            // ROW_REVERSE lays items out right to left, so FLEX_START packs them against the right
            // edge and wrapped lines align to the end.
            layoutManager.flexDirection = FlexDirection.ROW_REVERSE
            layoutManager.alignItems = AlignItems.FLEX_END
            layoutManager.justifyContent = JustifyContent.FLEX_START
            findViewById<RecyclerView>(R.id.rvTitles).layoutManager = layoutManager
            findViewById<View>(R.id.vTitleHint).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    // The hint opens the title dialog with -1; an item tap passes that item's id
                    // instead.
                    showTitleDialog(-1)
                }

            })
            titlesAdapter?.apply {
                bindToRecyclerView(findViewById<RecyclerView>(R.id.rvTitles))
                setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        titlesAdapter!!.apply {
                            // Guards against a stale position after the data has been replaced.
                            if (data.size> position){
                                showTitleDialog((getItem(position) as UserTitleEnableIconRes).id)

                            }
                        }
                    }
                })
            }
        }
    }

    private fun showTitleDialog(type: Int){
        // Does nothing until nest info has loaded, because the title text needs both nicknames
        // (groom first, then bride).
        nestInfo?.apply {
            val _dialog = UserTitleDialog.newInstance(proposeId, String.format(getString(R.string.xiaowo_count), bridegroom.nickname, bride.nickname), type, isMine, 1)
            _dialog.setCallback(object : TitleChangeListener {
                override fun onTitleChanged() {
                    // Reloads the title list after any change made in the dialog.
                    presenter?.loadUserTitleEnable(proposeId)
                }


            })

            _dialog.show(supportFragmentManager, "")
        }

    }


    /**
     * The task reward changes nest values, so the nest info is reloaded; showNestInfo then reloads
     * tasks for an own nest.
     */
    override fun onNestTaskUpdated() {
        presenter?.loadNestInfo(proposeId)
    }

    private fun bindBlessItems() {
        // Posted so it runs after layout, when the recycler has a measured width. A template bless
        // item is inflated only to borrow its TextView Paint, so the presenter can measure bless
        // text with the real item font against that width.
        blessRecycler?.post(object : Runnable {
            override fun run() {
                val blessText = LayoutInflater.from(this@UserNestActivity).inflate(R.layout.item_nest_bless, null).findViewById<TextView>(R.id.tvBless)
                presenter?.loadBlessRows(proposeId, blessRecycler!!.width, blessText.paint)
            }

        })
    }

    override fun showNestInfo(info: WedNestInfoRes) {
        nestInfo = info

        // The nest is "mine" when the logged-in user is either partner; this must be set before
        // bindBlessItems and the branch below.
        isMine = myAccountId == info.bride.id || myAccountId == info.bridegroom.id

        // The bless list is drawn once the recycler exists and no adapter has been made yet; later
        // refreshes go through onBlessSent instead.
        if (blessAdapter == null && blessRecycler != null) {
            bindBlessItems()
        }

        // Falls back to the bundled default background while loading and when the image is
        // missing.
        ImageLoader.loadUrlWithPlaceholder(findViewById(R.id.ivNestBg), info.bg_image, R.drawable.img_nest_default_bg)
        if (isMine) {
            useNewRingView?.apply {
                visibility = View.VISIBLE
                setOnClickListener(clickListener)
            }
            useNewRingArrow?.apply {
                setOnClickListener(clickListener)
                visibility = View.VISIBLE
            }
            llLoverTask?.apply {
                visibility = View.VISIBLE
            }
            useNewRingArrow?.setOnClickListener(clickListener)
            useNewRingView?.setOnClickListener(clickListener)
            // The own-nest and partner-view wordings use different strings but both format
            // begin_at.
            findViewById<TextView>(R.id.tvNestTimeValue).text = String.format(getString(R.string.we_time_count_lovers), info.begin_at)

            // Tasks are loaded only for the user's own nest; in the other branch the task header
            // stays hidden.
            presenter?.loadNestTasks(proposeId)
            findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.my_alveole))
            findViewById<CommonToolBar>(R.id.ctbToolbar).setRightIv(R.drawable.ic_action_more)
        } else {
            useNewRingView?.visibility = View.INVISIBLE
            useNewRingArrow?.visibility = View.INVISIBLE
            llLoverTask?.visibility = View.GONE
            findViewById<TextView>(R.id.tvNestTimeValue).text = String.format(getString(R.string.TA_time_count_lovers), info.begin_at)

            findViewById<CommonToolBar>(R.id.ctbToolbar).setTitle(getString(R.string.TA_alveole))
        }
        // The ring animation and its background animation come from the two fields of info.ring.
        findViewById<SVGAImageView>(R.id.svgaRing).doLoad(info.ring.svga)
        findViewById<SVGAImageView>(R.id.svgaRingBg).doLoad(info.ring.gif)
        ImageLoader.loadCircleUrl(findViewById(R.id.ivLeftAvatar), info.bridegroom.avatar)
        // Stored for the avatar click handlers in clickListener.
        groomId = info.bridegroom.id
        brideId = info.bride.id
        ImageLoader.loadCircleUrl(findViewById(R.id.ivRightAvatar), info.bride.avatar)
        // A null score is shown as 0.
        findViewById<TextView>(R.id.tvLoveValue).text = (info.score ?: 0L).toString()

    }

    override fun showNestRings(rings: WedNestRingRes) {
        // Diff-based update, so unchanged ring items are not rebound on refresh.
        ringAdapter?.setNewDiffData(NestRingDiffCallback(rings.items))
    }

    override fun showNestTask(tasks: NestTaskRes) {
        // Replaces the whole task list; the header added in initData stays.
        taskAdapter?.setNewData(tasks.items)
    }


    companion object {
        /**
         * The extra key must match the "proposeId" read in initData; an empty id opens the empty
         * layout.
         */
        fun createIntent(context: Context, proposeId: String): Intent {
            val intent = Intent(context, UserNestActivity::class.java)
            intent.putExtra("proposeId", proposeId)
            return intent
        }
    }
}
