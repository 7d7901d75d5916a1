package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvivik.base.GiftEffectPrefs
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.drawable.DrawableUtils
import com.zalranor.detective.DetectiveMessages
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.GameSessionCallback
import com.zalranor.detective.model.handler.DefaultMessageHandler
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.bean.AnimCacheBean
import com.zalranor.detective.model.source.bean.EditRoomBean
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.GiftData
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.gaming.broadcast.BatteryBroadCastReceiver
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment
import com.zalranor.detective.module.game.roomlist.editroom.EditRoomDialog
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.chats.ChatLobbyActivity
import com.zalranor.detective.module.info.userinfo.invitegame.WaitJoinCallback
import com.zalranor.detective.module.info.userinfo.invitegame.WaitJoinDialog
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.module.playbook.playbookfilter.PlaybookFilterActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.audio3.VoiceManager
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.netease.NimClientUtils
import com.zalranor.detective.utils.netease.customchatroom.GamingChatRoomMsgFragment
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.animplayer.AnimPlayer
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.giftview.LivingGiftItemView
import com.zalranor.detective.view.giftview.bean.GiftInfo
import com.netease.nim.uikit.api.model.main.OnlineStateCode
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.tencent.bugly.crashreport.CrashReport
import java.text.SimpleDateFormat
import java.util.Stack

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomView {

    companion object {
        fun newIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    private var roomId = ""
    private var chatRoomId = ""
    private var selfUid: String = ""
    private var roomInfo: DetectiveMessages.RoomInfo? = null

    private val readyTag = "ORDER"
    private var count = 0
    private var roomName: String? = null

    private var chatFragment: GamingChatRoomMsgFragment? = null
    private var startTime: Long = 0
    private val allPlayerInfos = ArrayList<UserSettingResponse.PlayerInfo>()
    private val recentContactObserver = object : Observer<List<RecentContact>> {
        override fun onEvent(t: List<RecentContact>?) {
            presenter?.refreshUnreadCount()
        }
    }
    private var playerInfo: UserSettingResponse.PlayerInfo? = null

    private var isFirstEnter = false
    private var downloadPlaybook = false
    private var downloadModule = SingleDownloadModule()
    var batteryReceiver: BatteryBroadCastReceiver? = null

    private var presenter: WaitRoomContract.WaitRoomPresenter? = null

    private lateinit var waitRoomHelper: WaitRoomHelper

    private var helper: RtcListener? = null

    private var currentPlayBookId: String? = null

    private var lastActionTime: Long = 0

    private var animPlayer: AnimPlayer? = null

    private var gameStreamService: GameStreamService? = null
    private var serviceConnection: ServiceConnection? = null

    var gameSession: GameSessionCallback = object : GameSessionCallback {

    }

    //是否初始化过
    private var initialized = true

    private var chatJoined = false
    private var isVip: Boolean = false
    private var initLogin = false
    private var initPlayerList = false
    private var ownerPay = false

    private var playBookDetail: PlayBookDetailResponse? = null

    var guestTipView: TextView? = null
    var ownerTipView: TextView? = null

    private var dataRepository = object : DefaultMessageHandler() {

        override fun onDisplayMessage(msg: DetectiveMessages.DisplayMessage) {
            when (msg.type) {
                DetectiveMessages.DisplayType.Simple -> {
                    try {
                        // A finishing activity must not open a new dialog, so the message is
                        // dropped.
                        if (isFinishing) return
                        val dialog = DialogUtils2.createDialog(R.layout.dialog_common_confirm_with_yellow_btn, this@WaitRoomActivity)
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(false)
                        val tvTitle = dialog.findViewById<View>(com.velvivik.basemodule.R.id.tv_title) as TextView
                        if (TextUtils.isEmpty(msg.title)) {
                            tvTitle.visibility = View.GONE
                        } else {
                            tvTitle.visibility = View.VISIBLE
                            tvTitle.text = msg.title
                        }
                        val tvContent = dialog.findViewById<TextView>(R.id.tvContent)
                        tvContent.text = msg.content
                        tvContent.movementMethod = ScrollingMovementMethod.getInstance()
                        val btnConfirm = dialog.findViewById<Button>(R.id.btn_confirm)
                        val bg = DrawableUtils.getDrawable(this@WaitRoomActivity, R.drawable.bg_radius_14_solid_yellow)
                        btnConfirm.background = bg
                        btnConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
                            override fun onNoDoubleClick(v: View) {
                                dialog.dismiss()
                                // Only messages that ask for an acknowledgement send one, and only
                                // when the user confirms.
                                if (msg.needAck) {
                                    presenter?.ackMessage(DetectiveMessages.MsgAckRequest.newBuilder().setRoomId(roomId).build())
                                }
                            }
                        })
                        // a delay of one second or more keeps the button disabled while it counts down
                        if (msg.delay >= 1000) {
                            btnConfirm.isEnabled = false
                            presenter?.startCountdown(btnConfirm, msg.delay)
                        }
                        // The loading dialog stays up until this message dialog goes away.
                        dialog.setOnDismissListener { dismissLoadingDialog() }
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(e)
                    }
                }
                // Toast and unrecognised types, as well as any other type, are shown as a long
                // toast, and the loading dialog is closed first.
                DetectiveMessages.DisplayType.Toast, DetectiveMessages.DisplayType.UNRECOGNIZED -> {
                    dismissLoadingDialog()
                    ToastUtils.showLong(msg.content)
                }
                else -> {
                    dismissLoadingDialog()
                    ToastUtils.showLong(msg.content)
                }
            }
        }

        // Returns true when the animation was parked in pendingAnimCache and must not be played
        // now; false means the caller may decide to play it.
        private fun cachePendingAnim(animPath: String, level: Int): Boolean {
            // Int.MAX_VALUE in animLevel means an animation is already holding the gift layer, so
            // the new one is parked instead of played. Only the highest level seen is kept: with a
            // pending level 3, a level 2 gift is dropped and a level 5 gift replaces it.
            if (animLevel == Int.MAX_VALUE) {
                if (pendingAnimCache == null) pendingAnimCache = AnimCacheBean(animPath, level)
                else if (level > pendingAnimCache!!.level) {
                    pendingAnimCache!!.animPath = animPath
                    pendingAnimCache!!.level = level
                }
                return true
            }
            return false
        }

        override fun onGift(gift: DetectiveMessages.GiftMessage) {
            // Without the gift catalogue the message cannot be matched, so this gift is dropped
            // rather than queued; the catalogue load is only requested here.
            if (giftList == null) {
                presenter?.loadGiftList()
                ToastUtils.showRes(R.string.loading_gift_data)
                return
            }
            giftList!!.forEach {
                // Matching goes by numeric id, so giftId must parse as an Int; a non-numeric id
                // throws from Integer.valueOf. An id with no match in giftList shows nothing.
                if (it != null && !TextUtils.isEmpty(gift.giftId) && it.id == Integer.valueOf(gift.giftId)) {
                    val animPath = it.animPath
                    val giftInfo = GiftInfo().apply {
                        setGiftId(Integer.valueOf(gift.giftId))
                        setImage(it.image)
                        setName(it.name)
                        setAnimPath(animPath)
                        setLevel(it.level)
                        setCount(gift.count)
                        setToUid(gift.toUid)
                        setGiftId(Integer.valueOf(gift.giftId))
                        setFromUid(gift.fromUid)
                        setToName(presenter?.getNickname(gift.toUid) ?: gift.toUid)
                        setFromName(presenter?.getNickname(gift.fromUid) ?: gift.fromName)
                        setExtra(gift.extra)
                    }
                    addGiftView(giftInfo)
                    // An animation plays only when it has a path, was not parked because another
                    // is running, and outranks the current animLevel; lower or equal levels still
                    // get their gift view but no animation.
                    if (!TextUtils.isEmpty(animPath) && !cachePendingAnim(animPath, it.level) && it.level > animLevel) {
                        playGiftAnim(animPath, it.level)
                    }
                    // Only the first catalogue entry with a matching id is used.
                    return
                }
            }
        }

        override fun onRoomInfo(info: DetectiveMessages.RoomInfo) {
            roomInfo = info
            PlayBookManager.getInstance().setOwnerUid(info.ownerUid)
            if (info.hasPassword) PlayBookManager.getInstance().setPassword(info.password)
            roomName = info.roomName
            findViewById<StrokeTextView>(R.id.tvRoomName).text = info.roomName
            findViewById<TextView>(R.id.tvRoomId).text = "ID:${info.roomNo}"
            playerAdapter.setAllowOpposite(info.allowOpposite)
            playerAdapter.setOwnerPay(info.ownerPay)
            playerAdapter.setOwnerUid(info.ownerUid)

            if (info.hasPassword) {
                //设置过密码
                findViewById<ImageView>(R.id.ivRoomLock).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivRoomLock).visibility = View.GONE
            }

            val roomTypeContent = StringBuilder(getString(if (info.startTime > 0) R.string.book_room else R.string.start_room))
            roomTypeContent.append(" · ")
            if (info.startTime > 0)
                // startTime is still the value from the previous room info at this point and is
                // only updated further down, so the shown time lags one update behind. It is in
                // seconds, hence the multiply by 1000.
                roomTypeContent.append(TimeUtil.getTimeShowString(startTime * 1000)).append(" · ")

            roomTypeContent.append(getString(if (info.allowOpposite) R.string.allow_opposite else R.string.not_allow_opposite))
            findViewById<TextView>(R.id.tvRoomType).text = roomTypeContent.toString()
            this@WaitRoomActivity.refreshRoomViews(info)

            // 1 maps to the ready state and 0 to online; any other value leaves the online state
            // untouched.
            when (getOnlineState(info.password)) {
                1 -> {//ready
                    NimClientUtils.updateOnlineState(roomId, OnlineStateCode.ready)
                }

                0 -> { //online
                    NimClientUtils.updateOnlineState(roomId, OnlineStateCode.Online)
                }
            }

            startTime = info.startTime
            // roomInfo was assigned from info at the start of this method, so the non-null
            // assertion holds here.
            ownerPay = roomInfo!!.ownerPay
            waitAdapter.setOwnerUid(roomInfo?.ownerUid)
            waitAdapter.refreshPlayers(waitAdapter.data)
            if (info.ownerPay) {
                findViewById<ImageView>(R.id.ivShareRoom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivUpgradePlaybook).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llPlaybookStatus).visibility = View.INVISIBLE
                // The prepare button's tag holds an Int only when it shows the buy text; that
                // value is copied into animLevel, and the tag check keeps the cast from running on
                // a null tag.
                if (getString(R.string.buy) == findViewById<StrokeTextView>(R.id.tvPrepare).text.toString() && findViewById<ConstraintLayout>(R.id.clPrepare).tag != null) {
                    animLevel = findViewById<ConstraintLayout>(R.id.clPrepare).tag as Int
                }
            } else {
                findViewById<ImageView>(R.id.ivShareRoom).visibility = View.INVISIBLE
            }

            if (info.startTime > 0) {
                findViewById<ImageView>(R.id.ivRoomType).setImageResource(R.drawable.ic_appointment_start_time)
            } else {
                findViewById<ImageView>(R.id.ivRoomType).setImageResource(R.drawable.ic_wait_room_start_now)
            }

            currentPlayBookId = info.playbookId
            // the room owner sees the owner controls, everyone else the viewing ones
            if (selfUid == roomInfo?.ownerUid) {
                findViewById<TextView>(R.id.tvChangePlaybook).setText(R.string.change_playbook)
                ownerTipView?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivRoomSetting).visibility = View.VISIBLE
                guestTipView?.visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvChangePlaybook).setText(R.string.view_playbook)
                ownerTipView?.visibility = View.GONE
                findViewById<ImageView>(R.id.ivRoomSetting).visibility = View.GONE
                guestTipView?.visibility = View.VISIBLE
            }
            // The first room info only records the chat room id and schedules the gift-user
            // collection 1.5 s later; every later update re-enters the prepare room instead. The
            // flag starts true, so the branch runs exactly once.
            if (initialized) {
                chatRoomId = roomInfo!!.neteaseChatroomId
                findViewById<RelativeLayout>(R.id.flContainer).postDelayed({ this@WaitRoomActivity.collectGiftUsers() }, 1500)
                initialized = false
            } else {
                this@WaitRoomActivity.enterPrepareRoom()
            }
            onRoomInfoUpdated(info)
        }

        override fun onKicked(kicked: DetectiveMessages.EnumLabelMessage) {
            stopGameStream()
            releaseGameService()
            leaveVoiceChannel()
            // Leaving because the game started in the wait zone offers to join the running game;
            // every other kick reason shows a tip and closes the screen when it is dismissed.
            if (kicked.type.number == DetectiveMessages.LeaveReason.GameStartInWaitZone.number) {
                //由于游戏已经开始被动离开房间
                val waitJoinDialog = WaitJoinDialog.newInstance(currentPlayBookId)
                waitJoinDialog.setCallback(object : WaitJoinCallback() {

                    override fun onConfirm() {
                        startGamingAndExit()
                        finish()
                    }

                    override fun onCancel() {
                        enterChatRoom()
                        exitChatRoom2()
                    }
                })
                waitJoinDialog.show(supportFragmentManager, "waitJoinDialog")
            } else {
                DialogUtils2.showTipDialog(this@WaitRoomActivity, getString(R.string.knick_room_tips), kicked.message, getString(R.string.confirm))
                        .setOnDismissListener { finish() }
            }
        }

        override fun onError(error: ErrorHandler.ApiException2) {
            val code = error.code
            leaveVoiceChannel()
            // Only one error dialog at a time: a later error while it is still showing is ignored,
            // though the voice channel has already been left.
            if (dialog != null) {
                if (dialog!!.isShowing) return
            }
            // Code 2006 is the only one handled as a watcher case, both for the message text and
            // for what the right button does.
            dialog = DialogUtils2.showConfirmDialog(this@WaitRoomActivity, getString(if (code == 2006) R.string.watcher_tips else R.string.disconnect_tips), object : DialogButtonListener() {
                override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                    finish()
                    return false
                }

                override fun onRightClick(dialog: Dialog, v: View): Boolean {
                    if (code == 2006) {
                        //围观者处理方法
                        enterChatRoom()
                        exitChatRoom2()
                    } else
                        if (gameStreamService == null) {
                            ToastUtils.show(getString(R.string.error_service_disconnect_tips))
                            finish()
                        } else if (TextUtils.isEmpty(PlayBookManager.getInstance().version)) {
                            gameStreamService!!.send(
                                    DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(roomId)
                                            .setReconnect(true)
                                            .setWatcher(false)
                                            .setNeedDownload(!PlayBookManager.getInstance().isDownloaded).build())
                        } else {
                            gameStreamService!!.send(
                                    DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(roomId)
                                            .setWatcher(false)
                                            .setReconnect(true)
                                            .setVersion(PlayBookManager.getInstance().version)
                                            .setNeedDownload(!PlayBookManager.getInstance().isDownloaded).build())
                        }
                    // Returning false from both buttons is what the dialog listener gets after the
                    // action has been taken.
                    return false
                }

            })
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
        }

        override fun onGameRunning(gameRunning: DetectiveMessages.Pong) {
            // The handler is detached before the screen reacts and the service is released after
            // it, so no further stream messages arrive here once the game is running.
            gameStreamService!!.setMessageHandler(this, false)
            this@WaitRoomActivity.onGameRunning()
            gameStreamService!!.release()
        }

        override fun onEventRequest(request: DetectiveMessages.EventRequest) {
            showSwapCharacterDialog(request)
        }

        override fun onWatchersInfo(watchersInfo: DetectiveMessages.MultiFlagPayload) {
            super.onWatchersInfo(watchersInfo)
            presenter?.updateWatchers(true, watchersInfo.watchersList)
        }

    }

    private var dialog: Dialog? = null
    private var dialog2: Dialog? = null

    private val addedGiftViews: Stack<LivingGiftItemView> = Stack()

    // gift views that leave the window are kept for reuse
    private val giftAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(view: View) {
            // Detached gift views are pushed here to be reused; only LivingGiftItemView instances
            // are kept.
            if (view is LivingGiftItemView) addedGiftViews.add(view)
        }

        override fun onViewAttachedToWindow(view: View) {

        }
    }

    private var animCache: AnimCacheBean? = null
    private var animLevel: Int = 0
    private var pendingAnimCache: AnimCacheBean? = null

    private val checkPlaybookVersion = ArrayList<String>()
    private val initChatFragment = ArrayList<String>()

    private var initEmptyView = ""

    private val choosePlaybookListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvEmptyMessage -> {
                    // Only a non-owner who is currently allowed to go back is asked; otherwise the
                    // tap does nothing.
                    if (waitRoomHelper.canReturnToWait(selfUid) && selfUid != roomInfo?.ownerUid) {
                        DialogUtils2.showConfirmDialog(this@WaitRoomActivity, resources.getString(R.string.confirm_back_to_wait), object : DialogButtonListener() {
                            override fun onRightClick(dialog: Dialog, v: View): Boolean {
                                waitRoomHelper.returnToWait(selfUid)
                                return false
                            }

                            override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                                return false
                            }
                        })
                    }
                }

                R.id.ivBack -> {
                    onBackPressed()
                }

                R.id.ivTools -> {
                    if (playBookDetail != null) showPlaybookDetail(playBookDetail!!)
                }

                R.id.clPreview, R.id.tvChangePlaybook, R.id.llPlaybookStatus -> {
                    if (!TextUtils.isEmpty(PlayBookManager.getInstance().playbookId)) {
                        startActivity(PlayBookDetailActivity.newIntent(this@WaitRoomActivity, PlayBookManager.getInstance().playbookId, 3))
                    }
                }

                R.id.ivContacts -> startActivityForResult(ChatLobbyActivity.newIntent(this@WaitRoomActivity), 106)
                R.id.ivSound -> {

                    if (VoiceManager.getInstance().voiceProvider != null) {
                        // Without a voice connection the player is muted before the speaker is
                        // toggled.
                        if (!isVoiceConnected() && VoiceManager.getInstance().voiceProvider != null) setMuted(true)
                        setSpeakerOn(!isPlayerSpeaking())
                    }
                }

                R.id.ivMike -> {
                    if (VoiceManager.getInstance().voiceProvider != null) setMuted(!isVoiceConnected())
                }
                R.id.tvPrepare -> {
                    // A character must be chosen first; with no character nothing else is checked.
                    if (playerInfo == null) {
                        ToastUtils.show(getString(R.string.please_choose_character_first))
                        return
                    }
                    // A missing playbook detail only shows a hint and does not stop the ready
                    // flow.
                    if (playBookDetail == null) ToastUtils.show(getString(R.string.its_loading_playbook_info))
                    if (!PlayBookManager.getInstance().isDownloaded) {
                        ToastUtils.show(getString(R.string.its_downloading_playbook))
                        return
                    }
                    // without a free vip playbook, an unbought playbook the owner does not pay for has to be bought first
                    if (!(isVip && playBookDetail != null && playBookDetail!!.pay_type == 2)) {
                        if (playBookDetail != null && playBookDetail!!.purchase == 0 && roomInfo != null && !roomInfo!!.ownerPay) {
                            showPlaybookDetail(playBookDetail!!)
                            return
                        }
                    }
                    // The button is disabled before the request goes out, which keeps a second tap
                    // from sending a second ready or unready while the first is pending.
                    if (playerInfo!!.isReady && findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled) {
                        findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled = false
                        presenter?.sendReady(DetectiveMessages.EnabledLabelMessage.newBuilder().setRoomId(roomId).setReady(false).build(), findViewById<StrokeTextView>(R.id.tvPrepare))
                    } else {
                        // For a booked room the playbook detail rides along on the button tag.
                        if (startTime > 0) findViewById<StrokeTextView>(R.id.tvPrepare).tag = playBookDetail
                        findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled = false
                        presenter?.sendReady(DetectiveMessages.EnabledLabelMessage.newBuilder().setRoomId(roomId).setReady(true).build(), findViewById<StrokeTextView>(R.id.tvPrepare))
                    }
                    // The first-ready event is tracked only once per install, because the
                    // preference is cleared before it is reported.
                    if (UserPreferences.instance().isFirstReady) {
                        UserPreferences.instance().setFirstReady(false)
                        AnalyticsTracker.onFirstReady()
                    }
                }
                R.id.ivShareRoom -> {
                    if (roomInfo != null) {
                        // A booked room needs a chosen playbook to share; an empty id and "0" both
                        // count as none.
                        if (roomInfo!!.startTime > 0) {
                            if (TextUtils.isEmpty(roomInfo!!.playbookId)) {
                                ToastUtils.showRes(R.string.请选择剧本)
                                return
                            }
                            if (roomInfo!!.playbookId == "0") {
                                ToastUtils.showRes(R.string.请选择剧本)
                                return
                            }
                        }
                        var shareType = 1
                        var s = ""
                        // A booked room is shared as type 1 with its formatted start time; a
                        // start-now room is shared as type 0 with an empty time.
                        if (startTime > 0) s = TimeUtil.getSec2Time(startTime, SimpleDateFormat(getString(R.string.wait_data_formate)))
                        else shareType = 0
                        showShareRoomDialog(shareType, s)
                    } else ToastUtils.showRes(R.string.请选择剧本)
                }
                R.id.ivInput -> {
                    if (!chatJoined) {
                        ToastUtils.showRes(R.string.init_chatroom_failed)
                    } else {
                        val config = FloatEditorConfig.Builder()
                                .setHint(R.string.please_input)
                                .setTitle(R.string.send_message)
                                .setConfirmText(R.string.confirm)
                                .build()
                        FloatEditorDialog.show(this@WaitRoomActivity, config, object : FloatEditorCallback() {
                            override fun onSubmit(text: String?) {

                                // Messages go out only once the chat fragment exists and the chat
                                // room id is known; an empty room id sends nothing.
                                if (text != null && chatFragment != null && !TextUtils.isEmpty(chatRoomId)) {
                                    chatFragment?.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, text))
                                }
                            }
                        })
                    }
                }
                // Missing room info falls back to empty name and password, no opposite-sex choice,
                // a watcher limit of 0 and no tags.
                R.id.ivRoomSetting -> EditRoomDialog.newInstance(1, if (startTime > 0) 1 else 0, EditRoomBean(roomId, roomName
                        ?: "", roomInfo?.allowOpposite ?: false, roomInfo?.password
                        ?: "", roomInfo?.watcherLimit ?: 0, ArrayList(roomInfo?.tagsList ?: emptyList())), false, "").show(supportFragmentManager, "editRoomDialog")
                2131299494, R.id.tvChoosePlaybook -> {//选择剧本
                    startActivityForResult(PlaybookFilterActivity.newIntent(this@WaitRoomActivity, 0, 2, true, true, ""), 103)
                }
                2131297460 -> showRoomOptions(null, null)
            }
        }
    }

    private var livingGiftReady = GiftEffectPrefs.isEnabled()

    private val roomPlayers = ArrayList<RoomPlayerBean>()

    val playerAdapter: PlayerAdapter by lazy { PlayerAdapter(this, roomPlayers) }

    private val playerInfoList = ArrayList<UserSettingResponse.PlayerInfo>()

    val waitAdapter: WaitPlayerAdapter by lazy { WaitPlayerAdapter(playerInfoList) }

    private val viewListener = object : WaitRoomViewListener(this@WaitRoomActivity) {

    }

    private val maxPlayers = 10

    private var currentPlayerListPosition: Int = 0

    private var giftFragment: CommonGiftFragment? = null

    private var giftList: List<GiftData>? = null

}
