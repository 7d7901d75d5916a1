package com.zalranor.detective.module.game.waitroom

import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.Md5Utils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.GameProto.CheckPlaybookVersionRequest
import com.zalranor.detective.GameProto.CheckPlaybookVersionResponse
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.BatteryListener
import com.zalranor.detective.model.callback.DataCallback
import com.zalranor.detective.model.callback.StartStopCallback
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.GiftData
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.gaming.broadcast.BatteryBroadCastReceiver
import com.zalranor.detective.module.game.guide.GuideContent
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideDismissListener
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.utils.UrlInterceptor
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment
import com.zalranor.detective.view.StrokeTextView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import java.io.File

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomPresenterView {

    private lateinit var batteryReceiver: BatteryBroadCastReceiver

    private lateinit var networkListener: WaitUserCallback

    override fun renderUserDetail(userDetailInfoResponse: UserDetailInfoResponse) {
        UserPreferences.getInstance()
            .setBigVipExpired(userDetailInfoResponse.big_vip?.expired_at ?: 0L)
        isVip = userDetailInfoResponse.big_vip != null
    }


    companion object Launcher {
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    private var playBookDetail: PlayBookDetailResponse? = null

    private var isVip = false

    private var presenter: WaitRoomContract.WaitRoomView? = null

    private var isFirstEnter = false

    private var isInChatRoom = false

    private var serviceConnection: ServiceConnection? = null
    private var gameStreamService: GameStreamService? = null

    private var gameToken: String? = null

    private var rtcListener: RtcListener? = null

    private var chatFragment: GamingChatRoomMsgFragment? = null


    private var startTime: Long = 0L
    private var roomId = ""
    private var chatRoomId = ""
    private var currentPlayBookId: String? = null
    private var selfUid = ""
    private val playerInfoList = ArrayList<UserSettingResponse.PlayerInfo>()
    private var gameSession: StartStopCallback? = null
    private val roomPlayerList = ArrayList<RoomPlayerBean>()


    private var emptyViewText: String? = null
    private var isPlayerListInit = false
    private var initialized = false

    private var giftList: List<GiftData>? = null

    private val giftAttachListener: GiftAttachStateListener = GiftAttachStateListener()

    private fun enterChatRoom() {
        // The second argument caps the enter attempts at 15; the callback may fire after the
        // activity is finishing, so success is ignored once finishing or when no chat fragment
        // exists.
        NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(EnterChatRoomData(chatRoomId), 15)
            .setCallback(object : RequestCallback<EnterChatRoomResultData> {
                override fun onSuccess(result: EnterChatRoomResultData) {
                    // Both guards matter: without them a late success would mark the room entered
                    // and touch a fragment of a closing screen.
                    if (!isFinishing && chatFragment != null) {
                        isInChatRoom = true
                        NimUIKit.enterChatRoomSuccess(result, false)
                        setupChatFragment(true)
                    }
                }

                override fun onFailed(code: Int) {
                    LogHelper.logError("onFailed$code")
                    // Failure and exception both leave the flag false, so code that checks
                    // isInChatRoom treats the room as not joined.
                    isInChatRoom = false
                    ToastUtils.showToast(getString(R.string.init_chatroom_failed) + code)
                }

                override fun onException(exception: Throwable?) {
                    LogHelper.logError(exception?.message)
                    isInChatRoom = false
                    ToastUtils.showToast(getString(R.string.init_chatroom_failed) + (exception?.message ?: ""))
                }
            })
    }

    private fun setupChatFragment(entered: Boolean) {
        try {
            // A null chat fragment throws here and is reported as a chat room init failure instead
            // of crashing the screen.
            chatFragment!!.setChatRoom(chatRoomId, true)
            chatFragment!!.setEditable(false)
        } catch (e: NullPointerException) {
            ToastUtils.showToastResId(R.string.init_chatroom_failed)
        }
    }

    private fun exitChatRoom() {
        // The flag is cleared first so the state reads as not in a room even when no id was ever
        // set.
        isInChatRoom = false
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(chatRoomId)
            // Clearing the id makes a second call a no-op, so exit is never sent twice for the
            // same room.
            chatRoomId = ""
        }
    }

    private fun registerBatteryReceiver() {
        batteryReceiver = BatteryBroadCastReceiver(object : BatteryListener {
            override fun onBatteryChanged(level: Float) {
                // Scale the battery bar to the current charge level
                val ivBatteryProgress = findViewById<ImageView>(R.id.ivBatteryProgress)
                val params = ivBatteryProgress.layoutParams as FrameLayout.LayoutParams
                // Width scales linearly with level, e.g. maxWidth 100 px at level 0.4 gives a 40
                // px bar; level is expected in 0..1.
                params.width = (ivBatteryProgress.maxWidth * level).toInt()
                ivBatteryProgress.layoutParams = params
            }
        })
        // A sticky system broadcast, so registering also delivers the current charge at once.
        val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        registerReceiver(batteryReceiver, filter)
    }

    override fun initData() {
        WaitRoomPresenter(this)

        val listener = object : WaitUserCallback {
            override fun swapCharacter(target: String) {
                val uri = Uri.parse(target)
                when (uri.host) {
                    "playbookdetail" -> {
                        // A link without an id or uid is silently ignored rather than opening an
                        // empty page.
                        val playBookId = uri.getQueryParameter("id") ?: return
                        startActivityForResult(
                            PlayBookDetailActivity.createIntentWithBuyType(
                                this@WaitRoomActivity,
                                playBookId,
                                2
                            ), 103
                        )
                    }
                    "usercenter" -> {
                        val uid = uri.getQueryParameter("uid") ?: return
                        goUserDetail(uid)
                    }
                }

            }

            override fun isSeated(target: String): Boolean {
                // Only these two scheme prefixes are claimed; any other link is left to other
                // listeners.
                return target.startsWith("bbdzt://usercenter") || target.startsWith("bbdzt://playbookdetail")
            }

        }
        networkListener = listener
        UrlInterceptor.getInstance().addListener(listener)
        // VIP is judged by expiry against the clock here, then overwritten with plain presence of
        // big_vip once user detail arrives.
        isVip = UserPreferences.getInstance().bigVipExpired > System.currentTimeMillis()

        EventBusUtils.register(this)
        registerBatteryReceiver()
        selfUid = UserPreferences.getInstance().userId
        // A missing extra becomes an empty id, which is still passed to PlayBookManager.
        roomId = intent.getStringExtra("roomId") ?: ""
        PlayBookManager.getInstance().setGameId(roomId)


        initEmptyView()
        initPlayerList()
        initChatFragment()
        gameToken = intent.getStringExtra("title")

        serviceConnection = object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName) {
                LogHelper.logError("onServiceDisconnected$name")
                ToastUtils.showToastResId(R.string.service_connect_failed)
                exitRoom()
                finish()
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                gameStreamService = (service as GameStreamService.LocalBinder).service
                val activity = this@WaitRoomActivity
                // The bind can complete after the screen started closing; the service is stopped
                // then so it does not keep running with no owner.
                if (activity.isFinishing || activity.isDestroyed) {
                    gameStreamService!!.stopSelf()
                    return
                }
                // The repository is registered before cached actions are flushed, so those actions
                // reach it.
                gameStreamService!!.registerListener(dataRepository, true)
                val roomInfo = gameStreamService!!.roomInfo
                gameStreamService!!.flushCachedActions()
                if (roomInfo != null) {
                    dataRepository.handleRoomInfo(roomInfo)
                } else {
                    ToastUtils.showToastResId(R.string.load_player_info)
                }
            }

        }
        val intent = GameStreamService.createIntent(this)
        // The flags value 128 is passed as given to bindService.
        bindService(intent, serviceConnection!!, 128)

        if(UserPreferences.getInstance().isShowGuide){
            showGuide(1)
        }


        presenter?.loadUserDetail()
        presenter?.dismissLoading()
        presenter?.loadGiftList(10)
        // These run right after binding starts, before onServiceConnected, so they must not rely
        // on gameStreamService.
        updatePrepareBackground(0)
        presenter?.onGameStarted()
    }


    private val chatMessages = ArrayList<String>()

    override fun installLayoutFactory() {
        val tvInvateFriend = findViewById<StrokeTextView>(R.id.tvInvateFriend)
        // Only shakes the invite button while it is shown.
        if (tvInvateFriend.visibility != View.VISIBLE) return
        // With no playbook detail every seat counts as lacking a role; otherwise any player
        // without playerInfo does.
        var hasUnRandomRole = playBookDetail == null
        if (!hasUnRandomRole) {
            for (roomPlayerBean in roomPlayerList) {
                if (roomPlayerBean.playerInfo == null) {
                    hasUnRandomRole = true
                    break
                }
            }
        }
        if (hasUnRandomRole) {
            // The keyframes swing -4 to 4 degrees and back to 0, so the view always rests
            // unrotated.
            val rotationAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.tvInvateFriend), "rotation", 0f, -4f, 0f, 4f, 0f)
            rotationAnim.duration = 200L // 动画持续时间，毫秒
            // Three repeats mean four swings in all, about 800 ms.
            rotationAnim.repeatCount = 3 // 重复次数，-1表示无限循环
            rotationAnim.interpolator =
                LinearInterpolator() // 插值器，用于控制动画速度曲线
            rotationAnim.start()
        }
    }

    private fun checkPlayBookVersion(playBookId: String) {
        // Repeated checks for the same playbook are skipped; the id is reset on failure so a retry
        // can run.
        if (playBookId == currentPlayBookId) return
        currentPlayBookId = playBookId
        PlayBookManager.getInstance().setLoaded(false)
        // If the service is not bound yet nothing is sent, yet currentPlayBookId is already set,
        // so the same id will be skipped later.
        gameStreamService?.checkPlaybookVersion(
            CheckPlaybookVersionRequest.newBuilder()
                .setPlaybookId(playBookId)
                .setVersion(PlayBookManager.getInstance().getLocalVersion(Md5Utils.md5(playBookId)))
                .setRoomId(roomId)
                .build(),
            object : DataCallback {
                override fun onFailed() {
                    ToastUtils.showToastResId(R.string.load_playbook_failed)
                    currentPlayBookId = null
                }

                override fun onSuccess(response: CheckPlaybookVersionResponse) {
                    val file = File(
                        PlayBookManager.getPlayBookDir(this@WaitRoomActivity),
                        Md5Utils.md5(playBookId) + ".zip"
                    )
                    // Reuse the local package unless the server asks for an update
                    if (!response.needUpdate && file.exists()) {
                        loadPlayBook()
                    } else {
                        // Download details are stored on the manager before the download starts so
                        // it can read them.
                        PlayBookManager.getInstance().setDownloadUrl(response.url)
                        PlayBookManager.getInstance().setNewVersion(response.version)
                        PlayBookManager.getInstance().setUpdating(true)
                        downloadPlayBook()
                    }
                }
            })
    }

    override fun reloadRoom() {
        showGuide(2)
    }

    private fun showGuide(page:Int) {
        if(page==1){
            // The 50 ms delay lets the layout settle so highlighted views have their final size
            // and position.
            findViewById<TextView>(R.id.tvChangePlaybook).postDelayed({
                val setting = getSettingView()
                // When the settings view is visible the guide points at it with a round 21 dp
                // radius; otherwise at the change-playbook text with a 2 dp radius.
                val tv = if(setting?.visibility == View.VISIBLE) {
                    setting
                } else {
                    findViewById<TextView>(R.id.tvChangePlaybook)
                }
                val radius = if(setting?.visibility == View.VISIBLE) {
                    DisplayUtils.dp2px(this, 21.0f)
                } else {
                    DisplayUtils.dp2px(this, 2.0f)
                }

                val guideFragment = UserGuideFragment.newInstance()
                guideFragment.setDismissListener(object : GuideDismissListener {
                    override fun onFinished() {
                        presenter?.onGuideFinished()
                        // After the guide closes, the highlighted control is clicked so the user
                        // lands where the guide pointed.
                        tv?.callOnClick()
                    }
                })
                val guides = arrayListOf<GuideData>()
                guides.add(
                    GuideFactory().createCircleHighlight(
                        findViewById<View>(R.id.vGuideWait),
                        DisplayUtils.dp2px(this, 15.0f), DisplayUtils.dp2px(this, 20.0f),
                        Gravity.TOP,
                        GuideContent(
                            getString(R.string.wait_guide_1),
                            null
                        ), DisplayUtils.dp2px(this,5.0f), false
                    )
                )

                // The second step is added only when a target view exists; the wait step is always
                // shown.
                if(tv!=null){
                    guides.add(
                        GuideFactory().createCircleHighlight(
                            tv,
                            DisplayUtils.dp2px(this, 15.0f), DisplayUtils.dp2px(this, 30.0f),
                            Gravity.BOTTOM,
                            GuideContent(
                                getString(R.string.wait_guide_2),
                                null
                            ), radius, true
                        )
                    )
                }

                guideFragment.setGuides(guides)
                guideFragment.show(supportFragmentManager, "userGuideFragment")
            }, 50)
        }else{
            // Page other than 1 shows the single prepare guide; its close triggers a prepare
            // click.
            findViewById<StrokeTextView>(R.id.tvPrepare).postDelayed({
                val tv = findViewById<StrokeTextView>(R.id.tvPrepare)
                val guideFragment = UserGuideFragment.newInstance()
                guideFragment.setDismissListener(object : GuideDismissListener {
                    override fun onFinished() {
                        tv?.callOnClick()
                    }
                })
                val guides = arrayListOf<GuideData>()
                if(tv != null){
                    guides.add(
                        GuideFactory().createHighlight(
                            tv,
                            DisplayUtils.dp2px(this, 15.0f), DisplayUtils.dp2px(this, 55.0f),
                            Gravity.TOP,
                            GuideContent(
                                getString(R.string.wait_guide_3),
                                null
                            ), DisplayUtils.dp2px(this,5.0f), true
                        )
                    )
                }

                guideFragment.setGuides(guides)
                guideFragment.show(supportFragmentManager, "userGuideFragment")
            }, 50)
        }
    }

}
