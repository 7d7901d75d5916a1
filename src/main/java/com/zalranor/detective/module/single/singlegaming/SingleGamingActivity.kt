/*
 * Runs the single-player story screen: it binds to a game service, asks the presenter to continue
 * the story or load a checkpoint, and renders each returned snapshot in a transition, reading,
 * conversation or avg layout, with a map style that only adds an exit button for choices.
 * Snapshots enter through showContinueStoryResponse, which either plays a black fade that swaps
 * the scene at its darkest frame or renders at once; choices then appear inline, in a full-width
 * list, a bottom popup, a one-character editor or behind the map exit button. lastItemId,
 * currentStyle and choiceActive are the shared state: each render loop records the id of the last
 * story shown, and every continue, choice and checkpoint request sends that id back. Service
 * events arrive through messageHandler, which opens dialogs, endings and clue details and hands
 * the service its next queued item. onDestroy releases audio players, unbinds and stops the
 * service, then saves and resets the playbook cache.
 */
package com.zalranor.detective.module.single.singlegaming

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.device.StatusBarUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.github.iielse.imageviewer.ImageViewerBuilder
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.DetectiveMessages.DisplayType
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.DetectiveProtos
import com.zalranor.detective.R
import com.zalranor.detective.Single
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.ItemCallback
import com.zalranor.detective.model.callback.MapCallback
import com.zalranor.detective.model.callback.PairActionCallback
import com.zalranor.detective.model.callback.SimpleCallback2
import com.zalranor.detective.model.handler.MessageHandler
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.bean.ClueItemBean
import com.zalranor.detective.model.source.bean.singleconversations.ConversationBean
import com.zalranor.detective.model.source.bean.singleconversations.SingleReadingBean
import com.zalranor.detective.model.source.choice.ChoiceEntity
import com.zalranor.detective.module.game.gaming.targetsouce.TargetSourceFragment
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.game.services.ItemReference
import com.zalranor.detective.module.game.services.SingleGameService
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.single.callback.CheckpointListener
import com.zalranor.detective.module.single.callback.ItemLoadListener
import com.zalranor.detective.module.single.singlegaming.adapters.ConversationAdapter
import com.zalranor.detective.module.single.singlegaming.adapters.ReadingAdapter
import com.zalranor.detective.module.single.singlegaming.ending.EndingFragment
import com.zalranor.detective.module.single.singlegaming.place.SinglePlaceFragment
import com.zalranor.detective.module.single.singlegaming.ppw.choiceppw.BottomChoicePPW
import com.zalranor.detective.module.single.singlegaming.ppw.choiceppw.ChoiceAdapter
import com.zalranor.detective.module.single.singlegaming.setting.SingleGameSettingFragment
import com.zalranor.detective.module.single.singlegaming.userpackage.UserPackageFragment
import com.zalranor.detective.module.single.singlegaming.userpackage.UserStoryFragment
import com.zalranor.detective.module.single.singlegaming.userpackage.detail.PackageDetailFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.imageviewer.ImageViewerData
import com.zalranor.detective.utils.imageviewer.PhotoDataSource
import com.zalranor.detective.utils.imageviewer.PhotoImageLoader
import com.zalranor.detective.utils.imageviewer.PhotoViewRegistry
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ninegrid.NineGridImageHandler
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.activity_single_gaming.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import razerdp.basepopup.BasePopupWindow

import java.io.File

/**
 * View side of SingleGamingContract; the presenter reference is stored only when setPresenter is
 * called and is handed back through getPresenter.
 */
class SingleGamingActivity : BaseActivity(), SingleGamingContract.SingleGamingView {

    /**
     * Null until setPresenter runs. Most calls go through ?. and are skipped while it is null; the
     * map audio call and the checkpoint load in onServiceConnected use !! and assume it is set.
     */
    private var presenter: SingleGamingContract.SingleGamingPresenter? = null

    /**
     * The two dialog fragments are created on the first tap and reused afterwards; the isAdded
     * checks in the click handlers stop the same instance from being shown twice.
     */
    private var userPackageFragment: UserPackageFragment? = null
    private var userStoryFragment: UserStoryFragment? = null
    /**
     * Top-level continue button, separate from footContinue in the reading footer; renderScene and
     * the typing callback toggle its visibility.
     */
    private var tvContinue: TextView? = null
    private var singlePlaceFragment: SinglePlaceFragment? = null

    //reading
    private var readingAdapter: ReadingAdapter? = null
    /**
     * Lives inside the reading footer and holds the inline choice views built by createChoiceView.
     */
    private var llChoiceContainer: LinearLayout? = null

    private var conversationAdapter: ConversationAdapter? = null

    /**
     * Created on the first audio tap and reused; each created player is also added to players so
     * onDestroy can release it.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Icon of the audio bubble currently playing; the player listener animates it on READY, and
     * stopAudio resets and clears it.
     */
    private var audioIcon: ImageView? = null

    private var sceneMap: View? = null
    /**
     * Built once on the first transition and reused; each later transition only sets a new
     * duration and update listener.
     */
    private var foregroundAnimator: ObjectAnimator? = null

    /**
     * 剧本结束标志位
     */
    private var gameEnded = false
    /**
     * Adapter for the avg-style choice list, bound to rvFullChoice on first use.
     */
    private var choiceAdapter: ChoiceAdapter? = null

    /**
     * 3dp converted to pixels; 0 means it has not been computed yet.
     */
    private var choiceVrMargin = 0
    /**
     * True while a reading, avg or popup choice is waiting for an answer; continueClickListener
     * refuses to continue while it is set.
     */
    private var choiceActive = false

    private var bottomChoicePpw: BottomChoicePPW? = null


    /**
     * Back does not finish the screen; it triggers the settings button, which opens the settings
     * dialog.
     */
    override fun onBackPressed() {
        ivSetting.callOnClick()
    }


    /**
     * Shared by the continue buttons, both footers, the conversation list and areas, so each of
     * them either warns that a choice is pending or continues from the last rendered story id.
     */
    private val continueClickListener = View.OnClickListener {
        if (choiceActive) {
            ToastUtils.showToast("请先作出您的选择")
        } else {
            continueStory(lastItemId)
        }
    }

    /**
     * Only views whose tag is a PlayerProfile start an ability; views with any other tag or none
     * are ignored.
     */
    private val abilityClickListener = View.OnClickListener { v ->
        if (v != null) {
            val tag = v.tag
            if (tag != null && tag is DetectiveMessages.PlayerProfile) {
                useAbility(tag)
            }
        }
    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, findViewById<View>(R.id.clTopController))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_single_gaming
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: SingleGamingContract.SingleGamingPresenter?) {
        this.presenter = presenter
    }

    /**
     * tvContinue must be found before initContinueButton, which dereferences it with !!.
     */
    override fun initView() {
        tvContinue = findViewById(R.id.tvContinue)
        initTopControls()
        initScene()
        initContinueButton()

        // Tapping the tip hides it and reopens the choice popup with its enter animation, unless
        // the popup is already showing.
        clChoiceTip.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                clChoiceTip.visibility = View.INVISIBLE
                bottomChoicePpw?.apply {
                    if (!isShowing()) {
                        needsEnterAnimation = true
                        showPopupWindow()
                    }
                }
            }
        })
        // The empty listener consumes taps on the black overlay so they do not reach the scene
        // while a transition is running; the overlay is invisible otherwise.
        vForegroundBlack.setOnClickListener { }
    }


    /**
     * Wires the playbook title and the settings, story and package buttons; the story and package
     * buttons also hide their notification dots.
     */
    private fun initTopControls() {
        tvPlaybookName.text = PlayBookManager.getInstance().content
        tvPlaybookName.isSelected
        val settingClick = object : OnNoDoubleClickListener2(300) {
            override fun onNoDoubleClick(v: View?) {
                SingleGameSettingFragment.newInstance(roomId).show(supportFragmentManager, "SingleGameSettingFragment")
            }
        }
        // In HTTP debug mode only, a long press on settings continues the story and a long press
        // on the package button feeds a fixed Prop into messageHandler, which opens
        // EndingFragment.
        if (AppConstants.httpDebugMode) {
            ivSetting.setOnLongClickListener {
                continueClickListener.onClick(it)
                true
            }

            ivPackage.setOnLongClickListener {
                messageHandler.onMessage(DetectiveMessages.Prop.newBuilder()
                        .setSecond("恶魔问你问题时，恶魔的心中，\n" +
                                "早就有了答案。\n" +
                                "你能猜到他的答案吗？\n").setFirst("煽风点火").build())
                true
            }
        }
        ivSetting.setOnClickListener(settingClick)
        ivStory.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // dvStory is the dot made visible by a Search message; opening the story list
                // hides it.
                if (dvStory.visibility == View.VISIBLE) {
                    dvStory.visibility = View.INVISIBLE
                }
                if (userStoryFragment == null) {
                    userStoryFragment = UserStoryFragment.newInstance(roomId)
                    // Loading a checkpoint first cancels any pending inline reading choice: the
                    // choice container is hidden and the footer continue button restored, so
                    // continueClickListener works again.
                    userStoryFragment!!.roleDialog = object : CheckpointListener {
                        override fun onCheckpointLoaded(loadCheckpointRequest: Single.Credential, lastItemId: String) {
                            if (choiceActive) {
                                choiceActive = false
                                llChoiceContainer?.let {
                                    it.visibility = View.INVISIBLE
                                    footContinue?.visibility = View.VISIBLE
                                }
                            }
                            presenter?.loadCheckpoint(loadCheckpointRequest, lastItemId)
                        }
                    }
                } else {
                    // An instance already added to the fragment manager is left alone rather than
                    // shown a second time.
                    if (userStoryFragment!!.isAdded) {
                        return
                    }
                }
                userStoryFragment?.show(supportFragmentManager, UserStoryFragment::class.java.simpleName)
            }
        })

        ivPackage.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // dvPackage is the dot made visible by a MessageEntry message; opening the package
                // hides it.
                if (dvPackage.visibility == View.VISIBLE) {
                    dvPackage.visibility = View.INVISIBLE
                }
                if (userPackageFragment == null) {
                    userPackageFragment = UserPackageFragment.newInstance(roomId)
                    // An ability picked inside the package goes through the same useAbility path
                    // as one picked on a map place.
                    userPackageFragment!!.callback = object : ItemCallback {
                        override fun onItem(ability: DetectiveMessages.PlayerProfile?) {
                            if (ability != null) {
                                useAbility(ability)
                            }
                        }
                    }
                } else {
                    if (userPackageFragment!!.isAdded) {
                        return
                    }
                }
                userPackageFragment?.show(supportFragmentManager, UserPackageFragment::class.java.simpleName)
            }
        })
    }

    /**
     * The top continue button fades before continuing, and taps are accepted only when its alpha
     * is exactly 1.
     */
    private fun initContinueButton() {
        tvContinue!!.setOnClickListener {
            if (tvContinue!!.alpha == 1f) {
                // Eight keyframes over 1600ms give seven steps of about 229ms: alpha reaches 0
                // near 457ms, stays 0 until about 1371ms and is back at 1 only at 1600ms, so
                // repeat taps during the fade fail the alpha check and are dropped.
                ObjectAnimator.ofFloat(tvContinue, "alpha", 1f, 0.2f, 0f, 0f, 0f, 0f, 0f, 1f).apply {
                    duration = 1600
                    interpolator = LinearInterpolator()
                    start()
                }
                continueClickListener.onClick(it)
            }
        }
        // Tapping empty space in either conversation area continues the story as well.
        clConversations.setOnClickListener(continueClickListener)
        clFullConversation.setOnClickListener(continueClickListener)

    }

    private fun initScene() {
        initSceneMapView()
    }


    /**
     * 获取当前item的id
     */
    var lastItemId = ""
        /**
         * Starts as the intent extra, then each render loop overwrites it with the id of the last
         * story added; continue, choice and checkpoint requests all send this value.
         */
        private set

    /**
     * Set from the intent in initData before the presenter, playbook and service use it.
     */
    private var roomId = ""

    /**
     * Hot views on the map carry a GameState in their tag; tapping one opens the place fragment
     * for that state.
     */
    private fun initSceneMapView() {
        sceneMap = sceneMapLayout
        sceneMapLayout.windowWidth = DisplayUtils.getScreenWidth(this)
        sceneMapLayout.hotViewClickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {

                val tag = v?.tag
                if (tag != null && tag is DetectiveProto.GameState) {
                    val config = tag
                    if (singlePlaceFragment == null) {
                        singlePlaceFragment = SinglePlaceFragment.newInstance()
                    } else if (singlePlaceFragment!!.isAdded) {
                        return
                    }
                    singlePlaceFragment?.setPlace(config)
                    singlePlaceFragment?.setClickListener(abilityClickListener)
                    // Place audio is requested only when the state has a config.
                    if (config.hasConfig()) {
                        presenter!!.playAudio(config.config)
                    }
                    singlePlaceFragment?.show(supportFragmentManager, SinglePlaceFragment::class.java.simpleName)
                }
            }
        }

    }

    /**
     * Order matters: roomId is needed by the playbook and presenter, and both adapters must exist
     * before the service is bound, because onServiceConnected can trigger rendering right away.
     */
    override fun initData() {

        roomId = intent.getStringExtra("roomId")
        PlayBookManager.getInstance().setGameId(roomId)
        // The presenter object is constructed here but not stored; the presenter field is filled
        // only through setPresenter.
        SingleGamingPresenterImpl(roomId, this)
        PlayBookManager.getInstance().setGameId(roomId)
        // Restores the playbook cache saved by onDestroy for this game id.
        PlayBookManager.getInstance().restoreCache()
        lastItemId = intent.getStringExtra("lastItemId")
        initConversation()
        initReading()
        bindGameService()
    }

    //reading
    private fun initReading() {
        // Change animations are turned off so updated rows are not cross-faded.
        readingAdapter = ReadingAdapter(ArrayList())
        (rvReading.itemAnimator as DefaultItemAnimator).run {
            supportsChangeAnimations = false
        }
        rvReading.adapter = readingAdapter
        val layoutManager = LinearLayoutManager(this)
        rvReading.layoutManager = layoutManager
        OverScrollDecoratorHelper.setUpOverScroll(rvReading, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        // The footer carries the inline choice container and its own continue button; both stay
        // below the last reading row.
        val footerView = LayoutInflater.from(this).inflate(R.layout.foot_single_reading, null)
        llChoiceContainer = footerView.findViewById(R.id.llChoiceContainer)
        footContinue = footerView.findViewById(R.id.tvContinue)
        footContinue!!.setOnClickListener(continueClickListener)
        readingAdapter?.addFooterView(footerView)
    }

    private var footContinue: TextView? = null

    private fun initConversation() {
        conversationAdapter = ConversationAdapter(ArrayList(), DisplayUtils.dp2px(this, 5f))
        rvConversations.adapter = conversationAdapter
        (rvConversations.itemAnimator as DefaultItemAnimator).run {
            supportsChangeAnimations = false
        }
        val layoutManager = LinearLayoutManager(this)
        rvConversations.layoutManager = layoutManager
        OverScrollDecoratorHelper.setUpOverScroll(rvConversations, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
        val footerView = LayoutInflater.from(this).inflate(R.layout.foot_single_conversation, null)
        footerView.setOnClickListener(continueClickListener)
        conversationAdapter!!.addFooterView(footerView)
        // Child clicks in a conversation row are dispatched by view id: video shows an unsupported
        // notice, text continues, audio plays the bubble's file and images open the viewer.
        conversationAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val bean = conversationAdapter!!.getItem(position)

                when (view?.id) {
                    R.id.pv_video -> {

                        ToastUtils.showToast("当前版本暂不支持视频播放，请升级到最新版本")
                        return
                    }
                    R.id.stv_content -> {
                        continueClickListener.onClick(view)
                    }
                    R.id.ll_audio -> {
                        try {
                            // The icon is looked up inside the tapped audio bubble so playback
                            // animates that bubble; any exception resets the icon and shows a
                            // failure toast.
                            playAudio(view!!.findViewById(R.id.iv_audio_icon), bean?.content)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showToast("播放音频失败")
                            stopAudio()
                        }
                    }
                    R.id.iv_content -> {
                        // The viewer is opened with a single photo keyed by the view id, and the
                        // registry maps that same id to the tapped ImageView.
                        val photo = ImageViewerData(view!!.id.toLong(), bean!!.content, false, false)
                        val photos = ArrayList<ImageViewerData>()
                        photos.add(photo)
                        val registry = PhotoViewRegistry()
                        registry.viewsById.put(view.id.toLong(), view as ImageView)
                        ImageViewerBuilder(this@SingleGamingActivity, PhotoImageLoader(),
                                PhotoDataSource(photo, photos), registry, view.id.toLong())
                                .setVHCustomizer(NineGridImageHandler(this@SingleGamingActivity))
                                .show()
                    }
                }
            }
        })
        // Tapping a row anywhere outside its clickable children continues the story.
        conversationAdapter!!.setOnItemClickListener { _, view, _ ->
            continueClickListener.onClick(view)
        }
    }

    /**
     * Resolves the resource through PlayBookManager.getImageFile; if no file is found it shows a
     * toast and leaves the current playback untouched.
     */
    private fun playAudio(imageView: ImageView, fileName: String?) {
        val file: File? = PlayBookManager.getInstance().getImageFile(fileName)
        if (file == null) {
            ToastUtils.showToast("没有找到播放的音频文件")
            return
        }
        val player = this.player
        if (player == null) {
            this.player = SimpleExoPlayer.Builder(this).build()
            players.add(this.player!!)
        } else if (player.isLoading || player.isPlayingAd) {
            this.player!!.stop(true)
        }
        // Resets the previous bubble's icon before audioIcon is pointed at the new one.
        stopAudio()
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName))
        val concatenatedSource = ConcatenatingMediaSource()
        concatenatedSource.addMediaSource(
                ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.fromFile(file)))

        audioIcon = imageView
        // playWhenReady is set before prepare, so playback starts as soon as the source is ready,
        // and the listener then animates audioIcon.
        this.player!!.playWhenReady = true
        this.player!!.prepare(concatenatedSource)
        this.player!!.addListener(playerListener)

    }

    /**
     * Values compared with the snapshot's style attribute; currentStyle is empty until the first
     * snapshot with a style is rendered.
     */
    private val styleTransition = "transition"
    private val styleReading = "reading"
    private val styleAvg = "avg"
    private val styleConversation = "conversation"
    private val styleMap = "map"
    private var currentStyle = ""
    /**
     * Attribute values are strings, so a flag counts as set only when it equals this exact text.
     */
    private val trueValue = "true"

    /**
     * A new non-empty style takes a 3000ms fade, clear set to the flag text takes a 1500ms fade,
     * and anything else renders immediately; for example, going from reading to conversation fades
     * for 3000ms even when clear is also set.
     */
    override fun showContinueStoryResponse(snapshot: Single.Snapshot, autoContinue: Boolean, moveToBottom: Boolean) {

        if (!TextUtils.isEmpty(snapshot.content.attributes["style"])
                && (currentStyle != snapshot.content.attributes["style"])) {
            animateTransition(snapshot, 3000, moveToBottom)
        } else {
            if (snapshot.content.attributes.isNotEmpty() && (trueValue == snapshot.content.attributes["clear"])) {
                LogHelper.logError("shouldClear  shouldClear")
                animateTransition(snapshot, 1500, moveToBottom)
            } else {
                handleStoryResponse(snapshot, autoContinue, moveToBottom)
            }
        }
    }

    /**
     * The overlay runs six alpha keyframes in five equal steps of 0.2: at fraction 0.6 it is at
     * its darkest (0.9), which is when the scene is swapped, and after 0.8 it is fading out and
     * choices appear. For a 3000ms run the scene changes near 1800ms and the choices near 2400ms.
     */
    private fun animateTransition(snapshot: Single.Snapshot, time: Int, moveToBottom: Boolean) {
        if (foregroundAnimator == null) {
            foregroundAnimator = ObjectAnimator.ofFloat(vForegroundBlack, "alpha", 0f, 0.3f, 0.6f, 0.9f, 0.45f, 0f).apply {
                interpolator = LinearInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        vForegroundBlack.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationStart(animation: Animator) {
                        vForegroundBlack.visibility = View.VISIBLE
                    }

                })
            }
        }
        foregroundAnimator!!.duration = time.toLong()
        // Dropping the previous listener keeps an earlier snapshot from being rendered again when
        // the shared animator is restarted.
        foregroundAnimator!!.removeAllUpdateListeners()
        // These flags are captured by this run's listener so each step happens once per run; with
        // no choices the second flag stays false and the check simply repeats every frame.
        var showTransition = false
        var showChoices = false
        foregroundAnimator!!.addUpdateListener { animation ->
            if (!showTransition && animation.animatedFraction > 0.6f) {
                showTransition = true
                renderScene(snapshot.content, moveToBottom)
                return@addUpdateListener
            }
            if (!showChoices && animation.animatedFraction > 0.8f) {
                if (snapshot.getCurrentChoices().choicesCount > 0) {
                    showChoices(snapshot.getCurrentChoices())
                    showChoices = true
                }
            }
        }
        foregroundAnimator!!.start()
        // The finished flag and toast take effect when the animation starts, before the scene has
        // been swapped.
        if (snapshot.finished) {
            ToastUtils.showLongToast("对局已结束")
            gameEnded = true
        } else {
            gameEnded = false
        }
    }

    /**
     * Read-only view of gameEnded, which each rendered snapshot updates.
     */
    val isGameEnded: Boolean
        get() = gameEnded

    /**
     * Renders the snapshot directly and decides whether to ask for the next one without user
     * input.
     */
    private fun handleStoryResponse(snapshot: Single.Snapshot, autoContinue: Boolean, moveToBottom: Boolean) {
        //需要继续访问
        var autoTap = false
        // A snapshot with neither stories nor attributes has nothing to show, so it is marked for
        // automatic continuation; in transition style the continue button is made visible as well.
        if (snapshot.content.storiesList.size <= 0 && snapshot.content.attributes.isEmpty()) {
            if (currentStyle == styleTransition) {
                tvContinue?.visibility = View.VISIBLE
            }
            autoTap = true
        } else {
            renderScene(snapshot.content, moveToBottom)
        }
        // Choices always stop automatic continuation, because the user must answer first.
        if (snapshot.getCurrentChoices().choicesCount > 0) {
            showChoices(snapshot.getCurrentChoices())
            autoTap = false
        }
        if (snapshot.finished) {
            ToastUtils.showLongToast("对局已结束")
            gameEnded = true
        } else {
            gameEnded = false
            // The automatic continue fires only for unfinished games and only when the caller
            // allows it.
            if (autoTap && autoContinue) {
                continueClickListener.onClick(tvContinue)
            }
        }
    }

    /**
     * Synchronized on the activity, like useAbilityWithTargets and addAvgLine, so these never run
     * at the same time.
     */
    @Synchronized
    private fun renderScene(content: Single.Snapshot.Content, moveToBottom: Boolean) {

        val style = content.attributes["style"]
        // When the style changes, the old style's list is emptied or the map exit hidden before
        // the new style is stored and the top bar restyled.
        if (!TextUtils.isEmpty(style) && currentStyle != style) {

            if (currentStyle == styleReading) {
                readingAdapter?.setNewData(ArrayList())
            } else if (currentStyle == styleConversation) {
                conversationAdapter?.setNewData(ArrayList())
            } else if (currentStyle == styleMap) {
                if (flMapExit.visibility == View.VISIBLE) {
                    flMapExit.visibility = View.INVISIBLE
                }
            }
            currentStyle = style ?: ""
            updateTabStyle()
        }
        // clear applies to the reading and conversation lists in the branches below.
        val shouldClear = trueValue == content.attributes["clear"]
        val bgResId = content.attributes["bgResId"]
        val tagValue = ivCommonBg.getTag(R.id.tag_image)
        if (!TextUtils.isEmpty(bgResId)) {
            // The background is reloaded only when the new resource id differs from the stored
            // tag. Repeating the same image therefore does not redraw it.
            if (tagValue == null || bgResId != tagValue.toString()) {
                PlayBookManager.getInstance().showImage(bgResId, ivCommonBg)
                ivCommonBg.setTag(R.id.tag_image, bgResId)
            }
        } else {
            // With no bgResId the image is cleared once and the tag set to empty text; later
            // snapshots without a background find that empty tag and skip the clear.
            if (tagValue == null || !TextUtils.isEmpty(tagValue.toString())) {
                ivCommonBg.setImageResource(0)
                ivCommonBg.setTag(R.id.tag_image, "")
            }
        }

        val title = content.attributes["title"]
        // Only transition, reading, conversation and avg change the layout; in map style, or with
        // no style yet, only the background handling above takes effect.
        when (currentStyle) {
            // Transition hides every other layout, dims the background and writes the transition
            // text; continue stays hidden until the text is fully shown.
            styleTransition -> {
                tvContinue?.visibility = View.INVISIBLE

                clConversations.visibility = View.INVISIBLE
                clFullConversation.visibility = View.INVISIBLE
                sceneMapLayout.visibility = View.INVISIBLE
                rvReading.visibility = View.INVISIBLE
                ivCommonBg.alpha = 0.25f
                flCommonBg.foreground.alpha = 255
                llTransition.visibility = View.VISIBLE
                addTransitionLines(content)

            }
            styleReading -> {
                // Reading, conversation and transition show the background at 0.25 alpha under an
                // opaque foreground; avg shows it at full alpha with the foreground hidden.
                ivCommonBg.alpha = 0.25f
                flCommonBg.foreground.alpha = 255
                clConversations.visibility = View.INVISIBLE
                clFullConversation.visibility = View.INVISIBLE
                llTransition.visibility = View.INVISIBLE
                sceneMapLayout.visibility = View.INVISIBLE
                rvReading.visibility = View.VISIBLE
                if (shouldClear) {
                    readingAdapter?.setNewData(ArrayList())
                }
                // The title becomes a type 1 row and each story a type 0 row, added in order after
                // any clear.
                if (!TextUtils.isEmpty(title)) {
                    addReading(SingleReadingBean(title!!, 1))
                }
                for (setting in content.storiesList) {
                    lastItemId = setting.id
                    addReading(SingleReadingBean(setting.content, 0))
                }
                // Scrolls to the new last row when asked; otherwise a cleared list scrolls back to
                // the top.
                if (moveToBottom && readingAdapter!!.itemCount > 0) {
                    rvReading.smoothScrollToPosition(readingAdapter!!.itemCount - 1)
                } else if (shouldClear && readingAdapter!!.itemCount >= 0) {
                    rvReading.smoothScrollToPosition(0)
                }

            }
            styleConversation -> {
                ivCommonBg.alpha = 0.25f
                flCommonBg.foreground.alpha = 255
                llTransition.visibility = View.INVISIBLE

                rvReading.visibility = View.INVISIBLE
                sceneMapLayout.visibility = View.INVISIBLE
                if (shouldClear) {
                    conversationAdapter?.setNewData(ArrayList())
                }
                clConversations.visibility = View.VISIBLE
                clFullConversation.visibility = View.INVISIBLE
                // Each story becomes a bubble whose kind is picked in addConversation, and the
                // list then scrolls to the newest one.
                for (setting in content.storiesList) {
                    lastItemId = setting.id
                    addConversation(setting)
                }
                if (conversationAdapter!!.itemCount > 0) {
                    rvConversations.smoothScrollToPosition(conversationAdapter!!.itemCount - 1)
                }
            }
            // Avg shows one line at a time: each story overwrites the same text view, so only the
            // last story of the snapshot stays on screen.
            styleAvg -> {
                ivCommonBg.alpha = 1f
                flCommonBg.foreground.alpha = 0

                llTransition.visibility = View.INVISIBLE
                rvReading.visibility = View.INVISIBLE
                sceneMapLayout.visibility = View.INVISIBLE

                clConversations.visibility = View.INVISIBLE
                clFullConversation.visibility = View.VISIBLE

                for (setting in content.storiesList) {
                    lastItemId = setting.id
                    addAvgLine(setting)
                }
            }
        }
    }

    private var confirmDialog: Dialog? = null
    private var roomInfo: DetectiveMessages.RoomInfo? = null

    /**
     * The error message is only shown as a toast; no state is changed.
     */
    override fun onError2(error: ApiException2?) {
        ToastUtils.showToast(error?.message)
    }


    /**
     * Choice positions double as indexes, so the picked position is sent as the choice index. If
     * the popup is still showing, it slides out and this method runs again 400ms later with the
     * same choices.
     */
    fun showChoicePopup(currentChoices: Single.Snapshot.Choices) {
        val choices = ArrayList<ChoiceEntity>()
        for (i in 0 until currentChoices.choicesCount) {
            choices.add(ChoiceEntity(currentChoices.getChoices(i).content, i))
        }
        clChoiceTip.visibility = View.INVISIBLE
        if (bottomChoicePpw == null) {
            bottomChoicePpw = BottomChoicePPW(this).apply {
                this.choiceListener = this@SingleGamingActivity.choiceListener
            }
        } else if (bottomChoicePpw!!.isShowing()) {
            bottomChoicePpw?.slideOut()
            clChoiceTip.postDelayed({ showChoicePopup(currentChoices) }, 400)
            return

        }
        bottomChoicePpw?.setChoices(choices)
        // A selected position of -1 means the popup was dismissed without a choice, so the tip is
        // shown to let the user reopen it.
        bottomChoicePpw?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
                if (bottomChoicePpw != null && bottomChoicePpw!!.getSelectedPosition() == -1) {
                    clChoiceTip.visibility = View.VISIBLE
                } else {
                    clChoiceTip.visibility = View.INVISIBLE
                }
            }

        })
        bottomChoicePpw?.showPopupWindow()
    }

    /**
     * Builds one conversation bubble from a story and appends it; nothing is added while the
     * playbook has no bookState.
     */
    private fun addConversation(content: Single.Snapshot.Story) {
        val book = PlayBookManager.getInstance()
        if (book.bookState == null) {
            return
        }
        val attributes = content.attributes
        val avatarOnRight = trueValue == attributes["avatarOnRight"]
        val cid = attributes["characterId"]
        val isSelf = trueValue == attributes["isSelf"]
        val characterInfo = PlayBookManager.getInstance().findPlayer(cid, isSelf)
        var conversationAdapterEntity: ConversationBean
        val imageResId = attributes["imageResId"]
        val audioResId = attributes["audioResId"]
        val videoResId = attributes["videoResId"]
        // Media is checked in order image, audio, video, so a story with both an image and an
        // audio id becomes an image bubble. Each media kind has a left and a right type, and plain
        // text uses 0 when no character is found, 1 on the left and 2 on the right.
        if (!TextUtils.isEmpty(imageResId)) {
            conversationAdapterEntity = ConversationBean(if (avatarOnRight) 4 else 3)
            conversationAdapterEntity.content = imageResId!!
        } else if (!TextUtils.isEmpty(audioResId)) {
            conversationAdapterEntity = ConversationBean(if (avatarOnRight) 8 else 7)
            conversationAdapterEntity.content = audioResId!!
            conversationAdapterEntity.mediaDuration = getMediaDuration(audioResId)
        } else if (!TextUtils.isEmpty(videoResId)) {
            conversationAdapterEntity = ConversationBean(if (avatarOnRight) 6 else 5)
            conversationAdapterEntity.content = videoResId!!
        } else {
            conversationAdapterEntity = ConversationBean(if (characterInfo == null) {
                0
            } else if (avatarOnRight) {
                2
            } else {
                1
            })
            conversationAdapterEntity.content = content.content
        }
        conversationAdapterEntity.characterInfo = characterInfo
        conversationAdapter?.addData(conversationAdapterEntity)
    }

    /**
     * Returns the audio duration in milliseconds plus 900, for example 3000 becomes 3900. A
     * missing file, unreadable metadata or a parse failure gives 0.
     */
    private fun getMediaDuration(audioResId: String): Long {
        try {

            val file = PlayBookManager.getInstance().getImageFile(audioResId) ?: return 0L

            val media = MediaMetadataRetriever()
            try {
                media.setDataSource(file.absolutePath)
                val duration = java.lang.Long.parseLong(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                return duration + 900
            } finally {
                // The retriever is released on every path, including when parsing fails.
                media.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * Called by both the inline reading choices and the avg list; it clears choiceActive and sends
     * the chosen index together with lastItemId.
     */
    private val choiceListener = object : ItemLoadListener {
        override fun onItemLoaded(position: Int, choiceEntity: ChoiceEntity) {
            choiceActive = false
            presenter?.apply {
                val request = Single.Profile.newBuilder()
                        .setLastItemId(lastItemId)
                        .setRoomId(roomId)
                        .setChoiceIndex(position).build()
                makeChoice(request)
            }
        }
    }

    //创建阅读模式下的选项view
    private fun createChoiceView(choice: ChoiceEntity): View {
        // With a 3dp margin each choice row is 18 × 3 = 54dp tall with 3dp below it.
        if (choiceVrMargin == 0) {
            choiceVrMargin = DisplayUtils.dp2px(this, 3f)
        }
        val checkedTextView = LayoutInflater.from(this).inflate(R.layout.item_single_bottom_choice, null) as CheckedTextView

        checkedTextView.text = choice.content
        // Picking an inline choice sends it, then swaps the choice container back for the footer
        // continue button.
        checkedTextView.setOnClickListener {
            choiceListener.onItemLoaded(choice.index, choice)
            footContinue?.visibility = View.VISIBLE
            llChoiceContainer?.visibility = View.GONE
        }

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 18 * choiceVrMargin)
        layoutParams.bottomMargin = choiceVrMargin
        checkedTextView.layoutParams = layoutParams
        return checkedTextView
    }

    /**
     * Reading shows choices inline; in map style with tapContinue an exit button is shown first
     * and its tap calls this again with tapContinue false; a non -1 inputAnswerIdx asks for typed
     * text; avg uses the full list and every other style the bottom popup.
     */
    private fun showChoices(choices: Single.Snapshot.Choices, tapContinue: Boolean = true) {
        if (currentStyle == styleReading) {
            // 阅读模式特殊处理，在文本后面加上选择，点选项后继续
            choiceActive = true
            llChoiceContainer?.removeAllViews()
            var index = 0
            // The running index is the choice position sent back when a choice is tapped.
            choices.choicesList.forEach {
                llChoiceContainer?.addView(createChoiceView(ChoiceEntity(it.content, index)))
                index++
            }
            llChoiceContainer?.visibility = View.VISIBLE
            footContinue?.visibility = View.GONE
        } else if (tapContinue && currentStyle == styleMap) {
            //地图模式下先显示退出按钮，点击后再显示选项
            showMapExit(choices)
        } else if (choices.inputAnswerIdx != -1) {
            // The typed answer is accepted only when inputAnswerIdx points at an existing choice;
            // otherwise nothing is shown and choiceActive stays as it was.
            if (choices.inputAnswerIdx < choices.choicesCount) {
                // The editor limits input to a single character.
                val config = FloatEditorConfig.Builder()
                        .setTitle("请输入您的选择")
                        .setHint("请输入")
                        .setMaxLength(1)
                        .setConfirmOnClose(false)
                        .build()
                FloatEditorDialog.start(this,
                        config,
                        object : FloatEditorCallback {
                            override fun onSubmit(content: String) {
                                val answer = content.trim()
                                // A match sends inputAnswerIdx; anything else sends 0, or 1 when
                                // the answer index is itself 0. With inputAnswerIdx 2 and a wrong
                                // answer, index 0 is sent.
                                val answerIndex = if (answer == choices.getChoices(choices.inputAnswerIdx).content) {
                                    choices.inputAnswerIdx
                                } else {
                                    if (choices.inputAnswerIdx == 0) 1 else 0
                                }
                                presenter?.apply {
                                    val request = Single.Profile.newBuilder()
                                            .setRoomId(roomId)
                                            .setChoiceIndex(answerIndex)
                                            .setLastItemId(lastItemId)
                                            .build()
                                    makeChoice(request)
                                }

                            }
                        })
            }
        } else {
            if (currentStyle == styleAvg) {
                rvFullChoice.visibility = View.VISIBLE
                // The adapter, divider and click handler are set up only once; later calls just
                // load new entries.
                if (choiceAdapter == null) {
                    choiceAdapter = ChoiceAdapter(200, ArrayList())
                    choiceAdapter!!.bindToRecyclerView(rvFullChoice)
                    rvFullChoice.addItemDecoration(DividerItemDecoration(this, 1,
                            DisplayUtils.dp2px(this, 9f), 0))
                    choiceAdapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
                        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            // The tapped row is checked, the list hidden, and the position sent as
                            // the choice index.
                            choiceListener.onItemLoaded(position, adapter!!.getItem(position) as ChoiceEntity)
                            val v = adapter.getViewByPosition(position, R.id.ctv_choice)
                            if (v != null) {
                                (v as CheckedTextView).isChecked = true
                            }
                            rvFullChoice.visibility = View.INVISIBLE
                        }
                    })
                }
                // Clears the previous selection before the new choices are shown.
                choiceAdapter?.selectedPosition = -1
                val choiceEntities = ArrayList<ChoiceEntity>()
                for (i in 0 until choices.choicesCount) {
                    val name = choices.getChoices(i).content
                    choiceEntities.add(ChoiceEntity(name, i))
                }
                choiceAdapter?.setNewData(choiceEntities)
                choiceActive = true
            } else {
                choiceActive = true
                showChoicePopup(choices)
            }
        }
    }

    /**
     * Slides the exit button in from the left the first time it appears, moving it from its full
     * width off-screen to 1dp off the edge over one second.
     */
    private fun showMapExit(choices: Single.Snapshot.Choices) {
        if (flMapExit.visibility != View.VISIBLE) {
            flMapExit.setOnClickListener(continueClickListener)
            flMapExit.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(flMapExit, "translationX", -flMapExit.width.toFloat(), -DisplayUtils.dp2px(this, 1f).toFloat()).apply {
                duration = 1000
                interpolator = AccelerateInterpolator()

                start()
            }
        }
        // This listener replaces any set earlier, so a tap on the exit button shows the choices by
        // calling showChoices with tapContinue false, which skips the map branch.
        flMapExit.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                showChoices(choices, false)
            }
        })
    }

    /**
     * Avg selects the three top buttons and recolors the title; map leaves them unchanged, and any
     * other style deselects them and sets a different title color.
     */
    private fun updateTabStyle() {
        when (currentStyle) {
            styleMap -> {
            }
            styleAvg -> {
                ivPackage.isSelected = true
                ivSetting.isSelected = true
                ivStory.isSelected = true
                tvPlaybookName.setTextColor(-0x1)
            }
            else -> {
                ivPackage.isSelected = false
                ivSetting.isSelected = false
                ivStory.isSelected = false

                tvPlaybookName.setTextColor(Color.parseColor("#4DFFFFFF"))

            }
        }
    }

    /**
     * Same as the two-argument overload with a callback that does nothing.
     */
    fun useAbility(ability: DetectiveMessages.PlayerProfile) {
        useAbility(ability, SimpleCallback2 { })
    }

    /**
     * Sends the ability request through the service's cached-action path; abilities with targets
     * first let the user pick them.
     */
    @Synchronized
    private fun useAbilityWithTargets(ability: DetectiveMessages.PlayerProfile) {
        val useAbilityRequest = DetectiveMessages.UseAbilityRequest.newBuilder()
                .setRoomId(roomId).setAbilityId(ability.label)
                .setAbilityName(ability.rank)
                .setFlag(ability.weight)
        if (ability.targetsList != null && ability.targetsList.size != 0) {
            // While the target picker is already added or visible, a second request is dropped.
            if (targetSourceFragment != null) {
                if (targetSourceFragment!!.isAdded) {
                    return
                } else if (targetSourceFragment!!.isVisible) {
                    return
                }
            } else targetSourceFragment = TargetSourceFragment.newInstance()

            targetSourceFragment!!.setData(ability.targetsList, ability.rank)
            targetSourceFragment!!.setOnSubmit(object : MapCallback {
                override fun onMap(map: HashMap<String, String>) {
                    // The picked target map is merged into the request attributes before it is
                    // sent.
                    singleGameService?.fetchCachedActions(useAbilityRequest.putAllAttributes(map).setLabel(ability.title).build())
                }
            })
            targetSourceFragment!!.show(supportFragmentManager, "TargetSourceFragment")
        } else
            singleGameService?.fetchCachedActions(useAbilityRequest.setLabel(ability.title).build())

    }

    /**
     * VIP abilities ask for confirmation in a non-cancelable dialog and report done when it is
     * dismissed; other abilities report done first and are used at once.
     */
    fun useAbility(ability: DetectiveMessages.PlayerProfile, listener: SimpleCallback2) {
        if (ability.isVip) {
            val dialog = DialogUtils2.showListenerDialog(this, ability.note, object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog, v: View): Boolean {
                    useAbilityWithTargets(ability)
                    return false
                }

                override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                    return false
                }

            })
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            val messageView = dialog.findViewById<TextView>(R.id.tv_dialog_templet_message)

            // Long notes can be scrolled inside the dialog message.
            messageView.movementMethod = ScrollingMovementMethod.getInstance()
            dialog.setOnDismissListener { listener.onDone() }
            val titleText = dialog.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title)
            titleText.text = ability.rank
            titleText.visibility = View.VISIBLE
        } else {
            listener.onDone()
            useAbilityWithTargets(ability)
        }
    }

    /**
     * Binds the game service with auto-create; if binding cannot start or the service disconnects,
     * the screen exits with a toast.
     */
    private fun bindGameService() {
        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {
                exitWithToast("对局连接失败")
            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // The binder is assumed to be the stream service's local binder holding a
                // SingleGameService.
                singleGameService = (service as GameStreamService.LocalBinder).service as SingleGameService
                // If the activity is already finishing when the binding arrives, finish is called
                // again and nothing below runs.
                if (isFinishing || isDestroyed) {
                    finish()
                    return
                }
                // Registered with true here and unregistered with false in unbindGameService.
                singleGameService?.registerListener(messageHandler as MessageHandler, true)
                singleGameService?.resetCachedActions()
                roomInfo = singleGameService?.getRoomInfo()
                //Start game and load data
                if (TextUtils.isEmpty(lastItemId)) {
                    // An empty lastItemId starts the story through the normal continue path;
                    // otherwise the checkpoint for that id is loaded with reload set to false.
                    continueClickListener.onClick(tvContinue)
                } else {
                    presenter!!.loadCheckpoint(Single.Credential.newBuilder()
                            .setLastItemId(lastItemId).setReload(false).setRoomId(roomId).build(), lastItemId)
                }
            }
        }
        if (!bindService(SingleGameService.newIntent(this), serviceConnection!!, BIND_AUTO_CREATE)) {
            exitWithToast("对局连接失败了...")
        }
    }

    /**
     * Sends the continue request with the given item id, the auto flag and the room id.
     */
    override fun continueStory(lastItemId: String, auto: Boolean) {
        presenter?.apply {
            continueStory(Single.LoginRequest.newBuilder()
                    .setAutoContinue(auto)
                    .setLastItemId(lastItemId)
                    .setRoomId(roomId)
                    .build())
        }
    }

    // the handled queued item goes and the next is handed on; the stream stays open
    private fun releaseService() {
        singleGameService?.run {
            dispatchFirstPendingRemove()
            dispatchFirstPending()
        }
    }

    /********** 私有call back **********/
    private val messageHandler = object : SingleGamingMessageHandler() {
        // Being removed from the room quits the stream and resets the playbook, and the screen
        // finishes when the notice is dismissed.
        override fun onMessage(message: DetectiveMessages.EnumLabelMessage?) {
            releaseFromRoom()
            DialogUtils2.showSimpleConfirmDialog(this@SingleGamingActivity, "移出房间提示", message?.label, "确认")
                    .setOnDismissListener({ finish() })
        }

        override fun onMessage(reward: DetectiveMessages.Reward?) {


        }

        override fun onFailure(error: ApiException2) {
            // Only one disconnect dialog is kept open at a time; further failures are ignored
            // while it is showing.
            if (confirmDialog != null && confirmDialog!!.isShowing) {
                return
            }
            confirmDialog = DialogUtils2.showTwoTextDialog(this@SingleGamingActivity,
                    "对局已断开连接,请检查您的网络状态是否发生改变", "退出房间", "重连", object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog, v: View): Boolean {
                    singleGameService?.run {
                        // Reconnecting restarts the stream with an invite built from the user
                        // title and the setting stored under that title's MD5; without a bound
                        // service the screen exits instead.
                        startStream(ItemReference(Single.Invite.newBuilder().setId(PlayBookManager.getInstance().userTitle)
                                .setVerifyCode(PlayBookManager.getInstance().getSetting(Md5Utils.md5(PlayBookManager.getInstance().userTitle))).build(), 2))
                    } ?: exitWithToast("连接数据丢失,请重新加入房间!")
                    return false
                }

                override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                    finish()
                    return false
                }
            })
            confirmDialog?.setCanceledOnTouchOutside(false)
            // The dialog's close button finishes the screen, the same as the left button.
            confirmDialog!!.findViewById<View>(R.id.dialog_templet_normal_close).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    finish()
                }
            })
        }

        // No-argument overload used after a display message has been handled: the service drops
        // the handled item and hands on the next.
        fun onMessage() {
            releaseService()
        }

        override fun onMessage(session: DetectiveMessages.Session?) {
        }

        override fun onComplete(e: ApiException2?) {
        }

        override fun refresh() {
        }

        // Each ending message opens a new EndingFragment.
        override fun onMessage(ending: DetectiveMessages.Prop?) {
            EndingFragment.newInstance().apply {
                this.ending = ending
                show(supportFragmentManager, "EndingFragment")
            }
        }

        // A search only marks the story button with its dot.
        override fun onMessage(search: DetectiveMessages.Search?) {
            dvStory.visibility = View.VISIBLE
        }

        override fun onMessage(scene: DetectiveMessages.Scene?) {
        }

        // The interrogation payload is passed to the presenter as background music.
        override fun onMessage(interrogation: DetectiveMessages.Interrogation?) {
            interrogation?.run { presenter?.playBgm(payload) }
        }

        // Simple messages show a blocking dialog and move on only after it is dismissed; any other
        // type moves on at once and shows the body as a toast.
        override fun onMessage(displayMessage: DetectiveMessages.DisplayMessage?) {
            if (displayMessage != null && displayMessage.displayType == DisplayType.Simple) {
                if (!isFinishing) {
                    val dialog = DialogUtils2.createDialog(R.layout.dialog_common_confirm_with_yellow_btn, this@SingleGamingActivity)!!
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    val tvTitle = dialog.findViewById<TextView>(com.velvivik.basemodule.R.id.tv_title)
                    if (TextUtils.isEmpty(displayMessage.title)) {
                        tvTitle.visibility = View.GONE
                    } else {
                        tvTitle.visibility = View.VISIBLE
                        tvTitle.text = displayMessage.title
                    }
                    val contentText = dialog.findViewById<TextView>(R.id.tv_dialog_templet_message)
                    contentText.text = displayMessage.body
                    contentText.movementMethod = ScrollingMovementMethod.getInstance()

                    val btnConfirm = dialog.findViewById<Button>(R.id.btn_confirm)
                    val selector = DrawableUtils.getDrawable(this@SingleGamingActivity, R.drawable.bg_radius_14_solid_yellow)
                    btnConfirm.background = selector
                    btnConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View) {
                            dialog.dismiss()
                            // An acknowledgement is sent to the presenter only for messages with
                            // visible set.
                            if (displayMessage.visible) {
                                presenter?.run {
                                    submitRequest(DetectiveMessages.MsgAckRequest.newBuilder()
                                            .setRoomId(roomId).build())
                                }
                            }
                        }
                    })
                    // A count of 1000 or more disables the button and hands it to the presenter's
                    // countdown; smaller counts leave it enabled at once.
                    if (displayMessage.count >= 1000) {
                        btnConfirm.isEnabled = false
                        presenter?.startCountdown(btnConfirm, displayMessage.count)
                    }
                    // Dismissing the dialog releases the handled item so the service can hand on
                    // the next.
                    dialog.setOnDismissListener { onMessage() }
                }
                return
            }
            onMessage()
            ToastUtils.showCustomToast(displayMessage?.body)
        }

        override fun onMessage(entry: DetectiveMessages.MessageEntry?) {
            // The package dot is shown for every entry, before the null check; pinned entries open
            // no detail.
            dvPackage.visibility = View.VISIBLE
            if (entry == null) throw NullPointerException()
            if (!entry.pinned) {
                // Clue fields are copied into the bean under different names: title goes to id,
                // summary to title and the clue info text to uuid.
                val clueItemBean = ClueItemBean()
                val clue = entry.detail
                clueItemBean.brief = clue.brief
                clueItemBean.id = clue.title
                clueItemBean.title = clue.summary
                clueItemBean.uuid = clue.clueInfo.text
                clueItemBean.bigImageUrl = clue.bigImageUrl
                PackageDetailFragment.newInstance(clueItemBean).show(supportFragmentManager, "PackageDetailFragment")
            }
        }

        override fun onMessage(envelope: DetectiveMessages.Envelope?) {
            if (envelope != null) {
                // Envelope payloads are played as audio by the presenter.
                presenter?.playAudio(envelope.payload)
            }
        }

        override fun onMessage(roomInfo: DetectiveMessages.RoomInfo?) {
            // Replaces the room info first read from the service when it connected.
            this@SingleGamingActivity.roomInfo = roomInfo
        }
    }

    /**
     * Every player created by playAudio, released together in onDestroy.
     */
    private val players: ArrayList<SimpleExoPlayer> = ArrayList()
    private fun releasePlayers() {
        players.forEach { it.release() }
    }

    private var serviceConnection: ServiceConnection? = null
    private var singleGameService: SingleGameService? = null

    private fun unbindGameService() {
        // Unbinding happens whenever the connection exists. The service is
        // stopped after unbinding so it does not outlive the game screen.
        if (serviceConnection != null) {
            // Stream and listener are torn down before unbinding, and the reference kept
            // afterwards is used to stop the service.
            singleGameService?.quitStream()
            singleGameService?.registerListener(messageHandler, false)
            unbindService(serviceConnection!!)
            serviceConnection = null
            singleGameService?.stopSelf()
        }
    }

    private var targetSourceFragment: TargetSourceFragment? = null


    /**
     * Players and service are released first; the playbook cache is saved before reset clears it.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayers()

        unbindGameService()
        PlayBookManager.getInstance().saveCache()
        PlayBookManager.getInstance().reset()
    }

    /**
     * Quits the room, posts the toast to the UI thread and finishes.
     */
    private fun exitWithToast(error: String) {
        releaseFromRoom()
        runOnUiThread { ToastUtils.showToast(error) }
        finish()
    }

    /**
     * Quits the service stream when bound and resets the playbook in either case.
     */
    fun releaseFromRoom() {
        singleGameService?.quitStream()
        PlayBookManager.getInstance().reset()
    }

    companion object {

        /**
         * Extra keys match those read in initData; an empty lastItemId makes the screen start the
         * story instead of loading a checkpoint.
         */
        fun createIntent(context: Context, roomId: String, lastItemId: String): Intent {
            val intent = Intent(context, SingleGamingActivity::class.java)
            intent.putExtra("roomId", roomId)
            intent.putExtra("lastItemId", lastItemId)
            return intent
        }
    }

    private val playerListener = object : Player.EventListener {
        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)
            // On a playback error the bubble icon is reset and the message shown.
            stopAudio()
            ToastUtils.showToast("播放失败 ${error.message}")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            when (playbackState) {
                Player.STATE_READY -> {
                    // When playback becomes ready the bubble switches to the animated drawable and
                    // starts it if it is an AnimationDrawable.
                    audioIcon?.apply {
                        setImageResource(R.drawable.anim_single_conversation_audio)
                        if (drawable is AnimationDrawable) {
                            (drawable as AnimationDrawable).start()
                        }
                    }
                }
                // At the end of playback the icon returns to the static image.
                Player.STATE_ENDED -> {
                    stopAudio()
                }
            }

        }
    }

    /**
     * Clearing the reference keeps a later READY event from animating a bubble that is no longer
     * playing.
     */
    private fun stopAudio() {
        audioIcon?.setImageResource(R.drawable.ic_single_audio)
        audioIcon = null
    }

    //过场字幕相关
    private val typingCallback = object : PairActionCallback {
        override fun onFirst() {

        }

        // When typing finishes the continue button appears.
        override fun onSecond() {
            tvContinue?.visibility = View.VISIBLE
        }

    }

    /**
     * Joins all story lines with a newline each into one block and records the last story id. The
     * printer effect types the block out and can be skipped with a tap; any other effect shows it
     * at once with continue visible.
     */
    private fun addTransitionLines(snapshot: Single.Snapshot.Content) {
        val affect = snapshot.attributes["affect"]
        val title = snapshot.attributes["title"]
        tvTransitionTitle.text = title ?: ""

        val stringBuilder = StringBuilder()
        for (setting in snapshot.storiesList) {
            lastItemId = setting.id
            stringBuilder.append(setting.content + "\n")
        }
        val lines = stringBuilder.toString()
        tvTransitionContent.text = lines

        when (affect) {
            "printer" -> {
                // A tap during typing shows the full text immediately and reveals continue.
                ttvTransitionContent.setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        ttvTransitionContent.setTextInstantly(lines)
                        tvContinue?.visibility = View.VISIBLE
                    }
                })
                //打字时长：每60个字符1秒，向上取整
                val typeValue = Math.ceil(lines.length * 0.1 / 6).toInt() * 1000
                // For 61 characters the time is ceil(61/60) = 2 seconds, so 2000ms; 30 characters
                // give 1000ms and an empty block gives 0.
                ttvTransitionContent.typeText(lines, typeValue, typingCallback)
            }
            else -> {
                // Without the printer effect the text is set directly and the tap handler removed.
                tvContinue?.visibility = View.VISIBLE
                ttvTransitionContent.text = lines
                ttvTransitionContent.setOnClickListener(null)
            }
        }
    }

    /**
     * Shows one avg line: speaker portrait and name when the character id resolves to a player,
     * otherwise both hidden, then the line text.
     */
    @Synchronized
    private fun addAvgLine(content: Single.Snapshot.Story) {
        val attributes = content.attributes
        val characterId = attributes["characterId"]
        if (TextUtils.isEmpty(characterId)) {
            ivConversationRole.visibility = View.INVISIBLE
            tvConversationCharacterName.visibility = View.INVISIBLE
        } else {
            val isSelf = trueValue == attributes["isSelf"]
            val characterInfo = PlayBookManager.getInstance().findPlayer(characterId, isSelf)
            if (characterInfo == null) {
                ivConversationRole.visibility = View.INVISIBLE
                tvConversationCharacterName.visibility = View.INVISIBLE
            } else {
                ivConversationRole.visibility = View.VISIBLE
                tvConversationCharacterName.visibility = View.VISIBLE
                tvConversationCharacterName.text = characterInfo.subtitle
                val img = PlayBookManager.getInstance().decodeImage(characterInfo.secondaryImage.text)
                if (img != null) {

                    val layoutParams = ivConversationRole.layoutParams as ConstraintLayout.LayoutParams
                    // The portrait keeps the image's aspect ratio at the fixed height plus
                    // padding; a 300×600 image at 400px height is 200px wide before padding.
                    layoutParams.width = img.width * layoutParams.height / img.height + ivConversationRole.paddingLeft + ivConversationRole.paddingRight
                    try {
                        // avgPos from -100 to 100 places the portrait from the left edge to the
                        // right edge of the text width; with 600px of free width, 0 gives a 300px
                        // margin and 50 gives 450px. A non-number is reported and leaves the
                        // margin unchanged.
                        val pos = if (attributes.containsKey("avgPos")) Integer.parseInt(attributes["avgPos"]) else null
                        layoutParams.leftMargin = ((pos
                                ?: 0) + 100) * (tvConversationContent.width - layoutParams.width) / 200
                    } catch (e: NumberFormatException) {
                        CrashReport.postCatchedException(e)
                    }
                    ivConversationRole.setImageBitmap(img)
                }
            }
        }
        tvConversationContent.text = content.content
    }

    /**
     * Appends one reading row; the adapter must have been created in initReading.
     */
    private fun addReading(conversationEntity: SingleReadingBean) {
        readingAdapter!!.addData(conversationEntity)
    }
}
