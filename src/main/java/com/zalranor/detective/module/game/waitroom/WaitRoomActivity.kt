/*
 * Runs a game room's waiting screen. It binds a started GameStreamService, registers
 * dataRepository on it, and turns the stream's room info, player lists, gifts, kicks and errors
 * into screen state, while user actions go to a presenter set through setPresenter. Room info
 * updates the header and owner controls, enters the chat room once and passes the players on for
 * rendering. A chosen playbook rebuilds the seats, and a seated player's package is
 * version-checked, downloaded, unlocked and extracted before a ready tap is accepted. Gift
 * banners, ranked full-screen gift animations and queued entrance effects share fields kept here.
 * Leaving releases the chat room, stream and voice, unless isEnteringPrepare hands them on.
 */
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
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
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
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import com.example.clicksoundlib.ClickSoundPlayer
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.model.callback.StartStopCallback
import com.zalranor.detective.model.source.bean.EnterRoomBean
import com.zalranor.detective.model.source.response.GameTipsRes
import com.zalranor.detective.model.source.response.GiftDateResponse
import com.zalranor.detective.module.game.prepare.PrepareEnterActivity
import com.zalranor.detective.view.layoutmanager.BannerLayoutManager
import kotlinx.android.synthetic.main.activity_wait_room.*
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.DetectiveProto
import com.zalranor.detective.model.callback.GiftCallback
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.CommonHeaderView
import com.netease.nim.uikit.GlideApp
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.ApiUrls
import com.zalranor.detective.model.source.bean.ClubShareBean
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.bean.TeamShareRoomBean
import com.zalranor.detective.module.game.gaming.GamingActivity
import com.zalranor.detective.module.game.gaming.giftfragment.GiftStreamListener
import com.zalranor.detective.module.game.gaming.giftfragment.Releasable
import com.zalranor.detective.module.game.roompreparation.invite.InviteGameFragment
import com.zalranor.detective.module.game.roompreparation.invite.ShareInviter
import com.zalranor.detective.utils.ShareUtils
import com.zalranor.detective.utils.extract.range.RangeStore
import com.zalranor.detective.view.animplayer.AnimCallback
import java.util.ArrayList
import android.content.ComponentName
import android.content.IntentFilter
import android.net.Uri
import android.os.IBinder
import android.view.Gravity
import android.view.animation.LinearInterpolator
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.Md5Utils
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionRequest
import com.zalranor.detective.DetectiveMessages.CheckPlaybookVersionResponse
import com.zalranor.detective.model.callback.BatteryListener
import com.zalranor.detective.model.callback.DataCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.guide.GuideContent
import com.zalranor.detective.module.game.guide.GuideData
import com.zalranor.detective.module.game.guide.GuideDismissListener
import com.zalranor.detective.module.game.guide.GuideFactory
import com.zalranor.detective.module.game.guide.UserGuideFragment
import com.zalranor.detective.utils.UrlInterceptor
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import java.io.File
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.nethelper.RxSchedulers
import com.zalranor.detective.model.callback.ChangeCallback
import com.zalranor.detective.model.callback.PageStateCallback
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.zpack.Adapter
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import java.io.FileOutputStream
import java.io.IOException
import android.view.WindowManager
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.PlaybookPurchaseEvent
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean
import com.zalranor.detective.model.source.bean.PurchaseChoiceBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.module.game.product.walet.ProductActivity
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity
import com.zalranor.detective.module.game.waitroom.WaitRoomViewListener
import com.zalranor.detective.module.game.waitroom.waituser.WaitUserDialog
import com.zalranor.detective.module.playbook.playbookdetail.choicefragment.ChoiceFragment
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.zalranor.detective.CommonProto.GeneralResponse
import com.zalranor.detective.DetectiveProto.Config2
import com.zalranor.detective.DetectiveMessages.GetRtcConfigRequest
import com.zalranor.detective.DetectiveMessages.LeaveRoomRequest
import com.zalranor.detective.DetectiveMessages.QuitRoomRequest
import com.zalranor.detective.DetectiveProto.RoomInfo
import com.zalranor.detective.DetectiveMessages.RtcConfigResponse
import com.zalranor.detective.model.callback.PurchaseCallback
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity
import com.zalranor.detective.utils.DialogUtils
import com.netease.nim.uikit.common.util.sys.ReflectionUtil
import com.velvivik.base.utils.ExceptionReporter
import com.zalranor.detective.CommonProto
import com.zalranor.detective.model.source.bean.HQAudioBean
import com.zalranor.detective.utils.audio.UserIdentity
import io.grpc.Status
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The presenter field is set only through setPresenter, so every presenter?.call made before a
 * presenter is attached does nothing; the overriding render, show and on methods are the view side
 * of WaitRoomContract.
 */
class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomPresenterView {

    companion object {
        /**
         * Both builders put only the roomId extra. initData also reads the password and title
         * extras, which intents from these builders lack, so the join uses an empty password and
         * gameToken stays null.
         */
        fun newIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }

        /**
         * Builds the same intent as newIntent.
         */
        fun createIntent(context: Context, roomId: String): Intent {
            return Intent(context, WaitRoomActivity::class.java).apply {
                putExtra("roomId", roomId)
            }
        }

        /**
         * Passed as cate for a plain purchase and as orderType in the purchase choice bean.
         */
        private const val TYPE_BUY = 0
    }

    /**
     * Read from the intent extra in initData and sent as the room id in nearly every stream and
     * presenter request; it is empty until then.
     */
    var roomId = ""
    /**
     * Taken once from the first room info and cleared by exitChatRoom, so onResume marks the chat
     * room as the chatting account only while an id is held.
     */
    private var chatRoomId = ""
    private var selfUid: String = ""
    /**
     * The latest room info from the stream. setCharacters, updateRoomNumber, showKickOutOptions
     * and the RoomInfo handler dereference it with !!, so they rely on a room info having arrived
     * first.
     */
    var roomInfo: DetectiveMessages.RoomInfo? = null
    private val roomNumber: String
        get() = roomInfo?.roomNo ?: ""

    /**
     * Compared with tvPrepare.tag in refreshPrepareState to decide whether the appointment
     * reminder dialog opens.
     */
    private val readyTag = "ORDER"
    /**
     * Bottom margin in pixels between gift banners, set to 5 dp by setupGiftTransition; it stays 0
     * until initView has run.
     */
    private var count = 0
    private var roomName: String? = null

    private var chatFragment: GamingChatRoomMsgFragment? = null
    private var startTime: Long = 0
    private val allPlayerInfos = ArrayList<UserSettingResponse.PlayerInfo>()
    /**
     * Registered in onCreate and removed in onDestroy; any change to recent contacts asks the
     * presenter to refresh the unread count.
     */
    private val recentContactObserver = object : Observer<List<RecentContact>> {
        override fun onEvent(t: List<RecentContact>?) {
            presenter?.refreshUnreadCount()
        }
    }
    var playerInfo: UserSettingResponse.PlayerInfo? = null

    private var isFirstEnter = false
    /**
     * False until the first showPlayers call ends. While false, only this user's own entrance
     * effect is queued from the seated list; afterwards every newcomer's is, with a knock sound.
     */
    private var downloadPlaybook = false
    private var downloadModule = SingleDownloadModule()
    var batteryReceiver: BatteryBroadCastReceiver? = null

    @JvmField
    var presenter: WaitRoomContract.WaitRoomView? = null

    private val waitRoomHelper by lazy { WaitRoomHelper(this) }

    /**
     * Cache for the RtcListener that getVoiceConfig builds, so the same listener object is
     * returned on every call.
     */
    private var helper: RtcListener? = null

    /**
     * Playbook id whose version check is in flight or done. checkPlayBookVersion skips a repeat of
     * it, and each failure path sets it back to null so a retry goes through.
     */
    private var currentPlayBookId: String? = null

    /**
     * Time in ms of the last download progress report, used to throttle reports to one per second.
     */
    private var lastActionTime: Long = 0

    private var animPlayer: AnimPlayer? = null

    /**
     * Set in onServiceConnected; most stream calls below use !! on it and so assume the service is
     * bound.
     */
    var gameStreamService: GameStreamService? = null
    private var serviceConnection: ServiceConnection? = null

    private var gameSession: StartStopCallback? = null

    //是否初始化过
    private var initialized = true

    /**
     * Plays the same role for the waiting list as downloadPlaybook plays for the seats: false
     * until showWaitPlayers has run once.
     */
    private var chatJoined = false
    private var isVip: Boolean = false
    private var initLogin = false
    private var initPlayerList = false
    private var ownerPay = false

    /**
     * Null until renderPlayBookDetail delivers a detail and reset on every playbook change; the
     * ready and share paths treat null as not loaded yet.
     */
    private var playBookDetail: PlayBookDetailResponse? = null

    var guestTipView: TextView? = null
    var ownerTipView: TextView? = null

    /**
     * The stream handler. It is registered with the service in onServiceConnected and unregistered
     * when the game starts or in unbindGameService; its callbacks drive most of this screen.
     */
    private var dataRepository = object : DefaultMessageHandler() {

        // Shows a server message by display type: Simple opens a blocking confirm dialog, and
        // every other type dismisses the loading dialog and shows a long toast.
        override fun onMessage(msg: DetectiveMessages.DisplayMessage) {
            when (msg.displayType) {
                DetectiveMessages.DisplayType.Simple -> {
                    try {
                        // No dialog is built on a closing window.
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
                                // The ack is sent only after the user closes the dialog, and only
                                // for messages that ask for one.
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
                        // Closing the dialog also clears any loading dialog that was waiting on
                        // this message.
                        dialog.setOnDismissListener { dismissLoadingDialog() }
                    } catch (e: Exception) {
                        // Failures while building the dialog are reported instead of thrown, so
                        // the handler returns normally.
                        CrashReport.postCatchedException(e)
                    }
                }
                DetectiveMessages.DisplayType.Toast, DetectiveMessages.DisplayType.UNRECOGNIZED -> {
                    dismissLoadingDialog()
                    ToastUtils.showLongToast(msg.content)
                }
                else -> {
                    dismissLoadingDialog()
                    ToastUtils.showLongToast(msg.content)
                }
            }
        }

        // While the user's own gift plays (animLevel is Int.MAX_VALUE), a stream gift is held back
        // and only the highest level is kept: with a held level 3, a level 5 gift replaces it, and
        // a level 2 or level 3 gift is dropped. Returns true when it held or dropped the gift, so
        // the caller does not play it.
        private fun cachePendingAnim(animPath: String, level: Int): Boolean {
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

        // Turns a gift message into a banner and maybe a full-screen animation. It needs
        // renderGiftData to have loaded the catalogue; without it, the gift is dropped with a
        // toast.
        fun onGift(gift: DetectiveMessages.GiftMessage) {
            if (giftList == null) {
                presenter?.dismissLoading()
                ToastUtils.showToastResId(R.string.loading_gift_data)
                return
            }
            // The first catalogue entry with the message's numeric gift id is used, and the loop
            // ends there; an id that is not in the catalogue shows nothing.
            giftList!!.forEach {
                if (it != null && !TextUtils.isEmpty(gift.giftId) && it.id == Integer.valueOf(gift.giftId)) {
                    val animPath = it.getAnimPath()
                    val giftInfo = GiftInfo().apply {
                        setGiftId(Integer.valueOf(gift.giftId))
                        setGiftIcon(it.image)
                        setGiftName(it.name)
                        setAnimPath(animPath)
                        setGiftLevel(it.level)
                        setCount(gift.count)
                        setReceiverUid(gift.toUid)
                        setGiftId(Integer.valueOf(gift.giftId))
                        setSenderUid(gift.fromUid)
                        setReceiverNickname(presenter?.getNickname(gift.toUid) ?: gift.toUid)
                        setUserName(presenter?.getNickname(gift.fromUid) ?: gift.fromName)
                        setExtraInfo(gift.extra)
                    }
                    // The banner is added for every matched gift; only the full-screen animation
                    // depends on the level check below.
                    addGiftView(giftInfo)
                    // A gift plays at once only when it has an animation, was not held back and
                    // outranks the one playing. With animLevel 3, a level 4 gift plays and a level
                    // 2 gift shows only its banner; animLevel 0 lets any level above 0 play.
                    if (!TextUtils.isEmpty(animPath) && !cachePendingAnim(animPath, it.level) && it.level > animLevel) {
                        playAnim(animPath, it.level)
                    }
                    return
                }
            }
        }

        // the stream's gift: text2 the sender, text1 the receiver, text3 the gift id, as the table reads it
        override fun onMessage(gift: DetectiveMessages.Pong) {
            onGift(DetectiveMessages.GiftMessage.newBuilder().setGiftId(gift.text3).setCount(gift.count)
                .setToUid(gift.text1).setFromUid(gift.text2).build())
        }

        // Applies a room info from the stream: header texts, lock icon, player list, online state,
        // owner-only controls and the voice check. The first call also enters the chat room.
        override fun onMessage(info: DetectiveMessages.RoomInfo) {
            roomInfo = info
            // PlayBookManager keeps the owner and, for locked rooms, the password, which
            // enterPrepareRoom later reads back as currentKey.
            PlayBookManager.getInstance().setOwnerUid(info.ownerUid)
            if (info.hasPassword) PlayBookManager.getInstance().setCurrentKey(info.password)
            roomName = info.roomName
            findViewById<StrokeTextView>(R.id.tvRoomName).text = info.roomName
            findViewById<TextView>(R.id.tvRoomId).text = "ID:${info.roomNo}"
            playerAdapter.selectAnyGender = info.allowOpposite
            playerAdapter.isRoomOwner = info.ownerPay
            playerAdapter.selfUid = info.ownerUid

            if (info.hasPassword) {
                //设置过密码
                findViewById<ImageView>(R.id.ivRoomLock).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivRoomLock).visibility = View.GONE
            }

            // Builds the type line from parts. An appointment room reads like book · <start time>
            // · allow opposite, and an instant room like start · not allow opposite.
            val roomTypeContent = StringBuilder(getString(if (info.startTime > 0) R.string.book_room else R.string.start_room))
            roomTypeContent.append(" · ")
            if (info.startTime > 0)
                // The start time is in seconds, hence the multiply by 1000.
                roomTypeContent.append(TimeUtil.getTimeShowString(info.startTime * 1000)).append(" · ")

            roomTypeContent.append(getString(if (info.allowOpposite) R.string.allow_opposite else R.string.not_allow_opposite))
            findViewById<TextView>(R.id.tvRoomType).text = roomTypeContent.toString()
            this@WaitRoomActivity.showRoomPlayers(info)

            // Each room info publishes the state again, so a password change switches between
            // ready and online.
            when (getOnlineState(info.password)) {
                1 -> {//ready
                    NimClientUtils.publishOnlineState(roomId, OnlineStateCode.ready)
                }

                0 -> { //online
                    NimClientUtils.publishOnlineState(roomId, OnlineStateCode.Online)
                }
            }

            // startTime stays 0 for an instant room; the prepare texts, the invite type and the
            // back dialog all branch on it.
            startTime = info.startTime
            ownerPay = roomInfo!!.ownerPay
            // The wait list is sorted again with the new owner, using its current data.
            waitAdapter.ownerUid = roomInfo?.ownerUid
            waitAdapter.submitSortedPlayers(waitAdapter.data)
            // ownerPay shows the share icon and hides the upgrade and price blocks.
            if (info.ownerPay) {
                findViewById<ImageView>(R.id.ivShareRoom).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivUpgradePlaybook).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llPlaybookStatus).visibility = View.INVISIBLE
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
            // The first room info records the chat room id and enters that chat room 1.5 s
            // later; every later update re-enters the prepare room instead. The
            // flag starts true, so the branch runs exactly once.
            if (initialized) {
                chatRoomId = roomInfo!!.neteaseChatroomId
                findViewById<RelativeLayout>(R.id.flContainer).postDelayed({ this@WaitRoomActivity.enterChatRoom() }, 1500)
                initialized = false
            } else {
                this@WaitRoomActivity.enterPrepareRoom()
            }
            // Every room info checks the voice provider again, so a change of provider reconnects
            // voice.
            checkVoiceProvider(info)
        }

        // Handles this player being sent out of the room by the server. The stream, the pending
        // dispatches and voice are released first, and then the reason picks the dialog.
        override fun onMessage(kicked: DetectiveMessages.EnumLabelMessage) {
            stopGameStream()
            releaseGameService()
            leaveVoiceChannel()
            // GameStartInWaitZone offers to watch the started game; any other reason shows the
            // server's message and finishes the screen when the dialog is dismissed.
            if (kicked.typeValue == DetectiveMessages.LeaveReason.GameStartInWaitZone.number) {
                //由于游戏已经开始被动离开房间
                val waitJoinDialog = WaitJoinDialog.newInstance(currentPlayBookId ?: "")
                waitJoinDialog.setListener(object : WaitJoinCallback {

                    override fun onWatch() {
                        startGamingAndExit()
                        finish()
                    }

                    override fun onCancel() {
                        enterChatRoom()
                        exitChatRoom()
                    }
                })
                waitJoinDialog.show(supportFragmentManager, "waitJoinDialog")
            } else {
                DialogUtils2.showSimpleConfirmDialog(this@WaitRoomActivity, getString(R.string.knick_room_tips), kicked.message, getString(R.string.confirm))
                        .setOnDismissListener { finish() }
            }
        }

        // Stream failure: voice is left at once, and one dialog offers to leave or to retry.
        override fun onFailure(error: ErrorHandler.ApiException2) {
            val code = error.code
            leaveVoiceChannel()
            // A dialog already showing in the shared dialog field, from an earlier failure or a
            // swap request, makes this call return without a new dialog.
            if (dialog != null) {
                if (dialog!!.isShowing) return
            }
            // Code 2006 selects the watcher text and, on the right button, the chat-room path; any
            // other code selects the disconnect text and a rejoin.
            dialog = DialogUtils2.showListenerDialog(this@WaitRoomActivity, getString(if (code == 2006) R.string.watcher_tips else R.string.disconnect_tips), object : DialogButtonListener {
                override fun onLeftClick(dialog: Dialog, v: View): Boolean {
                    finish()
                    return false
                }

                override fun onRightClick(dialog: Dialog, v: View): Boolean {
                    if (code == 2006) {
                        //围观者处理方法
                        enterChatRoom()
                        exitChatRoom()
                    } else
                        if (gameStreamService == null) {
                            ToastUtils.showToast(getString(R.string.error_service_disconnect_tips))
                            finish()
                        } else if (TextUtils.isEmpty(PlayBookManager.getInstance().version)) {
                            gameStreamService!!.startPlayStreamAlt(
                                    DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(roomId)
                                            .setReconnect(true)
                                            .setWatcher(false)
                                            .setNeedDownload(!PlayBookManager.getInstance().isFinished).build())
                        } else {
                            gameStreamService!!.startPlayStreamAlt(
                                    DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(roomId)
                                            .setWatcher(false)
                                            .setReconnect(true)
                                            .setVersion(PlayBookManager.getInstance().version)
                                            .setNeedDownload(!PlayBookManager.getInstance().isFinished).build())
                        }
                    return false
                }

            })
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
        }

        // The game has begun. This handler unregisters itself from the service before the game
        // screen starts, and the service is then told to start caching actions.
        override fun onMessage(gameRunning: DetectiveMessages.EmptyMessage) {
            gameStreamService!!.registerListener(this, false)
            startGamingAndExit()
            gameStreamService!!.startCachingActions()
        }

        // A swap request from another player opens the answer dialog.
        override fun onEventRequest(request: DetectiveMessages.RoomEventInfo) {
            showSwapCharacterDialog(request)
        }

        // Accepted and ignored on this screen.
        override fun onMessage(message: DetectiveMessages.KeyValueEntry2) {
        }

        override fun onMessage(message: DetectiveMessages.Session) {
        }

        override fun onComplete(e: ErrorHandler.ApiException2?) {
        }

        // Watcher updates go to the presenter as the waiting list, with showWait true.
        override fun onMessage(watchersInfo: DetectiveMessages.RepeatedItems) {
            presenter?.updatePlayerList(true, watchersInfo.watchersList)
        }

    }

    // The online state the room's players publish: 1 (ready, with the room id, so friends can
    // join from their contact list) for an open room, 0 (plain online) for a room behind a password.
    private fun getOnlineState(password: String?): Int = if (TextUtils.isEmpty(password)) 1 else 0

    /**
     * Shared by the stream-failure dialog and the swap dialog, so each of them checks or replaces
     * the other.
     */
    private var dialog: Dialog? = null
    /**
     * Only dismissed in onDestroy, and only if it is showing.
     */
    private var dialog2: Dialog? = null

    /**
     * Pool of banner views that have left llGiftViews; addGiftView pops from it before creating a
     * new one.
     */
    private val addedGiftViews: Stack<LivingGiftItemView> = Stack()

    // gift views that leave the window are kept for reuse
    private val giftAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(view: View) {
            if (view is LivingGiftItemView) addedGiftViews.add(view)
        }

        override fun onViewAttachedToWindow(view: View) {

        }
    }

    private var animCache: AnimCacheBean? = null
    /**
     * Level of the full-screen animation now playing: 0 when idle, Int.MAX_VALUE for the user's
     * own gift, otherwise the gift's level. The animation callbacks set it back to 0.
     */
    private var animLevel: Int = 0
    /**
     * One held stream gift: the highest level seen while the user's own gift played.
     */
    private var pendingAnimCache: AnimCacheBean? = null

    /**
     * Uids of the waiting players, refilled by showWaitPlayers and read by the volume callback.
     */
    private val checkPlaybookVersion = ArrayList<String>()
    /**
     * Uids of the seated players, refilled by showPlayers and read by the volume callback.
     */
    private val initChatFragment = ArrayList<String>()

    private var initEmptyView = ""

    /**
     * One click listener for the screen's buttons, dispatched by view id.
     */
    private val choosePlaybookListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.tvEmptyMessage -> {
                    // The empty-seat message offers a return to the waiting list only to a
                    // non-owner whom waitRoomHelper allows back.
                    if (waitRoomHelper.canReturnToWait(selfUid) && selfUid != roomInfo?.ownerUid) {
                        DialogUtils2.showListenerDialog(this@WaitRoomActivity, resources.getString(R.string.confirm_back_to_wait), object : DialogButtonListener {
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
                    if (playBookDetail != null) presenter?.showPlayBookDetail(playBookDetail!!)
                }

                R.id.clPreview, R.id.tvChangePlaybook, R.id.llPlaybookStatus -> {
                    // userTitle holds the room's playbook id once updatePlaybook has run; with
                    // none set yet, the tap does nothing.
                    if (!TextUtils.isEmpty(PlayBookManager.getInstance().userTitle)) {
                        startActivity(PlayBookDetailActivity.newIntent(this@WaitRoomActivity, PlayBookManager.getInstance().userTitle, 3))
                    }
                }

                // Request code 106 makes onActivityResult refresh the room.
                R.id.ivContacts -> startActivityForResult(ChatLobbyActivity.createIntent(this@WaitRoomActivity), 106)
                R.id.ivSound -> {

                    // Sound toggles listening to others. It first mutes this user's microphone if
                    // it is open, and nothing happens before the voice engine exists.
                    if (VoiceManager.getInstance().hasEngine()) {
                        if (!isSelfMuted() && VoiceManager.getInstance().hasEngine()) setMuted(true)
                        resetChannel(!isRemoteMuted())
                    }
                }

                R.id.ivMike -> {
                    if (VoiceManager.getInstance().hasEngine()) setMuted(!isSelfMuted())
                }
                R.id.tvPrepare -> {
                    // The ready button checks, in order: a seat, the loaded detail, a finished
                    // package and ownership of the playbook. Only then does it send a ready
                    // change.
                    if (playerInfo == null) {
                        ToastUtils.showToast(getString(R.string.please_choose_character_first))
                        return
                    }
                    // This toast does not stop the tap; with no detail yet, the purchase check
                    // below is skipped.
                    if (playBookDetail == null) ToastUtils.showToast(getString(R.string.its_loading_playbook_info))
                    if (!PlayBookManager.getInstance().isFinished) {
                        ToastUtils.showToast(getString(R.string.its_downloading_playbook))
                        return
                    }
                    // without a free vip playbook, an unbought playbook the owner does not pay for has to be bought first
                    if (!(isVip && playBookDetail != null && playBookDetail!!.pay_type == 2)) {
                        // Example: purchase 0 in a room whose owner does not pay opens the detail
                        // for buying instead of sending ready. Purchase 1, or ownerPay true, goes
                        // on.
                        if (playBookDetail != null && playBookDetail!!.purchase == 0 && roomInfo != null && !roomInfo!!.ownerPay) {
                            presenter?.showPlayBookDetail(playBookDetail!!)
                            return
                        }
                    }
                    // A ready player cancels and anyone else readies. The button is disabled and
                    // handed to the presenter with the request, so a second tap is not received
                    // while it waits.
                    if (playerInfo!!.isReady && findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled) {
                        findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled = false
                        presenter?.sendReady(DetectiveMessages.ChangeReadyStatusRequest.newBuilder().setRoomId(roomId).setReady(false).build(), findViewById<StrokeTextView>(R.id.tvPrepare))
                    } else {
                        // For an appointment room, the button's tag is set to the playbook detail
                        // before readying.
                        if (startTime > 0) findViewById<StrokeTextView>(R.id.tvPrepare).tag = playBookDetail
                        findViewById<StrokeTextView>(R.id.tvPrepare).isEnabled = false
                        presenter?.sendReady(DetectiveMessages.ChangeReadyStatusRequest.newBuilder().setRoomId(roomId).setReady(true).build(), findViewById<StrokeTextView>(R.id.tvPrepare))
                    }
                    // The first ready on this install is tracked once, and then the preference is
                    // cleared.
                    if (UserPreferences.getInstance().isFirstReady) {
                        UserPreferences.getInstance().setFirstReady(false)
                        AnalyticsTracker.onFirstReady()
                    }
                }
                R.id.ivShareRoom, R.id.tvInvateFriend -> {
                    if (roomInfo != null) {
                        // An appointment room can be shared only once a playbook is chosen; an
                        // empty id and "0" both mean none.
                        if (roomInfo!!.startTime > 0) {
                            if (TextUtils.isEmpty(roomInfo!!.playbookId)) {
                                ToastUtils.showToastResId(R.string.please_choose_playbook)
                                return
                            }
                            if (roomInfo!!.playbookId == "0") {
                                ToastUtils.showToastResId(R.string.please_choose_playbook)
                                return
                            }
                        }
                        // shareType 1 with the formatted start time is used for appointments, and
                        // 0 with an empty string for instant rooms; both go to showInviteDialog.
                        var shareType = 1
                        var s = ""
                        if (startTime > 0) s = TimeUtil.getSec2Time(startTime, SimpleDateFormat(getString(R.string.wait_data_formate)))
                        else shareType = 0
                        showInviteDialog(shareType, s)
                    } else ToastUtils.showToastResId(R.string.please_choose_playbook)
                }
                R.id.ivInput, R.id.tvSendMsg, R.id.flMsg -> {
                    // The chat input opens only after enterChatRoom has succeeded, and text is
                    // sent only with a fragment and a chat room id.
                    if (!isInChatRoom) {
                        ToastUtils.showToastResId(R.string.init_chatroom_failed)
                    } else {
                        val config = FloatEditorConfig.Builder()
                                .setHintRes(R.string.please_input)
                                .setTitleRes(R.string.send_message)
                                .setSubmitTextRes(R.string.confirm)
                                .build()
                        FloatEditorDialog.start(this@WaitRoomActivity, config, object : FloatEditorCallback {
                            override fun onSubmit(text: String?) {

                                if (text != null && chatFragment != null && !TextUtils.isEmpty(chatRoomId)) {
                                    chatFragment?.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, text))
                                }
                            }
                        })
                    }
                }
                // Opens room settings with 1 for an appointment room and 0 otherwise, plus a bean
                // of the room's current name, gender rule, password, watcher limit and tags, each
                // falling back to an empty value.
                R.id.ivRoomSetting -> EditRoomDialog.newInstance(1, if (startTime > 0) 1 else 0, EditRoomBean(roomId, roomName
                        ?: "", roomInfo?.allowOpposite ?: false, roomInfo?.password
                        ?: "", roomInfo?.watcherLimit ?: 0, ArrayList(roomInfo?.tagsList ?: emptyList())), false, "").show(supportFragmentManager, "editRoomDialog")
                // Opens the playbook filter; its result comes back in onActivityResult under
                // request code 103.
                2131299494, R.id.tvChoosePlaybook -> {//选择剧本
                    startActivityForResult(PlaybookFilterActivity.newIntent(this@WaitRoomActivity, 0, 2, true, true, ""), 103)
                }
                // The gift panel opens with no preset receiver.
                R.id.ivRoomGift -> showGiftPanel(null, null)
            }
        }
    }

    /**
     * Read once, when the screen is created.
     */
    private var livingGiftReady = GiftEffectPrefs.isGiftEffectEnabled()

    /**
     * The seats, one per character of the playbook. They are rebuilt by setCharacters, emptied
     * when no playbook is set, and given players by showPlayers.
     */
    private val roomPlayers = ArrayList<RoomPlayerBean>()

    val playerAdapter: PlayerAdapter by lazy { PlayerAdapter(this, roomPlayers) }

    private val playerInfoList = ArrayList<UserSettingResponse.PlayerInfo>()

    val waitAdapter: WaitPlayerAdapter by lazy { WaitPlayerAdapter(playerInfoList) }

    private val viewListener = WaitRoomViewListener(this@WaitRoomActivity)

    private val maxPlayers = 10

    private var currentPlayerListPosition: Int = 0

    private var giftFragment: CommonGiftFragment? = null

    private var giftList: List<GiftData>? = null

    /**
     * Asked by onActivityResult whether this user owns the room, and set as the listener of the
     * user card.
     */
    private val playbookChecker by lazy { WaitRoomViewListener(this) }

    /**
     * Read from the title intent extra; passed to the game screen and shown in the appointment
     * reminder.
     */
    private var gameToken: String? = null

    /**
     * Number of seats of the current playbook; the volume callback compares speaker kinds with it.
     */
    private var characterCount: Int = 0

    /**
     * Set when leaving for the prepare or game screen. From then on, back presses are ignored, RTC
     * config answers are dropped, and unbinding and onDestroy leave the service and voice running.
     */
    private var isEnteringPrepare: Boolean = false
    private var active: Boolean = false

    private var fallbackAnimCache: AnimCacheBean? = null

    fun getDataRepository(): DefaultMessageHandler? = dataRepository

    /**
     * Hands the room to the prepare screen as a watcher, using the playbook id, password, image
     * and title held in PlayBookManager; any running download is cancelled first.
     */
    private fun enterPrepareRoom() {
        downloadModule.cancelDownload()
        val enterRoomBean = EnterRoomBean()
        isEnteringPrepare = true
        PlayBookManager.getInstance().let {
            enterRoomBean.playbook_id = it.userTitle
            enterRoomBean.roomId = roomId
            enterRoomBean.password = it.currentKey
            enterRoomBean.watcher = true
            enterRoomBean.playbookImg = it.summary
            enterRoomBean.roomTitle = it.content
        }
        startActivity(PrepareEnterActivity.newIntent(this, enterRoomBean))
    }

    /**
     * Gives llGiftViews slide animations: banners enter from the left and leave to the right, over
     * 300 ms.
     */
    private fun setupGiftTransition() {
        count = DisplayUtils.dp2px(this, 5f)
        val defaultTransition = LayoutTransition()
        // Integer division comes first: a 1080 px screen gives 1080 / 3 * 2 = 720 px, and a 1000
        // px screen gives 333 * 2 = 666 px.
        val translateOffset = DisplayUtils.getScreenWidth(this) / 3 * 2f
        defaultTransition.setAnimator(
            LayoutTransition.DISAPPEARING,
            ObjectAnimator.ofFloat(null, "translationX", 0f, translateOffset)
        )
        defaultTransition.setAnimator(
            LayoutTransition.APPEARING,
            ObjectAnimator.ofFloat(null, "translationX", -translateOffset, 0f)
        )
        defaultTransition.setDuration(300)
        defaultTransition.setInterpolator(
            LayoutTransition.DISAPPEARING,
            AccelerateInterpolator()
        )
        defaultTransition.setInterpolator(
            LayoutTransition.APPEARING,
            AccelerateInterpolator()
        )
        llGiftViews.layoutTransition = defaultTransition
    }

    /**
     * Shows a gift as a banner. A repeat of the same sender, receiver and gift adds to the
     * existing banner; otherwise a pooled or new view is added.
     */
    private fun addGiftView(giftInfo: GiftInfo) {
        // The tag joins the three values as strings, so sender 12, receiver 34 and gift 5 give
        // 12345.
        val tag = giftInfo.senderUid + giftInfo.receiverUid + giftInfo.giftId

        val existingView = llGiftViews.findViewWithTag<LivingGiftItemView>(tag)

        if (existingView != null) {
            val shouldMute = presenter?.isMuted(tag)

            // Without a presenter the existing view is updated as well
            if (shouldMute != false) {
                presenter?.showUserCard(tag)
                existingView.addCount(giftInfo.count)
                presenter?.showGiftAnimation(tag, existingView)
                return
            }
        }

        // From three banners on, the container is passed to the presenter before another banner is
        // added.
        if (llGiftViews.childCount >= 3) {
            presenter?.showContainer(llGiftViews)
        }

        val giftView: LivingGiftItemView
        // Reuse a pooled view or create a new one
        if (addedGiftViews.size > 0) {
            // A pooled view is used only if it has no parent; one that is still attached stops the
            // banner with a toast.
            giftView = addedGiftViews.pop()
            if (giftView.parent != null) {
                ToastUtils.showToast(getString(R.string.anim_play_failed))
                return
            }
        } else {
            // New views get the attach listener, so they return to the pool once detached.
            giftView = LivingGiftItemView(this).apply {
                addOnAttachStateChangeListener(giftAttachListener)
            }
        }

        // Define layout parameters: Wrap content, but with bottom margin Anchoring
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Use the property 'count' which is initialized in setupGiftTransition
            setMargins(0, 0, 0, count)
        }
        // The view is added before setGift and the tag are applied; the tag lets later repeats
        // find it.
        llGiftViews.addView(giftView, params)
        giftView.setGift(giftInfo)
        giftView.tag = tag
        presenter?.showGiftAnimation(tag, giftView)
    }

    /**
     * Until this catalogue arrives, onGift drops every gift with a toast.
     */
    override fun renderGiftData(giftDateResponse: GiftDateResponse) {
        giftList = giftDateResponse.items
    }

    /**
     * Sends the room's seated players to the presenter, with showWait false.
     */
    private fun showRoomPlayers(roomInfo: DetectiveMessages.RoomInfo) {
        presenter?.updatePlayerList(false, roomInfo.playersList)
    }

    /**
     * Routes one resolved list: showWait true goes to the waiting strip, false to the seats.
     */
    override fun renderPlayerLists(
        showWait: Boolean,
        playerList: List<DetectiveMessages.Item>,
        playerInfos: List<UserSettingResponse.PlayerInfo>
    ) {
        if (showWait) {
            showWaitPlayers(playerInfos)
        } else {
            showPlayers(playerInfos)
        }
    }

    /**
     * Refreshes the waiting strip and the checkPlaybookVersion uids, and queues entrance effects.
     * On the first call only the user's own effect is queued; later, each uid the presenter does
     * not have in the room gets one, with a knock.
     */
    private fun showWaitPlayers(list: List<UserSettingResponse.PlayerInfo>) {
        checkPlaybookVersion.clear()
        if (list.isEmpty()) {
            llWaitArea.visibility = View.GONE
            tvWaitCount.visibility = View.INVISIBLE
        } else {
            llWaitArea.visibility = View.VISIBLE
            tvWaitCount.visibility = View.VISIBLE
            // The count text is formatted with the size of the list.
            tvWaitCount.text = String.format(getString(R.string.wiat_game_user_count), list.size)
            list.forEach {

                if (it.uid == selfUid) {
                    //更新下自己的性别
                    playerAdapter.selfGender = it.gender
                }

                checkPlaybookVersion.add(it.uid)
                if (chatJoined) {
                    if (presenter?.isPlayerInRoom(it.uid) == false) {
                        queueEnterAnim(it)
                        ClickSoundPlayer.play(this, R.raw.knock)
                    }
                } else if (it.uid == selfUid) {
                    queueEnterAnim(it)
                }
            }
        }
        // Sorting and showing are left to the adapter; chatJoined turns on after the first
        // refresh.
        waitAdapter.submitSortedPlayers(list)
        chatJoined = true
    }

    /**
     * Seats the players on their characters and tracks this user's own seat. It then loads the
     * playbook and, when the user is seated, its package.
     */
    private fun showPlayers(list: List<UserSettingResponse.PlayerInfo>) {
        // isJoinRoom records whether the user had a seat before this update; playerInfo is then
        // rebuilt from the list.
        val isJoinRoom = playerInfo != null
        playerInfo = null
        initChatFragment.clear()
        list.forEach {
            initChatFragment.add(it.uid)
            if (downloadPlaybook) {
                if (presenter?.isPlayerInRoom(it.uid) == false) {
                    queueEnterAnim(it)
                    ClickSoundPlayer.play(this, R.raw.knock)
                }
            } else if (it.uid == selfUid) {
                queueEnterAnim(it)
            }
        }

        // A seat takes the first player whose selectedCharacterId equals its character title;
        // seats with no match are emptied.
        playerAdapter.data.forEach { item ->
            var isExist = false
            list.forEach {
                if (!isExist && item.characterInfo.title == it.selectedCharacterId) {
                    item.playerInfo = it
                    isExist = true
                    if (it.uid == selfUid) {
                        //更新下自己的性别
                        playerAdapter.selfGender = it.gender
                        playerInfo = it
                    }
                }
            }
            if (!isExist) {
                item.playerInfo = null
            }
        }

        // A user who has just got a seat, with the package already extracted, reports 100 percent
        // to the stream; this needs the bound service.
        if (!isJoinRoom && playerInfo != null) {
            PlayBookManager.getInstance().let {
                if (it.isFinished) {
                    roomId.let { it1 ->
                        gameStreamService!!.updateDownloadProgress(100, true, it1, it.userTitle)
                    }
                }
            }
        }
        // The prepare state follows the user's seat before the list redraws.
        refreshPrepareState()
        playerAdapter.notifyDataSetChanged()
        downloadPlaybook = true
        // The room's playbook (its seats) loads with the player list; a repeat of the same playbook
        // is skipped there.
        roomInfo?.let {
            updatePlaybook(it.playbookId)
        }
        // The playbook's package loads only while this player holds a seat; a repeat is skipped there.
        playerInfo?.let { checkPlayBookVersion(PlayBookManager.getInstance().userTitle) }
    }

    /**
     * Only the first tips response builds the banner list; later ones are ignored. vTips takes
     * every touch laid over the tips.
     */
    override fun renderGameTips(gameTipsRes: GameTipsRes) {
        if (rvTips.adapter == null) {
            rvTips.layoutManager = BannerLayoutManager(this, rvTips, gameTipsRes.items.size)
            rvTips.adapter = WaitTipsAdapter(this, gameTipsRes.items)
            vTips.setOnTouchListener { _, _ -> true }
        }

    }

    override fun setupStatusBar() {
        StatusBarUtils.setStatusBar(this, null)
    }

    /**
     * Last playbook id set by updatePlaybook; while it is empty, the next call gets past the
     * repeat check.
     */
    private var playbookId: String? = null

    private var emptyPlaybookTips: TextView? = null
    /**
     * Queue of entrance effects. The first entry is the one on screen, and it is removed only when
     * its effect ends or fails.
     */
    private val cachePlayerAnims = ArrayList<UserSettingResponse.PlayerInfo>()
    /**
     * Switches the screen to the room's playbook, whose id arrives in uid. An empty id or "0"
     * clears it; a new id resets the detail, shows the playbook block and loads the playbook's
     * basic info from the stream.
     */
    private fun updatePlaybook(uid: String) {

        if (TextUtils.isEmpty(uid) || uid == "0") {
            //取消选择
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ivRoomBg.foreground = null
            }
            playBookDetail = null
            presenter?.resetPlaybook()
            rvTips.visibility = View.VISIBLE
            vTips.visibility = View.VISIBLE
            llPlayerHeader.visibility = View.INVISIBLE
            tvPrepareStatus.visibility = View.VISIBLE
            gPlaybook.visibility = View.INVISIBLE
            llPlaybookStatus.visibility = View.INVISIBLE
            roomPlayers.clear()
            playerAdapter.notifyDataSetChanged()
            // Compares against roomInfo.ownerUid, so the empty-playbook tip is hidden only for the
            // room owner.
            if (selfUid == roomInfo?.ownerUid) {
                //房主
                emptyPlaybookTips?.visibility = View.GONE
            } else {
                emptyPlaybookTips?.visibility = View.VISIBLE
            }
            // updatePrepareButton(0) sets the text but not clPrepare.tag, so the background keeps
            // its current state.
            initPlayerList = false
            updatePrepareButton(0)
            return
        }

        // Skips reloading when the same uid is already the selected playbook, which avoids
        // duplicate updatePlaybook and basic-info requests.
        if (!TextUtils.isEmpty(playbookId) && uid == PlayBookManager.getInstance().userTitle) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ivRoomBg.foreground = getDrawable(R.drawable.bg_rec_solid_a0000000)
        }
        playBookDetail = null
        playbookId = uid
        rvTips.visibility = View.INVISIBLE
        vTips.visibility = View.INVISIBLE
        initPlayerList = false
        llPlayerHeader.visibility = View.VISIBLE
        tvPrepareStatus.visibility = View.INVISIBLE
        gPlaybook.visibility = View.VISIBLE

        // userTitle now holds this id, and the version check, detail pages and purchase events
        // read it from there. The presenter is asked with the same id, as onEvent does after a
        // purchase.
        PlayBookManager.getInstance().userTitle = uid
        presenter?.showMessage(uid)

        // The basic info is requested by room id. Its answer becomes the manager's bookState, with
        // one chapter holding the title, and its items become the seats.
        gameStreamService?.getPlaybookBasicInfo(
            DetectiveMessages.GetPlaybookBasicInfoRequest.newBuilder().setValue(roomId).build(),
            object : GiftCallback {
                override fun onResult(data: DetectiveMessages.PlaybookBasicInfoResponse) {
                    val playbookConstant = DetectiveProto.CaseScenario.newBuilder()
                        .addAllActions(data.itemsList)
                        .addChapters(DetectiveProto.ChapterInfo.newBuilder().setDescription(data.title).build())
                        .build()
                    PlayBookManager.getInstance().bookState = playbookConstant
                    setCharacters(playbookConstant.actionsList)

                    // Voice is checked again once the seats exist.
                    roomInfo?.let { checkVoiceProvider(it) }
                }

                // onComplete is the failure path here and only shows a toast.
                override fun onComplete() {
                    ToastUtils.showToastResId(R.string.load_playbook_failed)
                }

            }
        )
    }

    /**
     * Applies a playbook detail: blurred background, upgrade or price block, name, description and
     * a fresh prepare button.
     */
    override fun renderPlayBookDetail(data: PlayBookDetailResponse) {

        playBookDetail = data
        ImageLoader.loadBlurUrl(ivRoomBg, data.image, 25, 3)

        // The upgrade or price block changes only while the room is not locked. The upgrade icon
        // needs a matching roomInfo.name, purchase under 2 and a shareable playbook.
        if (roomInfo?.isLocked == false) {
            if (selfUid == roomInfo?.name) {

                //房主才能更新剧本
                if (data.purchase < 2 && data.canShare()) {
                    ivUpgradePlaybook.visibility = View.VISIBLE
                    llPlaybookStatus.visibility = View.INVISIBLE
                } else {
                    ivUpgradePlaybook.visibility = View.INVISIBLE
                    llPlaybookStatus.visibility = if (roomInfo?.isLocked == true) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                }

            } else {
                llPlaybookStatus.visibility = View.VISIBLE
            }
        }
        when {
            data.purchase > 0 -> {
                ivPlaybookStatus.setImageResource(R.drawable.ic_ok)
                tvPlaybookStatus.text = getString(R.string.has_own)
                tvPlaybookStatus.setTextColor(Color.parseColor("#B4C5E6"))
            }
            data.pay_type == 1 && data.cost > 0 -> {
                ivPlaybookStatus.setImageResource(R.drawable.ic_diamond)
                tvPlaybookStatus.setTextColor(Color.parseColor("#B9DEE4"))
                tvPlaybookStatus.text = "${data.cost}"
            }
            data.pay_type == 2 && data.cost > 0 -> {
                //金币
                if (isVip) {
                    ivPlaybookStatus.setImageResource(R.drawable.ic_big_vip_logo)
                    tvPlaybookStatus.setTextColor(resources.getColor(R.color.vip_color))
                    tvPlaybookStatus.text = getString(R.string.free_use)
                } else {
                    ivPlaybookStatus.setImageResource(R.drawable.ic_gold_normal)
                    tvPlaybookStatus.setTextColor(Color.parseColor("#D8B64A"))
                    tvPlaybookStatus.text = "${data.cost}"
                }
            }
            data.cost == 0 -> {
                ivPlaybookStatus.setImageResource(0)
                tvPlaybookStatus.text = getString(R.string.free)
            }
        }

        PlayBookManager.getInstance().summary = data.image
        PlayBookManager.getInstance().content = data.name
        ImageLoader.loadUrlWithRadius(ivPlaybook, data.image, DisplayUtils.dp2px(this, 5f))
        // Names of seven or more characters keep only the first six, so ABCDEFGH shows as ABCDEF….
        tvPlaybookName.text = if (data.name.length >= 7) "${data.name.subSequence(0, 6)}…" else data.name
        // The mark is appended after a space, and the yellow span covers both.
        tvPlaybookName.append(SpannableString(" ${data.mark}").apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFE100")),
                0,
                this.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        })
        tvPlaybookDes.text = String.format(
            getString(R.string.wait_room_playbook_style_and_duration), data.level, data.estimated_time)
        // The button is rendered again with the stored state, since updatePrepareBackground skips
        // a state it already holds.
        if (clPrepare.tag != null) {
            updatePrepareButton(clPrepare.tag as Int)
        }

    }

    /**
     * Recent-contact updates are observed for the whole life of the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //监听最近联系人
        observeRecentContact(true)

    }

    private fun observeRecentContact(register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(recentContactObserver, register)
    }

    /**
     * dlUnreadNumber must be in the layout; the badge is hidden with INVISIBLE, so it keeps its
     * space.
     */
    override fun showUnreadStatus(show: Boolean) {
        if (show) {
            dlUnreadNumber!!.visibility = View.VISIBLE
        } else {
            dlUnreadNumber!!.visibility = View.INVISIBLE

        }
    }

    /**
     * Players without an entrance effect URL are skipped.
     */
    private fun queueEnterAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        if (!TextUtils.isEmpty(playerInfo.cos_effect)) {
            enqueueAnim(playerInfo)
        }
    }

    /**
     * Only the first queued entry starts playback; later ones wait until removeEnterAnim moves the
     * queue on.
     */
    private fun enqueueAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        cachePlayerAnims.add(playerInfo)
        if (cachePlayerAnims.size == 1) {
            playNextAnim()
        }
    }

    /**
     * Removes a finished entry and starts the new head; it returns whether the entry was in the
     * queue.
     */
    private fun dequeueAnim(playerInfo: UserSettingResponse.PlayerInfo): Boolean {
        return when {
            cachePlayerAnims.contains(playerInfo) -> {
                val result = cachePlayerAnims.remove(playerInfo)
                playNextAnim()
                result
            }
            else -> {
                playNextAnim()
                false
            }
        }
    }

    /**
     * Starts the head of the queue without removing it.
     */
    private fun playNextAnim() {
        if (cachePlayerAnims.size > 0) {
            val playerInfo = cachePlayerAnims[0]
            showEnterAnim(playerInfo)
        }
    }

    /**
     * Lays a full-size overlay with the player's avatar over flAnimContainer and plays the effect
     * once: .svga URLs go through the SVGA parser and other URLs through Glide. Every end or
     * failure path calls removeEnterAnim.
     */
    private fun showEnterAnim(playerInfo: UserSettingResponse.PlayerInfo) {
        // On a closing screen nothing is shown, and the entry stays in the queue.
        if (isFinishing || isDestroyed) return
        val enterView: View = LayoutInflater.from(this).inflate(R.layout.item_roomprepare_enter_view, null)
        val svgaEnterAnim = enterView.findViewById<SVGAImageView>(R.id.svga_enter_anim)
        val chvAvatar: CommonHeaderView = enterView.findViewById(R.id.chv_avatar)
        chvAvatar.setImages(playerInfo.avatar, playerInfo.cos_frame)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        flAnimContainer!!.addView(enterView, params)

        val cos_effect: String = playerInfo.cos_effect
        if (cos_effect.endsWith(".svga")) {
            svgaEnterAnim.visibility = View.VISIBLE
            try {
                val parser = SVGAParser.shareParser()
                // A malformed URL throws here; the catch below handles it and removes the overlay.
                val url = URL(playerInfo.cos_effect)
                parser.decodeFromURL(
                    url,
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                            svgaEnterAnim.setVideoItem(svgaVideoEntity)
                            // One loop only; after it, the finished callback removes the overlay.
                            svgaEnterAnim.loops = 1
                            svgaEnterAnim.startAnimation()
                        }

                        override fun onError() {
                            removeEnterAnim(enterView, playerInfo)
                        }
                    })
                svgaEnterAnim.callback = object : SVGACallback {
                    override fun onStep(i: Int, v: Double) {}
                    override fun onFinished() {
                        removeEnterAnim(enterView, playerInfo)
                    }

                    override fun onRepeat() {}
                    override fun onPause() {}
                }
            } catch (e: Exception) {
                e.printStackTrace()
                removeEnterAnim(enterView, playerInfo)
            }
        } else {
            svgaEnterAnim.visibility = View.VISIBLE
            // Center crop applies to bitmaps and, through WebpDrawableTransformation, to animated
            // WebP frames.
            val transformation: Transformation<Bitmap> = CenterCrop()
            GlideApp.with(this)
                .load(playerInfo.cos_effect)
                .optionalTransform(transformation)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(transformation))
                .addListener(
                    object : RequestListener<Drawable> {

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // A resource that is not a WebpDrawable has no end callback, so its
                            // overlay is removed at once and the queue moves on.
                            if (resource is WebpDrawable) {
                                val webpDrawable = resource
                                // A loop count of 1 lets the animation end, which triggers the
                                // removal callback.
                                webpDrawable.setLoopCount(1)
                                webpDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                                    override fun onAnimationStart(drawable: Drawable?) {
                                        super.onAnimationStart(drawable)
                                    }

                                    override fun onAnimationEnd(drawable: Drawable?) {
                                        super.onAnimationEnd(drawable)
                                        removeEnterAnim(enterView, playerInfo)
                                    }
                                })
                            } else {
                                removeEnterAnim(enterView, playerInfo)
                            }
                            // Returning false lets Glide put the drawable into the view.
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            removeEnterAnim(enterView, playerInfo)
                            ToastUtils.showToastResId(R.string.load_enter_anim_failed)
                            return false
                        }

                    })
                .into(svgaEnterAnim)
        }
        // The effect tip toast shows on every call, even when the effect later fails.
        ToastUtils.showLongToast(playerInfo.effect_tip)
    }

    /**
     * Removes the overlay if it is still attached, then moves the queue on.
     */
    private fun removeEnterAnim(enterView: View?, playerInfo: UserSettingResponse.PlayerInfo) {
        enterView?.let {
            if (flAnimContainer!!.indexOfChild(enterView) != -1) {
                flAnimContainer!!.removeView(enterView)
            }
        }
        dequeueAnim(playerInfo)
    }

    /**
     * Set at the end of initView; gift animations asked for before that are not played.
     */
    private var isFragmentReady: Boolean = false

    private var hasJoinedRoom: Boolean = false

    private var isPrepared: Boolean = false

    private var waitCount: Int = 0

    private var playerCount: Int = 0

    private var countDownTime: Long = 0

    // Checked before pendingAnimCache when an animation slot frees up
    private var selfAnimCache: AnimCacheBean? = null

    /**
     * Runs when an animation ends or fails. The user's own held gift comes first, else the held
     * stream gift, and each is played only once.
     */
    private fun playCachedAnim() {
        if (selfAnimCache != null) {
            playAnim(selfAnimCache!!.animPath, selfAnimCache!!.level)
            selfAnimCache = null
        } else if (pendingAnimCache != null) {
            playAnim(pendingAnimCache!!.animPath, pendingAnimCache!!.level)
            pendingAnimCache = null
        }
    }

    /**
     * Starts a full-screen animation and records its level. It needs initView to have run; before
     * that the request is dropped.
     */
    private fun playAnim(path: String, level: Int) {
        if (!isFragmentReady) {
            return
        }
        initLivingGiftView()

        animLevel = level
        this.animPlayer?.play(path)
    }

    /**
     * The stub is inflated and the player set up only while findViewById still finds the stub.
     */
    private fun initLivingGiftView() {
        if (findViewById<View>(R.id.vs_living_gift) != null) {
            val viewStub = findViewById<View>(R.id.vs_living_gift) as ViewStub
            viewStub.inflate()
            animPlayer = findViewById(R.id.animPlayer)
            // Both ends of an animation free the slot (animLevel 0) and play the next held gift.
            animPlayer!!.animCallback = object : AnimCallback {
                override fun onFailed(errorMsg: String?) {
                    animLevel = 0
                    playCachedAnim()
                    ToastUtils.showToast(errorMsg)
                }

                override fun onComplete() {
                    animLevel = 0
                    playCachedAnim()
                }

            }
        }
    }

    /**
     * Wires the buttons to the shared listener and sets up the seat list and the banner animation.
     * isFragmentReady is set last, so gift animations wait for it.
     */
    override fun initView() {
        ivMuteAll.setOnClickListener(choosePlaybookListener)
        tvWaitCount.setOnClickListener(choosePlaybookListener)
        ivBack.setOnClickListener(choosePlaybookListener)
        ivMuteSelf.setOnClickListener(choosePlaybookListener)
        tvPrepare.setOnClickListener(choosePlaybookListener)
        tvSendMsg.setOnClickListener(choosePlaybookListener)
        ivRoomSetting.setOnClickListener(choosePlaybookListener)
        tvChangePlaybook.setOnClickListener(choosePlaybookListener)
        ivRoomGift.setOnClickListener(choosePlaybookListener)
        ivPlaybook.setOnClickListener(choosePlaybookListener)
        tvPlaybookName.setOnClickListener(choosePlaybookListener)
        tvPlaybookDes.setOnClickListener(choosePlaybookListener)

        rvPlayers.layoutManager = LinearLayoutManager(this)
        rvPlayers.setHasFixedSize(true)


        tvInvateFriend.setOnClickListener(choosePlaybookListener)
        flMsg.setOnClickListener(choosePlaybookListener)
        ivUpgradePlaybook.setOnClickListener(choosePlaybookListener)
        ivContacts.setOnClickListener(choosePlaybookListener)
        ClickUtils.applyPressedViewScale(ivMuteAll, tvInvateFriend, flMsg, ivPlaybook)

        setupGiftTransition()
        isFragmentReady = true

    }

    /**
     * Opens the invite sheet. pos is the share type from the share button (0 instant, 1
     * appointment), and platformName carries the formatted start time that the appointment text
     * uses.
     */
    private fun showInviteDialog(pos: Int, platformName: String) {
        val inviteFragment =
                InviteGameFragment.newInstance(roomId!!, PlayBookManager.getInstance().userTitle)

        inviteFragment.setPresenter(object : ShareInviter {
            // The selected uids are the seated players only.
            override fun getSelectedUids(): MutableList<String> {
                val uids = ArrayList<String>()
                for (item in roomPlayerList) {
                    item.playerInfo?.let { uids.add(it.uid) }
                }
                return uids
            }

            override fun invite(platform: Int, url: String?) {

                val shareBean = ShareBean()
                // Both share types link the same web path and use the playbook image, or the
                // user's avatar when there is no detail; only the text differs.
                when (pos) {
                    0 -> {
                        // With no playbook detail, the user's avatar is used as the image URL.
                        shareBean.imageUrl = if (playBookDetail == null)
                            UserPreferences.getInstance().avatarUrl
                        else playBookDetail!!.image
                        shareBean.siteUrl = ApiUrls.getWebUrl("/d")
                        shareBean.text = getString(R.string.normal_invite_text)
                        shareBean.title = String.format(getString(R.string.normal_invite_content), roomNumber)
                    }
                    1 -> {
                        shareBean.imageUrl = if (playBookDetail == null)
                            UserPreferences.getInstance().avatarUrl
                        else playBookDetail!!.image
                        shareBean.siteUrl = ApiUrls.getWebUrl("/d")
                        shareBean.text = String.format(getString(R.string.book_invite_text), platformName)
                        shareBean.title = String.format(getString(R.string.normal_invite_content), roomNumber)
                    }
                }
                // Platforms 1 and 2 open the share dialog with the link from the sheet, 5 posts a
                // club share and 7 a team share; other values do nothing.
                when (platform) {
                    1 -> {
                        shareBean.platform = "Wechat"
                        shareBean.siteUrl = url ?: ""
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.wecaht_friend))
                        ShareUtils.showShareDialog(this@WaitRoomActivity, shareBean)
                    }
                    2 -> {
                        shareBean.platform = "QQ"
                        shareBean.siteUrl = url ?: ""
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.qq_friend))
                        ShareUtils.showShareDialog(this@WaitRoomActivity, shareBean)
                    }
                    5 -> {
                        val clubShareBean = ClubShareBean()
                        clubShareBean.room_id = roomNumber
                        clubShareBean.room_type = 0
                        presenter?.showClubShare(clubShareBean)
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.club))
                    }
                    7 -> {
                        AnalyticsTracker.trackRoomSendInvite(roomNumber, getString(R.string.group_team))
                        presenter?.showTeamShareRoom(TeamShareRoomBean(0, roomNumber, url ?: ""))
                    }
                }

            }


        })

        inviteFragment.show(supportFragmentManager, "InviteGameFragment")


    }

    override fun onShareSuccess() {
        ToastUtils.showToastResId(R.string.share_success)
    }

    /**
     * Finishes the screen three seconds later without a transition, after clearing the playbook's
     * RangeStore and setting isEnteringPrepare. With no room info, it closes at once with a toast.
     */
    private fun exitAfterShare() {
        if (roomInfo == null || isFinishing) {
            ToastUtils.showToastResId(R.string.load_failed)
            if (!isFinishing) {
                finish()
            }
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
            window.setWindowAnimations(0)
        }

        RangeStore.clearStore(PlayBookManager.getInstance().userTitle)

        isEnteringPrepare = true

        tvRoomName!!.postDelayed({
            finish()
            overridePendingTransition(0, 0)
        }, 3000)
    }

    /**
     * Hands over to the game screen. Both mute states are cleared, the chat room is left and the
     * game screen starts; this screen then finishes with isEnteringPrepare set, so onDestroy keeps
     * the service and voice.
     */
    private fun startGamingAndExit() {
        if (roomInfo == null || isFinishing) {
            ToastUtils.showToastResId(R.string.load_failed)
            if (!isFinishing) {
                finish()
            }
            return
        }

        // The game starts with the microphone and speaker on.
        if (isSelfMuted) {
            setMuted(false)
        }

        if (isRemoteMuted) {
            muteRemote(false)
        }

        exitChatRoom()
        startActivity(GamingActivity.newIntent(this, roomId, gameToken))

        RangeStore.clearStore(PlayBookManager.getInstance().userTitle)
        isEnteringPrepare = true
        // Above API 29 the screen finishes at once with static transitions. On older versions,
        // window animations are turned off (from API 28) and the screen finishes after three
        // seconds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            overridePendingTransition(R.anim.anim_static_in, R.anim.anim_static_out)
            finish()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
                window.setWindowAnimations(0)
            }
            tvRoomName!!.postDelayed({
                finish()
            }, 3000)
        }

    }

    /**
     * Gift receivers: each seated player, then each waiting player.
     */
    private fun collectGiftUsers(): ArrayList<GiftUserBean> {
        val list = ArrayList<GiftUserBean>()
        playerAdapter.data.forEach { player ->
            if (null != player.playerInfo) {
                val user = GiftUserBean()
                user.avatar = player.playerInfo!!.avatar
                user.nickName = player.playerInfo!!.nickname
                user.uid = player.playerInfo!!.uid
                list.add(user)
            }
        }
        waitAdapter.data.forEach { player ->
            val user = GiftUserBean()
            user.avatar = player.avatar
            user.nickName = player.nickname
            user.uid = player.uid
            list.add(user)
        }
        return list
    }

    fun getGiftFragment(): CommonGiftFragment? {
        return giftFragment
    }

    /**
     * Shows the gift panel in flGift. The fragment is created once and reused, and a second call
     * while it is added does nothing.
     */
    fun showGiftPanel(masterUid: String?, roomId: String?) {
        if (null == giftFragment) {
            giftFragment = CommonGiftFragment.newInstance(this.roomId, CommonGiftFragment.TYPE_PERSONAL, "normal")
        }

        if (giftFragment!!.isAdded) {
            return
        }

        giftFragment!!.setGiftUsers(collectGiftUsers(), masterUid, roomId)
        giftFragment!!.setSendListener(object : GiftStreamListener {
            // The user's own gift always gets the top level. It plays at once unless another own
            // gift is playing; in that case it replaces the one held in selfAnimCache.
            override fun onStreamMessage(svgaPath: String) {
                val fullPath = svgaPath
                val animLevelNow = animLevel
                if (animLevelNow != Int.MAX_VALUE) {
                    playAnim(fullPath, Int.MAX_VALUE)
                } else {
                    selfAnimCache = AnimCacheBean(fullPath, Int.MAX_VALUE)
                }
            }

            override fun onCountDown(time: Long) {
            }
        })

        giftFragment!!.setCallback(object : Releasable {
            override fun release() {
                // Closing removes the fragment; the instance stays in giftFragment for the next
                // open.
                FragmentUtils.remove(getGiftFragment()!!)
            }
        })

        FragmentUtils.add(supportFragmentManager, giftFragment!!, R.id.flGift, R.anim.anim_slide_up_with_alpha, R.anim.anim_slide_down_with_alpha)
        // Running the transaction now makes isAdded true at once, so a quick second tap returns at
        // the check above.
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Assigned in initData and removed from UrlInterceptor in onDestroy.
     */
    private lateinit var networkListener: WaitUserCallback

    /**
     * VIP status is the presence of big_vip. Its expiry is saved, 0 when absent, and onStart and
     * initData compare that expiry with the clock.
     */
    override fun renderUserDetail(userDetailInfoResponse: UserDetailInfoResponse) {
        UserPreferences.getInstance()
            .setBigVipExpired(userDetailInfoResponse.big_vip?.expired_at ?: 0L)
        isVip = userDetailInfoResponse.big_vip != null
    }

    /**
     * True only between a successful chat-room entry and exitChatRoom; the chat input checks it.
     */
    private var isInChatRoom = false

    private var rtcListener: RtcListener? = null
    // the seats, the list the player adapter shows
    val roomPlayerList = roomPlayers

    private var emptyViewText: String? = null
    private var isPlayerListInit = false

    /**
     * Enters the chat room held in chatRoomId. Success marks it entered and points the chat
     * fragment at it; failure shows a toast with the code or the message.
     */
    private fun enterChatRoom() {
        NIMClient.getService(ChatRoomService::class.java).enterChatRoomEx(EnterChatRoomData(chatRoomId), 15)
            .setCallback(object : RequestCallback<EnterChatRoomResultData> {
                override fun onSuccess(result: EnterChatRoomResultData) {
                    // Success is ignored on a closing screen or without a fragment, which leaves
                    // isInChatRoom false.
                    if (!isFinishing && chatFragment != null) {
                        isInChatRoom = true
                        NimUIKit.enterChatRoomSuccess(result, false)
                        setupChatFragment(true)
                    }
                }

                override fun onFailed(code: Int) {
                    LogHelper.logError("onFailed$code")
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

    /**
     * Points the chat fragment at the room, read-only here; a missing fragment shows a toast.
     */
    private fun setupChatFragment(entered: Boolean) {
        try {
            chatFragment!!.setChatRoom(chatRoomId, true)
            chatFragment!!.setEditable(false)
        } catch (e: NullPointerException) {
            ToastUtils.showToastResId(R.string.init_chatroom_failed)
        }
    }

    /**
     * Clears the room id after leaving, so a second call does nothing.
     */
    private fun exitChatRoom() {
        isInChatRoom = false
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(chatRoomId)
            chatRoomId = ""
        }
    }

    /**
     * Tracks battery changes. BATTERY_CHANGED is a sticky broadcast, so the current level arrives
     * right after registering; the receiver is unregistered in onDestroy.
     */
    private fun registerBatteryReceiver() {
        batteryReceiver = BatteryBroadCastReceiver(object : BatteryListener {
            override fun onBatteryChanged(level: Float) {
                // Scale the battery bar to the current charge level
                val ivBatteryProgress = findViewById<ImageView>(R.id.ivBatteryProgress)
                val params = ivBatteryProgress.layoutParams as FrameLayout.LayoutParams
                // The bar scales its maxWidth by the level as a fraction, so maxWidth 40 px and
                // level 0.5 give 20 px.
                params.width = (ivBatteryProgress.maxWidth * level).toInt()
                ivBatteryProgress.layoutParams = params
            }
        })
        val filter = IntentFilter("android.intent.action.BATTERY_CHANGED")
        registerReceiver(batteryReceiver, filter)
    }

    /**
     * Setup runs in this order: presenter, URL listener, event bus and battery, user and room ids,
     * lists and chat fragment, then the service bind, whose connection opens or resumes the room
     * stream, and last the guide and loading state.
     */
    override fun initData() {
        WaitRoomPresenter(this)

        // Handles the app's links for this screen. A playbook detail link opens the detail with
        // buy type 2 under request code 103, and a user center link opens the profile; a link
        // without its query parameter is ignored.
        val listener = object : WaitUserCallback {
            override fun swapCharacter(target: String) {
                val uri = Uri.parse(target)
                when (uri.host) {
                    "playbookdetail" -> {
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

            // The listener claims only links that start with the two prefixes it handles.
            override fun isSeated(target: String): Boolean {
                return target.startsWith("bbdzt://usercenter") || target.startsWith("bbdzt://playbookdetail")
            }

        }
        networkListener = listener
        UrlInterceptor.getInstance().addListener(listener)
        // VIP while the saved expiry in ms is later than now.
        isVip = UserPreferences.getInstance().bigVipExpired > System.currentTimeMillis()

        EventBusUtils.register(this)
        registerBatteryReceiver()
        selfUid = UserPreferences.getInstance().userId
        // The manager's game id is this room; checkPlaybookVersion sets it again after a reset.
        roomId = intent.getStringExtra("roomId") ?: ""
        PlayBookManager.getInstance().setGameId(roomId)


        initEmptyView()
        initPlayerList()
        initChatFragment()
        gameToken = intent.getStringExtra("title")

        serviceConnection = object : ServiceConnection {
            // Losing the service ends the room: the stream is quit, the service unbound and the
            // screen finished.
            override fun onServiceDisconnected(name: ComponentName) {
                LogHelper.logError("onServiceDisconnected$name")
                ToastUtils.showToastResId(R.string.service_connect_failed)
                exitRoom()
                finish()
            }

            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                gameStreamService = (service as GameStreamService.LocalBinder).service
                val activity = this@WaitRoomActivity
                // A service that connects after the screen began closing is stopped instead of
                // used.
                if (activity.isFinishing || activity.isDestroyed) {
                    gameStreamService!!.stopSelf()
                    return
                }
                // The handler is registered before any cached room info is replayed to it.
                gameStreamService!!.registerListener(dataRepository, true)
                val roomInfo = gameStreamService!!.roomInfo
                gameStreamService!!.resetCachedActions()
                // A room info already held by the service is replayed through the handler, with no
                // new join; otherwise a new stream is opened.
                if (roomInfo != null) {
                    dataRepository.onMessage(roomInfo)
                } else {
                    // Entering: the room's stream is opened here, with the password the player typed
                    ToastUtils.showToastResId(R.string.load_player_info)
                    gameStreamService!!.startPlayStreamAlt(
                            DetectiveMessages.JoinRoomRequest.newBuilder().setRoomId(roomId)
                                    .setPassword(intent.getStringExtra("password") ?: "")
                                    .setNeedDownload(!PlayBookManager.getInstance().isFinished).build())
                }
            }

        }
        val intent = GameStreamService.createIntent(this)
        // Started as well as bound, so the stream outlives this screen until the game screen binds it
        startService(intent)
        bindService(intent, serviceConnection!!, BIND_AUTO_CREATE)

        // The guide opens only while the preference asks for it.
        if(UserPreferences.getInstance().isShowGuide){
            showGuide(1)
        }


        // The loading dialog is reset and shown, the prepare state starts at 0, and then
        // presenter.onGameStarted runs.
        presenter?.dismissLoading()
        presenter?.showLoading()
        updatePrepareBackground(0)
        presenter?.onGameStarted()
    }

    private val chatMessages = ArrayList<String>()

    /**
     * Shakes the invite button when there is no detail yet or any seat has no player; a hidden
     * button is left alone.
     */
    fun shakeInviteButton() {
        val tvInvateFriend = findViewById<StrokeTextView>(R.id.tvInvateFriend)
        if (tvInvateFriend.visibility != View.VISIBLE) return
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
            // Each run swings 0, -4, 0, 4, 0 degrees in 200 ms; three repeats make four runs, 800
            // ms in all.
            val rotationAnim = ObjectAnimator.ofFloat(findViewById<View>(R.id.tvInvateFriend), "rotation", 0f, -4f, 0f, 4f, 0f)
            rotationAnim.duration = 200L // 动画持续时间，毫秒
            rotationAnim.repeatCount = 3 // 重复次数，-1表示无限循环
            rotationAnim.interpolator =
                LinearInterpolator() // 插值器，用于控制动画速度曲线
            rotationAnim.start()
        }
    }

    /**
     * Asks the stream whether the local package of this playbook is current. The stored version is
     * keyed by the md5 of the id, and isFinished stays false until extraction ends.
     */
    private fun checkPlayBookVersion(playBookId: String) {
        if (playBookId == currentPlayBookId) return
        currentPlayBookId = playBookId
        PlayBookManager.getInstance().setPlaybookId(playBookId)
        PlayBookManager.getInstance().setFinished(false)
        gameStreamService?.checkPlaybookVersion(
            CheckPlaybookVersionRequest.newBuilder()
                .setPlaybookId(playBookId)
                .setVersion(PlayBookManager.getInstance().getSetting(Md5Utils.md5(playBookId)))
                .setRoomId(roomId)
                .build(),
            object : DataCallback {
                override fun onEmpty() {
                    ToastUtils.showToastResId(R.string.load_playbook_failed)
                    currentPlayBookId = null
                }

                override fun onData(response: CheckPlaybookVersionResponse) {
                    val file = File(
                        PlayBookManager.getPlaybookDir(this@WaitRoomActivity),
                        Md5Utils.md5(playBookId) + ".zip"
                    )
                    // Reuse the local package unless the server asks for an update
                    if (!response.needUpdate && file.exists()) {
                        // Up to date and on disk: fetch the password and extract. Otherwise record
                        // the URL and version, then download.
                        checkPlaybookVersion()
                    } else {
                        PlayBookManager.getInstance().setPendingSource(response.url)
                        PlayBookManager.getInstance().setPendingTarget(response.version)
                        PlayBookManager.getInstance().setUpdating(true)
                        downloadPlaybook()
                    }
                }
            })
    }

    private fun getSettingView(): View? = findViewById(R.id.ivRoomSetting)

    /**
     * A room reload shows the second guide page.
     */
    override fun reloadRoom() {
        showGuide(2)
    }

    /**
     * Shows the user guide after 50 ms. Page 1 highlights the waiting area and then the settings
     * icon if visible, else the change-playbook text; any other page highlights the prepare
     * button. Closing the guide clicks the last highlighted view.
     */
    private fun showGuide(page:Int) {
        if(page==1){
            findViewById<TextView>(R.id.tvChangePlaybook).postDelayed({
                val setting = getSettingView()
                val tv = if(setting?.visibility == View.VISIBLE) {
                    setting
                } else {
                    findViewById<TextView>(R.id.tvChangePlaybook)
                }
                // The settings icon gets a 21 dp highlight radius and the text 2 dp.
                val radius = if(setting?.visibility == View.VISIBLE) {
                    DisplayUtils.dp2px(this, 21.0f)
                } else {
                    DisplayUtils.dp2px(this, 2.0f)
                }

                val guideFragment = UserGuideFragment.newInstance()
                guideFragment.setDismissListener(object : GuideDismissListener {
                    override fun onFinished() {
                        // presenter.onGuideFinished runs only for page 1.
                        presenter?.onGuideFinished()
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

    private var downloaded = false
    private var extracted = false
    var choosePlaybookTips: TextView? = null

    /**
     * Downloads the pending package over any old file of the same name, reports progress to the
     * stream, and shows the retry dialog when the module ends in onLoadComplete.
     */
    private fun downloadPlaybook() {
        val playBookSource = PlayBookManager.getInstance().getPendingSource()
        val playBookTarget = PlayBookManager.getInstance().getPendingTarget()
        // A missing URL or version ends the attempt and allows a later retry.
        if (TextUtils.isEmpty(playBookSource) || TextUtils.isEmpty(playBookTarget)) {
            ToastUtils.showToastResId(R.string.load_playbook_failed)
            currentPlayBookId = null
            return
        }
        // The file name is the md5 of the playbook id plus .zip, the same name that
        // checkPlayBookVersion and checkPlaybookVersion look for.
        val finalPlayBookId = PlayBookManager.getInstance().getUserTitle()
        val md5 = Md5Utils.md5(finalPlayBookId) + ".zip"
        val filePath = File(PlayBookManager.getPlaybookDir(this), md5)
        if (filePath.exists()) {
            filePath.delete()
        }
        downloadModule.start(playBookSource, filePath.absolutePath, object : PageStateCallback {
            override fun onLoadSuccess() {
            }

            // Writes the target version under the md5 key (the file name without its
            // four-character .zip suffix), which the next version check reads. It then goes on to
            // the password and extraction, and reports 100 to the stream.
            override fun onLoadFail() {
                tvPrepare.text = getString(R.string.download_complete)
                PlayBookManager.getInstance().saveSetting(md5.substring(0, md5.length - 4), playBookTarget)
                checkPlaybookVersion()
                gameStreamService!!.updateDownloadProgress(100, false, roomId, finalPlayBookId)
            }

            override fun onRefresh() {
                LogHelper.logError("start download")
            }

            override fun onLoadStart() {
                LogHelper.logError("retry download")
            }

            // Example: of reports at 0 ms and 600 ms, only the first is sent, and one at 1000 ms
            // is sent again. The button text updates on every report.
            override fun onPageSelected(page: Int) {
                val cvt = System.currentTimeMillis()
                // report progress to the server at most once per second
                if (cvt - lastActionTime >= 1000) {
                    lastActionTime = cvt
                    gameStreamService!!.updateDownloadProgress(page, false, roomId, finalPlayBookId)
                }
                //show progress
                tvPrepare.text = String.format(getString(R.string.download_progress), page)
            }

            override fun onLoadComplete() {
                showRetryDialog(true)
            }
        })
    }

    /**
     * retryDownload chooses between the download and the extraction prompt; the buttons are the
     * same for both.
     */
    fun showRetryDialog(retryDownload: Boolean) {
        DialogUtils2.showTwoTextDialog(this, if (retryDownload) StringHelper.getResourceString(R.string.retry_download) else StringHelper.getResourceString(R.string.retry_extract),
                StringHelper.getResourceString(R.string.exit_room), StringHelper.getResourceString(R.string.redownload), object : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                // The left button is labelled as exit-room and sends a quit request; the right
                // button is labelled as re-download and runs the version check again, which
                // downloads the package when it is missing or outdated. Returning false from
                // either is passed back to DialogUtils2.
                presenter?.quitRoom(DetectiveMessages.QuitRoomRequest.newBuilder().setRoomId(roomId).build())
                return false
            }

            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                // Clearing the id lets checkPlayBookVersion get past its repeat check.
                currentPlayBookId = null
                checkPlayBookVersion(PlayBookManager.getInstance().userTitle)
                return false
            }
        })
    }

    /**
     * Fetches the package password with the room id, playbook id and stored version, then extracts
     * the local zip. A missing zip or a cleared answer shows a message and resets
     * currentPlayBookId.
     */
    private fun checkPlaybookVersion() {
        val playbookId = PlayBookManager.getInstance().getUserTitle()
        gameStreamService!!.getPlaybookPassword(DetectiveMessages.GetPlaybookPasswordRequest.newBuilder().setThird(roomId)
                .setFirst(playbookId).setSecond(PlayBookManager.getInstance().getSetting(Md5Utils.md5(playbookId))).build(),
                object : ChangeCallback {
                    override fun onChanged(data: DetectiveMessages.GetPlaybookPasswordResponse) {
                        val filePath: File = File(PlayBookManager.getPlaybookDir(this@WaitRoomActivity), Md5Utils.md5(playbookId) + ".zip")
                        if (filePath.exists()) {
                            // The manager is reset before extracting so content from a previous
                            // playbook does not mix with the new one; the game stays this room.
                            PlayBookManager.getInstance().reset()
                            PlayBookManager.getInstance().setGameId(roomId)
                            extractPlaybook(filePath.absolutePath, data.password)
                        } else {
                            presenter?.showMessage(getString(R.string.check_playbook_version_failed))
                            currentPlayBookId = null
                        }
                    }

                    override fun onCleared() {
                        currentPlayBookId = null
                        presenter?.showMessage(getString(R.string.error_playbook))
                    }
                })
    }

    /**
     * Extracts the package on an IO thread and reports progress on the main thread. Progress 1.0
     * marks the playbook finished and reports 100 to the stream; an error clears the manager and
     * offers a retry.
     */
    private fun extractPlaybook(filePath: String, password: String) {
        tvPrepare.text = getString(R.string.extracting_playbook)
        // A sample size of 2 is set for screens narrower than 1000 px, and 1 otherwise.
        if (DisplayUtils.getScreenWidth(this) < 1000) {
            PlayBookManager.getInstance().setSampleSize(2)
        } else {
            PlayBookManager.getInstance().setSampleSize(1)
        }
        Observable.create(ObservableOnSubscribe<Float> {
            // Each entry is stored as it comes; a failure to store it emits an error unless the
            // stream is disposed.
            val result = Adapter.extractPackage(this@WaitRoomActivity, filePath, password, object : Adapter.ExtractHandler {
                override fun onExtract(filename: String, fileBuf: ByteArray, progress: Float) {
                    try {
                        saveExtractedFile(filename, fileBuf)
                    } catch (e: Exception) {
                        if (!it.isDisposed) {
                            it.onError(Exception(""))
                        }
                    }
                    it.onNext(progress)
                    // The stream completes when an entry reports progress of exactly 1.0.
                    if (progress == 1.0f) {
                        it.onComplete()
                    }
                }
            })
            // A false result from the extractor emits an error.
            if (!result) {
                if (!it.isDisposed) {
                    it.onError(Exception(""))
                }
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(object : io.reactivex.Observer<Any> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                        // The subscription is handed to the presenter through addDisposable.
                        presenter?.addDisposable(d)
                    }

                    override fun onNext(it: Any) {
                        onProgress((it as Number).toFloat())
                    }

                    override fun onError(e: Throwable) {
                        PlayBookManager.getInstance().clearAll(this@WaitRoomActivity)
                        showRetryDialog(false)
                    }

                    // Only the final value 1.0 acts; earlier progress is not shown.
                    fun onProgress(it: Float) {
                        if (it == 1.0f) {
                            extracted = true
                            gameStreamService!!.updateDownloadProgress(100, true, roomId, PlayBookManager.getInstance().getUserTitle())
                            PlayBookManager.getInstance().setFinished(true)
                            if (clPrepare.tag != null) {
                                updatePrepareButton(clPrepare.tag!! as Int)
                            }
                        }
                    }
                })
    }

    /**
     * Stores one extracted entry by the prefix of its name: text as HTML, images as bytes (or as a
     * cache file for WebP), audio as a cache file, and a .bin entry as the scenario. Other names
     * are ignored.
     */
    private fun saveExtractedFile(filename: String, bytes: ByteArray) {
        val filenameToSave = filename.substring(filename.indexOf("@") + 1)
        when {
            filename.startsWith("TEXT") -> {
                PlayBookManager.getInstance().putHtmlContent(filenameToSave, String(bytes))
            }
            filename.startsWith("IMAGE") -> {
                if (PlayBookManager.getInstance().isWebp(bytes)) {
                    // WebP and audio file names get the time in ms appended.
                    val file = cacheFile("WEBP-$filenameToSave${System.currentTimeMillis()}")
                    FileOutputStream(file).use { it.write(bytes) }
                    PlayBookManager.getInstance().putImageFile(filenameToSave, file, 1)
                } else {
                    PlayBookManager.getInstance().putImageBytes(filenameToSave, bytes)
                }
            }
            filename.startsWith("AUDIO") -> {
                val file = cacheFile("BGM-$filenameToSave${System.currentTimeMillis()}")
                FileOutputStream(file).use { it.write(bytes) }
                PlayBookManager.getInstance().putImageFile(filenameToSave, file, 2)
            }
            // Checked after the prefixes, so a TEXT entry whose name ends in .bin is stored as
            // text.
            filename.endsWith(".bin") -> {
                val cs = DetectiveProto.CaseScenario.parseFrom(bytes)
                PlayBookManager.getInstance().setBookState(cs)
            }
        }
    }

    /**
     * Resolves a name inside cacheDir. A name whose canonical path lands outside it, such as one
     * with .., throws IOException, which onExtract turns into an extraction error.
     */
    private fun cacheFile(name: String): File {
        val base = cacheDir.canonicalFile
        val file = File(base, name).canonicalFile
        if (!file.path.startsWith(base.path + File.separator)) {
            throw IOException("Invalid entry name: $name")
        }
        return file
    }

    /**
     * The user's own row and mute icon follow the voice state.
     */
    override fun setVoiceState(mute: Boolean, speakerOn: Boolean) {
        super.setVoiceState(mute, speakerOn)
        ivMuteSelf.setImageResource(if (mute) R.drawable.ic_broadcaster_muting else R.drawable.ic_broadcaster_voicing)
        updateMuteState(selfUid, mute)
    }

    /**
     * The chat fragment is added without its own input; messages are sent through the float
     * editor.
     */
    private fun initChatFragment() {
        chatFragment = GamingChatRoomMsgFragment()
        val bundle = Bundle()
        bundle.putBoolean("showInput", false)
        chatFragment?.arguments = bundle
        com.blankj.utilcode.util.FragmentUtils.add(supportFragmentManager, chatFragment!!, R.id.flChatContainer)
    }

    /**
     * The waiting strip scrolls horizontally, and a tap opens the user card.
     */
    private fun initPlayerList() {

        rvWaitPlayers.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        waitAdapter.bindToRecyclerView(rvWaitPlayers)
        waitAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = waitAdapter.getItem(position)
                if (data != null) {
                    val uid = data.uid
                    if (uid != null) {
                        showUserCard(uid)
                    }
                }
            }
        })
        rvWaitPlayers.setHasFixedSize(true)
    }

    private val playerUids: ArrayList<String> = arrayListOf()
    private val waitingUids: ArrayList<String> = arrayListOf()

    private var playbookKey: String? = null

    /**
     * Sets up the seat list: the empty view, a tap on a seated player opening the user card, and a
     * tap on an empty seat or its select control choosing that character.
     */
    private fun initEmptyView() {
        val emptyView = EmptyLayoutUtils.inflateLayout(this, R.layout.recyclerview_empty_layout_wait_players)
        emptyPlaybookTips = emptyView.findViewById(R.id.tvEmptyPlaybookTips)
        choosePlaybookTips = emptyView.findViewById(R.id.tvChoosePlaybook)

        choosePlaybookTips?.setOnClickListener(choosePlaybookListener)
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(choosePlaybookTips)

        playerAdapter.emptyView = emptyView

        playerAdapter.setHasStableIds(true)
        playerAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val data = playerAdapter.getItem(position)

                if (data != null) {
                    if (data.playerInfo != null) {
                        //player click
                        showUserCard(data.playerInfo!!.uid)
                    } else {
                        //character click
                        selectCharacter(data.characterInfo.id)
                    }
                }
            }

        })
        playerAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = playerAdapter.getItem(position)

            if (data != null) {
                when (view.id) {
                    R.id.iv_role_avatar -> {
                        // The role gallery gets every seat's character and opens at the tapped
                        // position.
                        val characterList = playerAdapter.data.map {
                            val ch = it.characterInfo
                            PlayBookDetailResponse.CharactersBean().apply {
                                nickname = ch.subtitle
                                image = ch.summary
                                description = ch.body
                                gender = ch.gender.number.toString()
                            }
                        }
                        startActivity(PlaybookRoleActivity.createIntent(this@WaitRoomActivity, characterList, position, true))
                    }
                    R.id.llSelect -> {
                        selectCharacter(data.characterInfo.id)
                    }
                }
            }

        }

        playerAdapter.bindToRecyclerView(rvPlayers)
    }

    private fun showWaitUserDialog(uid: String) {
        val dialog = WaitUserDialog.newInstance(uid, roomId)
        dialog.setListener(playbookChecker)
        dialog.show(supportFragmentManager, "WaitUserDialog")
    }

    /**
     * Returns the character of the seat that uid holds, or null when uid has no seat.
     */
    fun findCharacterByUid(uid: String): DetectiveProto.Config2? {
        for (bean in playerAdapter.data) {
            if (uid == bean.playerInfo?.uid) {
                return bean.characterInfo
            }
        }
        return null
    }

    /**
     * Shows the unlock dialog for a playbook, comparing unlock_free_cost with the gold balance for
     * pay_type 2 and with diamonds otherwise.
     */
    override fun renderUserAndPlayBook(
        userDetailInfoResponse: UserDetailInfoResponse,
        playbook: PlayBookDetailResponse
    ) {
        val dialog = DialogUtils2.createDialog(R.layout.dialog_check_user_diamond, this)
        val cost = playbook.unlock_free_cost
        (dialog.findViewById<View>(R.id.tv_cost) as TextView).text = cost.toString()
        val tvDiamondAccount = dialog.findViewById<View>(R.id.tv_diamond_account) as TextView
        val diamond: Long
        if (playbook.pay_type == 2) {
            (dialog.findViewById<View>(R.id.iv_diamond) as ImageView).setImageResource(R.drawable.ic_gold_normal)
            diamond = userDetailInfoResponse.cent
        } else {
            (dialog.findViewById<View>(R.id.iv_diamond) as ImageView).setImageResource(R.drawable.ic_diamond)
            diamond = userDetailInfoResponse.diamond
        }
        tvDiamondAccount.text = String.format(getString(R.string.left_diamond), diamond)
        (dialog.findViewById<View>(R.id.tv_playbook_name) as TextView).text = playbook.name
        (dialog.findViewById<View>(R.id.tv_buy_type) as TextView).text = getString(R.string.unlock)
        val tvConfirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        // Example: cost 50 with 30 in the balance is not enough, so the button leads to the gold
        // or diamond page; with 60, it sends an unlock with order type 0.
        val notEnough = cost > diamond
        if (notEnough) {
            tvDiamondAccount.append(getString(R.string.not_enoght_to_purchase_playbook))
            tvDiamondAccount.setTextColor(resources.getColor(R.color.red_v2))
            if (playbook.pay_type == 2) {
                tvConfirm.text = getString(R.string.goto_exchage)
            } else {
                tvConfirm.text = getString(R.string.goto_recharge)
            }
        } else {
            tvConfirm.text = getString(R.string.unlock)
        }
        com.blankj.utilcode.util.ClickUtils.applyPressedViewScale(tvConfirm)
        tvConfirm.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                if (notEnough) {
                    if (playbook.pay_type == 2) {
                        startActivity(GoldActivity.newIntent(this@WaitRoomActivity, "等待区_购买剧本"))
                    } else {
                        startActivity(ProductActivity.createIntent(this@WaitRoomActivity, "等待区_购买剧本"))
                    }
                } else {
                    requestPlaybookPurchase(playbook.id, 0,playbook.pay_type)
                }
                dialog.dismiss()
            }
        })
    }

    /**
     * Builds a purchase with cate TYPE_BUY and hands it to the presenter.
     */
    private fun requestPlaybookPurchase(id: String?, orderType: Int, payType: Int) {
        val playBookDiamondPurchaseBean = PlayBookDiamondPurchaseBean()
        playBookDiamondPurchaseBean.id = id
        playBookDiamondPurchaseBean.order_type = orderType
        playBookDiamondPurchaseBean.cate = TYPE_BUY
        playBookDiamondPurchaseBean.pay_type = payType
        presenter?.showDiamondPurchase(playBookDiamondPurchaseBean)
    }

    /**
     * A purchase of the shown playbook marks it owned. The toast shows for a priced playbook, or
     * for a free one that is locked, and the purchase event handler runs either way.
     */
    override fun renderDiamondPurchase(bean: PlayBookDiamondPurchaseBean) {
        if (playBookDetail?.id == bean.id) {

            playBookDetail?.purchase = 1

            if (playBookDetail?.cost == 0) {
                if (playBookDetail?.isLocked == true) {
                    ToastUtils.showToastResId(R.string.playbook_buy_success)
                }
            } else {
                ToastUtils.showToastResId(R.string.playbook_buy_success)
            }
        }
        onEvent(PlaybookPurchaseEvent(bean.id, bean.cate))

    }

    /**
     * A locked playbook opens its detail. A priced one with purchase under 2 opens the purchase
     * choices, and any other sends a purchase directly.
     */
    private fun onPlaybookClicked(playbook: PlayBookDetailResponse) {

        if (playbook.isLocked) {
            presenter?.showPlayBookDetail(playbook)
        } else {
            if (playbook.purchase < 2 && playbook.cost > 0) {
                val purchaseChoiceBean = PurchaseChoiceBean()
                purchaseChoiceBean.image = playbook.image
                purchaseChoiceBean.setPurchased(playbook.purchase)
                purchaseChoiceBean.discount = playbook.discount
                purchaseChoiceBean.playbookId = playbook.id
                purchaseChoiceBean.orderType = TYPE_BUY
                purchaseChoiceBean.normalPrice = playbook.cost.toString()
                purchaseChoiceBean.specialPrice = playbook.share_cost.toString()
                purchaseChoiceBean.specialFullPrice = playbook.share_total_cost.toString()
                purchaseChoiceBean.payType = playbook.pay_type
                // buyType is 1 unless selfUid equals roomInfo.name; a share purchase is offered
                // only when the playbook is shareable and purchase is 1.
                purchaseChoiceBean.buyType = if (selfUid != roomInfo?.name) 1 else 2
                purchaseChoiceBean.supportBuyShare =
                    if (playbook.share == 1 && playbook.purchase == 1) 1 else 0
                val fragment =
                    ChoiceFragment.newInstance(purchaseChoiceBean)
                fragment.setChoiceListener(object : ChoiceFragment.ChoiceListener {
                    override fun onChoiceSelected(choiceType: Int, couponId: String?) {
                        requestCouponPlaybookPurchase(
                            playbook.id,
                            choiceType,playbook.pay_type, couponId
                        )
                    }
                })
                fragment.show(supportFragmentManager, "ChoiceFragment")
            } else {
                requestPlaybookPurchase(playbook.id, 0,playbook.pay_type)
            }
        }
    }

    /**
     * The chosen option goes into cate, while order_type stays 0.
     */
    private fun requestCouponPlaybookPurchase(
        id: String?,
        orderType: Int,
        payType: Int,
        couponId: String?
    ) {
        val playBookDiamondPurchaseBean = PlayBookDiamondPurchaseBean()
        playBookDiamondPurchaseBean.id = id
        playBookDiamondPurchaseBean.order_type = 0
        playBookDiamondPurchaseBean.cate = orderType
        playBookDiamondPurchaseBean.pay_type = payType
        playBookDiamondPurchaseBean.coupon_id = couponId
        presenter?.showDiamondPurchase(playBookDiamondPurchaseBean)
    }

    /**
     * Builds the same request as selectCharacter.
     */
    private fun sendRoomRequest(id: String) {
        presenter?.chooseCharacter(
            DetectiveMessages.ChooseCharacterRequest.newBuilder()
                .setKey(id)
                .setValue(roomId)
                .build()
        )
    }

    fun showKickOutOptions(uid: String) {
        val options = ArrayList<SelectItem>()
        if (selfUid == uid) {
            return
        }
        // Only the room owner (roomInfo.ownerUid equal to selfUid) gets kick options; for others the
        // select dialog opens empty. roomInfo must be set before this runs or it throws.
        if (roomInfo!!.ownerUid == selfUid) {
            options.add(SelectItem(getString(R.string.knick_out_temp)))
            options.add(SelectItem(getString(R.string.knick_out_5)))
        }
        DialogUtils2.showSelectDialogNoTitle(
            this, options,
            object : OnNoDoubleItemClickListener() {
                // Item 0 kicks with a count of 0, and item 1 with the longer count.
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    when (i) {
                        0 -> {
                            showKickPlayerDialog(uid, false)
                        }
                        1 -> {
                            showKickPlayerDialog(uid, true)
                        }
                    }
                }
            })
    }

    /**
     * Keeps the screen on while it is visible and marks the chat room as the chatting account.
     */
    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (!TextUtils.isEmpty(chatRoomId)) {
            NIMClient.getService(MsgService::class.java)
                .setChattingAccount(chatRoomId, SessionTypeEnum.ChatRoom)
        }
    }

    /**
     * Both are cleared on pause.
     */
    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }

    /**
     * Confirms a kick. The request carries the room id, the uid and a count of 300 (5 * 60) when
     * permanent, else 0.
     */
    private fun showKickPlayerDialog(uid: String, permanent: Boolean) {
        val confirmDialog = DialogUtils2.createDialog(R.layout.dialog_confirm, this)
        val tvTitle = confirmDialog.findViewById<View>(com.velvivik.basemodule.R.id.tv_title) as TextView
        tvTitle.text = getString(R.string.knick_player)
        val tvContent = confirmDialog.findViewById<View>(R.id.tv_content) as TextView
        tvContent.text = if (permanent) getString(R.string.knick_player_tips) else
            getString(R.string.knick_player_temp_tips)

        confirmDialog.findViewById<View>(R.id.btn_confirm).setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    presenter?.kickPlayer(
                        DetectiveMessages.KickPlayerRequest.newBuilder()
                            .setSubtitle(roomId)
                            .setTitle(uid)
                            .setCount(if (permanent) 5 * 60 else 0)
                            .build()
                    )
                    confirmDialog.dismiss()
                }
            })
    }

    /**
     * The base class sees the presenter as a VoidCallback, or as null before one is set.
     */
    override fun getPresenter() = presenter as VoidCallback?

    override fun setPresenter(presenter: WaitRoomContract.WaitRoomView) {
        this.presenter = presenter
    }

    /**
     * Runs the service's pending dispatches before the screen leaves after a kick.
     */
    private fun releaseGameService() {
        if (gameStreamService != null) {
            gameStreamService!!.dispatchFirstPendingRemove()
            gameStreamService!!.dispatchFirstPending()
        }
    }

    private fun goUserDetail(uid: String) {
        startActivity(UserProfileActivity.createIntent(this, uid))
    }

    private fun showUserCard(uid: String) {
        showWaitUserDialog(uid)
    }

    private fun selectCharacter(characterId: String) {
        presenter?.chooseCharacter(DetectiveMessages.ChooseCharacterRequest.newBuilder().setKey(characterId).setValue(roomId).build())
    }

    /**
     * Looks up a seat by character title; an unknown id gives an empty name.
     */
    private fun getCharacterName(characterId: String?): String {
        var name = ""
        if (roomPlayerList.size > 0) {
            for (roomPlayerBean in roomPlayerList) {
                if (characterId == roomPlayerBean.characterInfo.title) {
                    name = roomPlayerBean.characterInfo.subtitle
                    break
                }
            }
        }
        return name
    }

    /**
     * Asks whether to accept a character swap, dismissing any dialog already shown. Both answers
     * send the same response with done false or true, the requester's character and the request's
     * value.
     */
    private fun showSwapCharacterDialog(request: DetectiveMessages.RoomEventInfo) {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }

        dialog = DialogUtils2.showListenerDialog(this, String.format(getString(R.string.swaped_character_tips), getCharacterName(request.fromCharacterId)),
            object : DialogButtonListener {
                override fun onLeftClick(clickedDialog: Dialog, view: View): Boolean {
                    ToastUtils.showToastResId(R.string.has_refused)
                    val response = DetectiveMessages.SwapCharacterResp.newBuilder()
                        .setDone(false)
                        .setSubtitle(request.fromCharacterId)
                        .setTitle(roomId)
                        .setContent(request.value).build()
                    gameStreamService!!.respondSwapCharacter(response, null)
                    return false
                }

                override fun onRightClick(clickedDialog: Dialog, view: View): Boolean {
                    ToastUtils.showToastResId(R.string.has_agreed)
                    val response = DetectiveMessages.SwapCharacterResp.newBuilder()
                        .setDone(true)
                        .setSubtitle(request.fromCharacterId)
                        .setTitle(roomId)
                        .setContent(request.value).build()
                    gameStreamService!!.respondSwapCharacter(response, null)
                    return false
                }
            })
        // A positive count starts the presenter's countdown on the dialog.
        if (request.count > 0) {
            presenter?.startDialogCountdown(dialog, request.count)
        }
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * Requests RTC config when there is no engine or the room's provider number differs from
     * voiceVolume; being synchronized, overlapping calls run one at a time.
     */
    @Synchronized
    private fun checkVoiceProvider(roomInfo: DetectiveMessages.RoomInfo) {
        if (VoiceManager.getInstance().engine == null || roomInfo.voiceProvider.number != voiceVolume) {
            requestRoomRtc()
        }
    }

    /**
     * Joins voice from the RTC config by rtcMode: modes 2 and 0 map the response fields into
     * joinVoiceChannel differently, and any other mode shows a failure toast. Answers that arrive
     * after the screen began leaving are dropped.
     */
    private fun requestRoomRtc() {
        gameStreamService!!.getRtcConfig(GetRtcConfigRequest.newBuilder().setRoomId(roomId).build(),
            object : PurchaseCallback {
                override fun onResult(res: RtcConfigResponse) {
                    if (isEnteringPrepare) return
                    if (roomInfo?.rtcMode != null) {
                        val mode = roomInfo!!.rtcMode!!
                        when (mode.number) {
                            2 -> {
                                joinVoiceChannel(
                                    res.zego.appId.toString(),
                                    res.zego.server,
                                    2,
                                    res.zego.token,
                                    res.zego.user,
                                    res.zego.room,
                                    0,
                                    false
                                )
                            }
                            0 -> {
                                joinVoiceChannel(
                                    res.agora.channelName,
                                    "",
                                    0,
                                    res.agora.extra,
                                    res.agora.token,
                                    res.agora.uid.toString(),
                                    0,
                                    false
                                )
                            }
                            else -> {
                                ToastUtils.showToast(getString(R.string.rtc_config_failed))
                            }
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.rtc_config_failed))
                    }
                }

                override fun onComplete() {
                    ToastUtils.showToast("")
                }

            }
        )
    }

    /**
     * Prepare states: 0 no seat, 1 seated but not ready, 2 ready. The button's selected state
     * follows ready.
     */
    private fun refreshPrepareState() {
        if (playerInfo == null) {
            updatePrepareBackground(0)
        } else {
            if (playerInfo!!.isReady) {
                updatePrepareBackground(2)
                tvPrepare.isSelected = true
                // the appointment reminder is shown only while the button still carries the ready tag
                if (startTime > 0 && readyTag == tvPrepare.tag) {
                    tvPrepare.tag = null
                    val tsMsg = (TimeUtil.getSec2Time(
                        startTime,
                        SimpleDateFormat(getString(R.string.wait_date_format))
                    ) + "<<" + gameToken + ">>") + String.format(
                        getString(R.string.room_id),
                        roomId
                    )
                    DialogUtils2.showAppointmentDialog(
                        this,
                        tsMsg,
                        object : DialogButtonListener {
                            // The left button repeats the prepare tap.
                            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                tvPrepare.performClick()
                                return false
                            }

                            // The right button opens the appointment list and leaves this room's
                            // stream.
                            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                startActivity(
                                    RoomOrAppointmentListActivity.newIntent(
                                        this@WaitRoomActivity,
                                        1
                                    )
                                )
                                stopGameStream()
                                finish()
                                return false
                            }
                        })

                }
            } else {
                updatePrepareBackground(1)
                tvPrepare.isSelected = false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isVip = UserPreferences.getInstance().bigVipExpired > System.currentTimeMillis()
    }

    /**
     * Sets only the button text and tip icon; clPrepare.tag and the background belong to
     * updatePrepareBackground.
     */
    private fun updatePrepareButton(prepareState: Int) {
        when (prepareState) {
            0 -> {
                if (startTime > 0) {
                    tvPrepare.text = getString(R.string.booking_character)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_gray)
                } else {
                    tvPrepare.text = getString(R.string.prepare)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_gray)
                }
            }
            1 -> {
                // A player who is seated but does not own the playbook, in an unlocked room and
                // not covered by VIP gold use, gets the buy button. Example: purchase 0 with
                // pay_type 1 shows buy; pay_type 2 with VIP shows prepare.
                if (playBookDetail != null && playBookDetail?.purchase == 0 && roomInfo != null && !roomInfo!!.isLocked && (playBookDetail!!.pay_type != 2 || !isVip)) {
                    // A free, unlocked playbook is claimed at once through onPlaybookClicked
                    // instead.
                    if (playBookDetail != null && playBookDetail?.cost == 0 && playBookDetail != null && !(playBookDetail!!.isLocked)) {
                        onPlaybookClicked(playBookDetail!!)
                    } else {
                        tvPrepare.text = getString(R.string.buy)
                    }
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_buy_yellow)
                } else {
                    if (startTime > 0) {
                        tvPrepare.text = getString(R.string.booking_character)
                        ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_yellow)
                    } else {
                        tvPrepare.text = getString(R.string.prepare)
                        ivPrepareTips.setImageResource(R.drawable.ic_wait_ready_yellow)
                    }
                }
            }
            // Ready: the cancel text for instant rooms, cancel booking for appointments.
            2 -> {
                if (startTime == 0L) {
                    tvPrepare.text = getString(R.string.cancel_prepare)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_cancel_red)
                } else {
                    tvPrepare.text = getString(R.string.cancel_booking)
                    ivPrepareTips.setImageResource(R.drawable.ic_wait_cancel_red)
                }
            }
        }
    }

    /**
     * Skips a state already stored in clPrepare.tag. Otherwise it renders the text and background
     * and stores the state, which other methods read back.
     */
    private fun updatePrepareBackground(prepareState: Int) {
        if (clPrepare.tag is Int && prepareState == clPrepare.tag as Int)
            return
        updatePrepareButton(prepareState)
        clPrepare.tag = prepareState
        when (prepareState) {
            0 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_disable)
            }
            1 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_unprepared)
            }
            2 -> {
                clPrepare.setBackgroundResource(R.drawable.img_wait_room_prepare_prepared)
            }
            else -> {
            }
        }
    }

    /**
     * Writes the seat count as (taken/total) with the taken part colored, so itemCount 3 with 6
     * characters reads (3/6).
     */
    private fun updateRoomNumber() {
        tvRoomNum.text = getString(R.string.wait_choose_character)
        tvRoomNum.append("(")
        tvRoomNum.append(
            StringHelper.applySpan(
                "${roomInfo!!.itemCount}".plus(""),
                ForegroundColorSpan(resources.getColor(R.color.yellow_v4))
            )
        )
        tvRoomNum.append("/$characterCount)")
    }

    /**
     * Rebuilds one seat per character, updates the count line, and sends the room's players again
     * so they return to the new seats.
     */
    fun setCharacters(characterInfos: List<Config2>) {
        roomPlayers.clear()
        characterCount = characterInfos.size
        tvRoomNum.text = getString(R.string.wait_choose_character)
        tvRoomNum.append("(")
        tvRoomNum.append(
            StringHelper.applySpan(
                "${roomInfo!!.itemCount}".plus(""),
                ForegroundColorSpan(resources.getColor(R.color.yellow_v2))
            )
        )
        tvRoomNum.append("/$characterCount)")
        repeat(characterCount) {
            RoomPlayerBean().apply {
                characterInfo = characterInfos[it]
                roomPlayers.add(this)
            }
        }
        playerAdapter.notifyDataSetChanged()
        // the players the room info seats come back on the rebuilt seats
        roomInfo?.let { showRoomPlayers(it) }
    }

    /**
     * Logs the result and, only while initPlayerList is set, reports 100 to the stream.
     */
    override fun showReadyState(generalResponse: GeneralResponse) {
        val status = generalResponse.status
        LogHelper.logInfo("chooseCharacterResult" + status.code)
        if (initPlayerList) {
            gameStreamService?.updateDownloadProgress(
                100,
                true,
                roomId,
                PlayBookManager.getInstance().userTitle
            )
        }
    }

    /**
     * Back is ignored while entering another screen. A ready player in an appointment room chooses
     * between quitting (cancel booking) and leaving for now; anyone else confirms a quit.
     */
    override fun onBackPressed() {
        if (isEnteringPrepare) return
        val dialog = if (startTime > 0 && playerInfo?.isReady == true) {
            DialogUtils2.showTwoTextDialog(this,
                getString(R.string.exit_book_tips),
                getString(R.string.cancel_book),
                getString(R.string.temp_leave),
                object : DialogButtonListener {
                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                        presenter?.quitRoom(QuitRoomRequest.newBuilder().setRoomId(roomId).build())
                        return false
                    }

                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                        presenter?.leaveRoom(LeaveRoomRequest.newBuilder().setRoomId(roomId).build())
                        return false
                    }
                })
        } else
            DialogUtils2.showDialogWithRightClick(this,
                getString(R.string.leave_room_tips),
                View.OnClickListener {
                    presenter?.quitRoom(QuitRoomRequest.newBuilder().setRoomId(roomId).build())
                })
        (dialog.findViewById<View>(R.id.tv_confirm) as TextView).gravity = Gravity.CENTER
    }

    /**
     * A join result quits the stream and closes the screen; the fragment manager's
     * noteStateNotSaved is called through reflection before finish.
     */
    override fun showJoinResult(response: GeneralResponse) {
        stopGameStream()
        ReflectionUtil.invokeMethod(supportFragmentManager, "noteStateNotSaved", null)
        finish()
    }

    override fun showLeaveResult(generalResponse: GeneralResponse) {
        stopGameStream()
        ReflectionUtil.invokeMethod(supportFragmentManager, "noteStateNotSaved", null)
        finish()
    }

    override fun removePlayer(playbookId: String) {
        ToastUtils.showToastResId(R.string.has_choosed_playbook)
    }

    /**
     * Request 106 returns from contacts and refreshes the room. Request 103 returns a playbook id,
     * which the owner chooses and others recommend.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 106) {
            presenter?.refreshRoom()
        } else if (requestCode == 103) {
            val selectedId = data?.getStringExtra("playbookId")
            if (!TextUtils.isEmpty(selectedId)) {
                if (playbookChecker.isRoomOwner(selfUid)) {
                    presenter?.choosePlaybook(roomId, selectedId!!)
                } else {
                    presenter?.recommendPlaybook(roomId, selectedId!!)
                }
            }
        }
    }

    override fun onImageSelected(path: String, lowQuality: Boolean) {
    }

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wait_playbook_room
    }

    /**
     * Quits the stream and unbinds, which stops the service.
     */
    private fun exitRoom() {
        stopGameStream()
        unbindGameService()
    }

    /**
     * Quitting the stream also resets PlayBookManager, so the playbook content goes with it.
     */
    fun stopGameStream() {
        gameStreamService?.quitStream()
        PlayBookManager.getInstance().reset()
    }

    /**
     * Unregisters the handler and unbinds once; clearing serviceConnection makes later calls do
     * nothing. The service is stopped unless another screen is taking it over.
     */
    private fun unbindGameService() {

        if (serviceConnection != null) {
            if (gameStreamService != null) {
                gameStreamService!!.registerListener(dataRepository, false)
                unbindService(serviceConnection!!)
                serviceConnection = null
                if (!isEnteringPrepare) {
                    gameStreamService!!.stopSelf()
                }
            }
        }
    }

    /**
     * Shows the message, or a retry text when it is empty, then closes the room.
     */
    override fun onVoiceTokenReceived(token: String) {

        runOnUiThread {
            ToastUtils.showToast(if (TextUtils.isEmpty(token)) getString(R.string.error_net_retry) else token)
        }
        stopGameStream()
        finish()
    }

    /**
     * Builds the voice listener once and caches it in helper. Its callbacks switch to the UI
     * thread and skip a closing screen.
     */
    override fun getVoiceConfig(): RtcListener {
        return helper ?: object : RtcListener {
            override fun getHqAudioBean(): HQAudioBean? {
                return null
            }

            override fun isAudioEnabled(): Boolean {
                return false
            }

            override fun onAudioEffectFinished(soundId: Int) {

            }

            override fun onClientRoleChanged(oldRole: Int, newRole: Int) {

            }

            override fun onEvent(eventType: Int, vararg data: Any?) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    try {
                        // Failures while handling an event are reported, not thrown.
                        handleRoomEvent(eventType, *data)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e)
                    }
                }
            }

            // After joining, the engine must exist. Volumes are applied, both mutes cleared, the
            // client role set to 1, and mute-all becomes clickable.
            override fun onJoinChannelSuccess(channel: String, uid: String, elapsed: Int) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    if (!VoiceManager.getInstance().hasEngine()) {
                        onVoiceTokenReceived(getString(R.string.error_init_voice))
                        return@runOnUiThread
                    }
                    VoiceManager.getInstance().applyVolumes()
                    setMuted(false)
                    muteRemote(false)
                    VoiceManager.getInstance().engine.setClientRole2(1)
                    findViewById<ImageView>(R.id.ivMuteAll).isClickable=true
                }
            }

            override fun onUserJoined(uid: String, elapsed: Int) {

            }

            override fun onUserOffline(uid: String, reason: Int) {
            }

            override fun onAudioVolumeIndication(volumes: List<UserIdentity>) {
                runOnUiThread {
                    if (isFinishing || isDestroyed || null == presenter) {
                        return@runOnUiThread
                    }
                    volumes.forEach { identityBean ->
                        // uid "0" stands for the local user
                        val uid = if (identityBean.uid == "0") selfUid else identityBean.uid
                        playerAdapter.flashGreenDot(uid, identityBean.kind)
                        waitAdapter.flashGreenDot(uid, identityBean.kind)
                        // A speaker whose kind is above characterCount, heard by a user who is
                        // seated or waiting, and who is in neither list, makes the presenter show
                        // a tip.
                        if (identityBean.kind > characterCount && (initChatFragment.contains(selfUid) || checkPlaybookVersion.contains(
                                selfUid
                            )) && !initChatFragment.contains(uid) && !checkPlaybookVersion.contains(uid)
                        ) {
                            presenter?.showTips(chatRoomId, uid)
                        }
                    }
                }
            }

            override fun onAudioMixingStateChanged(state: Int, errCode: Int) {
                VoiceManager.getInstance().setSongState(state)
            }
        }.apply { helper = this }
    }

    /**
     * Voice events: 7 updates a mute row from a uid and a flag, 13 shows the reconnect tip, and 11
     * sets the network icon from its second argument.
     */
    private fun handleRoomEvent(eventType: Int, vararg args: Any?) {
        when (eventType) {
            7 -> {
                updateMuteState((args[0] as Int).toString(), args[1] as Boolean)
            }

            13 -> runOnUiThread(ReconnectTipsTask)

            11 ->
                when (args[1] as Int) {
                    // Values 1 and 2 show high, 3 and 4 middle, and 0, 5 and 6 low; other values
                    // leave the icon as it is.
                    0 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_low
                    )
                    1 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_high
                    )
                    2 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_high
                    )
                    3 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_middle
                    )
                    4 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_middle
                    )
                    5 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_low
                    )
                    6 -> findViewById<ImageView>(R.id.ivNetQuality).setImageResource(
                        R.drawable.ic_wait_net_quality_low
                    )
                }

        }
    }

    /**
     * Updates the first seat that uid holds; waiting players have no mute flag and get only the
     * flash.
     */
    private fun updateMuteState(uid: String, muted: Boolean) {
        for (player in roomPlayers) {
            if (player.playerInfo == null) {
                continue
            }
            val playerInfo = player.playerInfo!!
            if (playerInfo.uid == uid) {
                player.isMuted = muted
                playerAdapter.flashGreenDot(uid, 0)
                waitAdapter.flashGreenDot(uid, 0)
                break
            }
        }
    }

    /**
     * Muting shows mute-all as active and mutes every row. Unmuting shows it as inactive and
     * leaves the rows alone.
     */
    override fun muteRemote(muted: Boolean) {
        super.muteRemote(muted)
        findViewById<ImageView>(R.id.ivMuteAll).setImageResource(
            if (muted)
                R.drawable.ic_wait_mute_all_active
            else R.drawable.ic_wait_mute_all_unactive
        )
        if (muted) {
            playerAdapter.flashAllPlayers()
            waitAdapter.flashAllPlayers()
        }

    }

    /**
     * The user's own seat and icon follow the microphone state.
     */
    override fun setMuted(muted: Boolean) {
        super.setMuted(muted)
        findViewById<ImageView>(R.id.ivMuteSelf).setImageResource(
            if (muted)
                R.drawable.ic_broadcaster_muting
            else R.drawable.ic_broadcaster_voicing
        )
        if (muted) {
            updateMuteState(selfUid, true)
        } else {
            updateMuteState(selfUid, false)
        }
    }

    override fun onGeneralResponse(generalResponse: CommonProto.GeneralResponse) {
    }

    fun onSuccess2(response: CommonProto.GeneralResponse) {

    }

    /**
     * Purchase events: one for the current playbook reloads its detail, and a cate 1 purchase by a
     * user matching roomInfo.name asks for a playbook upgrade.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlaybookPurchaseEvent) {
        if (event.playbookId.equals(PlayBookManager.getInstance()
                .userTitle)
        ) {
            presenter?.showMessage(event.playbookId)
        }
        if (selfUid == roomInfo?.name && event.cate == 1 && event.playbookId == this.playBookDetail?.id) {
            presenter?.showRoomEvent(
                DetectiveMessages.UpgradePlaybookRequest.newBuilder()
                    .setPlaybookId(event.playbookId)
                    .setRoomId(roomId)
                    .build()
            )
        }

    }

    /**
     * FAILED_PRECONDITION closes the screen with the server's message. Other errors offer to
     * leave, and the left button only closes the dialog.
     */
    override fun onError2(throwable: ErrorHandler.ApiException2) {
        if (throwable.code == Status.FAILED_PRECONDITION.code.value()) {
            LogHelper.logError(throwable.message)
            ToastUtils.showToast(throwable.message)
            finish()
            return
        }
        DialogUtils2.showListenerDialog(
            this@WaitRoomActivity,
            getString(R.string.error_net_staet_tips),
            object : DialogButtonListener {
                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                    return false
                }

                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                    stopGameStream()
                    finish()
                    return false
                }

            }
        )
    }

    /**
     * Releases in this order: animation player, second dialog, URL listener, download, event bus,
     * battery receiver, contact observer, chat room and service. Voice and the online state are
     * left alone while another screen takes over.
     */
    override fun onDestroy() {
        gameSession = null
        animPlayer?.release()
        if (dialog2?.isShowing == true) {
            dialog2?.dismiss()
        }

        networkListener?.let {
            UrlInterceptor.getInstance().removeListener(it)
        }

        downloadModule?.unRegister()
        EventBusUtils.unregister(this)
        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver)
        }
        observeRecentContact(false)
        exitChatRoom()
        unbindGameService()
        if (!isEnteringPrepare) {
            leaveVoiceChannel()
            // The online state goes back to plain online, with no room.
            NimClientUtils.publishOnlineState("", OnlineStateCode.Online)
        }
        super.onDestroy()
    }

}
