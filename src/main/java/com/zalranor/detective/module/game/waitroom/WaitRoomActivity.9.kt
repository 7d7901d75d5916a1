package com.zalranor.detective.module.game.waitroom

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ExceptionReporter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.CommonProto
import com.zalranor.detective.R
import com.zalranor.detective.Room
import com.zalranor.detective.base.BaseGamingActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.StartStopCallback
import com.zalranor.detective.model.event.PlaybookPurchaseEvent
import com.zalranor.detective.model.handler.DefaultMessageHandler
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.net.download.aria.SingleDownloadModule
import com.zalranor.detective.model.source.bean.HQAudioBean
import com.zalranor.detective.model.source.bean.RoomPlayerBean
import com.zalranor.detective.model.source.response.GiftData
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.gaming.broadcast.BatteryBroadCastReceiver
import com.zalranor.detective.module.game.gaming.giftfragment.CommonGiftFragment
import com.zalranor.detective.module.game.services.GameStreamService
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.UrlInterceptor
import com.zalranor.detective.utils.audio.RtcListener
import com.zalranor.detective.utils.audio.UserIdentity
import com.zalranor.detective.utils.audio3.VoiceProviderManager
import com.zalranor.detective.utils.extract.PlayBookManager
import com.zalranor.detective.utils.log.LogHelper
import com.zalranor.detective.utils.netease.NimClientUtils
import com.zalranor.detective.view.animplayer.AnimPlayer
import com.netease.nim.uikit.api.model.main.OnlineStateCode
import io.grpc.Status
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaitRoomActivity : BaseGamingActivity(), WaitRoomContract.WaitRoomPresenterView {

    companion object Launcher {
        fun createIntent(context: Context, roomId: String): Intent {
            val intent = Intent(context, WaitRoomActivity::class.java)
            intent.putExtra("roomId", roomId)
            return intent
        }
    }

    private var giftList: List<GiftData>? = null

    private var dataRepository: DefaultMessageHandler? = null

    private var playBookDetail: PlayBookDetailResponse? = null
    private var giftFragment: CommonGiftFragment? = null
    private var animPlayer: AnimPlayer? = null


    private val roomPlayers = arrayListOf<RoomPlayerBean>()

    private var batteryReceiver: BatteryBroadCastReceiver? = null
    private var presenter: WaitRoomContract.WaitRoomView? = null

    private var roomInfo: Room.RoomInfo? = null

    private var characterCount = 0

    override fun onImageSelected(path: String, lowQuality: Boolean) {
    }

    private var serviceConnection: ServiceConnection? = null

    private var gameStreamService: GameStreamService? = null
    private var helper: RtcListener? = null

    private var isEnteringPrepare = false

    val playerAdapter: PlayerAdapter by lazy {
        PlayerAdapter(object : onEmitListener {
            override fun onEmit(action: Int, vararg params: Any?) {
                if (action == 0) {
                    reconnectState(
                        GameStreamService.ConnectState(
                            playerAvailable = true,
                            ready = false,
                            speaking = true,
                            isLocked = pageState.isLocked,
                            roomId = roomId
                        )
                    )
                }
            }

            override fun destroy() {

            }

        })
    }

    val waitAdapter: WaitPlayerAdapter by lazy {
        WaitPlayerAdapter(object : onEmitListener {
            override fun onEmit(action: Int, vararg params: Any?) {
                if (action == 0) {
                    reconnectState(
                        GameStreamService.ConnectState(
                            playerAvailable = true,
                            ready = false,
                            speaking = true,
                            isLocked = pageState.isLocked,
                            roomId = roomId
                        )
                    )
                }
            }

            override fun destroy() {

            }

        })
    }

    private var networkListener: WaitUserCallback? = null
    private var dialog2: Dialog? = null

    private var roomId = ""

    private var selfUid = ""

    private val playerInfoList = arrayListOf<UserSettingResponse.PlayerInfo>()

    private var downloadModule: SingleDownloadModule? = null

    private var gameSession: StartStopCallback? = null

    override fun releaseResources() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wait_playbook_room
    }

    fun stopGameStream() {
        gameStreamService?.quitStream()
        PlayBookManager.getInstance().reset()
    }

    /**
     * The listener is detached before unbinding so that no more messages reach this activity. The
     * service is stopped only when not moving on to the prepare screen, because there the stream
     * is kept alive. Nothing happens if either the connection or the service is null.
     */
    private fun unbindGameService() {

        if (serviceConnection != null) {
            if (gameStreamService != null) {
                gameStreamService!!.registerListener(dataRepository, false)
                unbindService(serviceConnection!!)
                serviceConnection = null
                // Calling stopSelf while entering prepare would cut the stream the next screen
                // still needs.
                if (!isEnteringPrepare) {
                    gameStreamService!!.stopSelf()
                }
            }
        }
    }

    override fun onVoiceTokenReceived(token: String) {

        // This is posted to the UI thread because callers may be on a voice or network thread. The
        // stream is stopped and the activity finished right away, without waiting for the toast.
        runOnUiThread {
            // An empty token means no usable message came back, so a generic retry message is
            // shown.
            ToastUtils.showToast(if (TextUtils.isEmpty(token)) getString(R.string.error_net_retry) else token)
        }
        stopGameStream()
        finish()
    }

    override fun getVoiceConfig(): RtcListener {
        // The listener is created once and cached in helper through apply, so later calls get the
        // same instance.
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
                // Callbacks arrive off the main thread. The isFinishing guard drops events that
                // come in after the activity starts closing.
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    try {
                        handleRoomEvent(eventType, *data)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e)
                    }
                }
            }

            override fun onJoinChannelSuccess(channel: String, uid: String, elapsed: Int) {
                runOnUiThread {
                    if (isFinishing) {
                        return@runOnUiThread
                    }
                    // Joining the channel without a voice engine is treated as fatal, and the
                    // screen closes with an init error.
                    if (!VoiceProviderManager.getInstance().hasEngine()) {
                        onVoiceTokenReceived(getString(R.string.error_init_voice))
                        return@runOnUiThread
                    }
                    VoiceProviderManager.getInstance().applyVolumes()
                    setMuted(false)
                    dismissLoading(false)
                    VoiceProviderManager.getInstance().engine.setEnableSpeakerphone(1)
                    // The mute-all button becomes clickable only once the channel has been joined.
                    findViewById<ImageView>(R.id.ivMuteAll).isClickable=true
                }
            }

            override fun onUserJoined(uid: String, elapsed: Int) {

            }

            override fun onUserOffline(uid: String, reason: Int) {
            }

            override fun onAudioVolumeIndication(volumes: List<UserIdentity>) {
                runOnUiThread {
                    // presenter is checked because volume reports can arrive before it is set or
                    // after teardown.
                    if (isFinishing || isDestroyed || null == presenter) {
                        return@runOnUiThread
                    }
                    volumes.forEach { identityBean ->
                        // uid "0" stands for the local user
                        val uid = if (identityBean.uid == "0") selfUid else identityBean.uid
                        playerAdapter.doSpeaking(uid, identityBean.kind)
                        waitAdapter.doSpeaking(uid, identityBean.kind)
                        // A tip is shown for a speaker whose volume level is above characterCount,
                        // when the local user is a player or waiting, and the speaker is in
                        // neither list.
                        if (identityBean.kind > characterCount && (playerUids.contains(selfUid) || waitUids.contains(
                                selfUid
                            )) && !playerUids.contains(uid) && !waitUids.contains(uid)
                        ) {
                            presenter?.showTips(chatRoomId, uid)
                        }
                    }
                }
            }

            override fun onAudioMixingStateChanged(state: Int, errCode: Int) {
                VoiceProviderManager.getInstance().setSongState(state)
            }
        }.apply { helper = this }
    }

    /**
     * Runs on the main thread, called from onEvent, where any exception is caught and reported.
     * Positional args are cast without checks, so a payload with the wrong shape throws there
     * instead of crashing the activity.
     */
    private fun handleRoomEvent(eventType: Int, vararg args: Any?) {
        when (eventType) {
            7 -> {
                // Event 7 carries a numeric uid in args[0] and the muted flag in args[1]. The uid
                // is turned into a string to match PlayerInfo.uid.
                updateMuteState((args[0] as Int).toString(), args[1] as Boolean)
            }

            13 -> runOnUiThread(ReconnectTipsTask)

            // Event 11 reads the quality level from args[1]. Levels 1 and 2 show high, 3 and 4
            // show middle, and 0, 5 and 6 show low. Any other value leaves the icon as it is.
            11 ->
                when (args[1] as Int) {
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
     * Only the first player with a matching uid is updated. Entries with a null playerInfo are
     * skipped. The level-0 speaking call clears that player's speaking indicator.
     */
    private fun updateMuteState(uid: String, muted: Boolean) {
        for (player in roomPlayers) {
            if (player.playerInfo == null) {
                continue
            }
            val playerInfo = player.playerInfo!!
            if (playerInfo.uid == uid) {
                player.muted = muted
                playerAdapter.doSpeaking(uid, 0)
                waitAdapter.doSpeaking(uid, 0)
                break
            }
        }
    }

    /**
     * A timeout shows mute-all as active and mutes every row. A normal dismissal shows it as
     * inactive and leaves the rows alone.
     */
    override fun dismissLoading(byTimeout: Boolean) {
        super.dismissLoading(byTimeout)
        findViewById<ImageView>(R.id.ivMuteAll).setImageResource(
            if (byTimeout)
                R.drawable.ic_wait_mute_all_active
            else R.drawable.ic_wait_mute_all_unactive
        )
        if (byTimeout) {
            playerAdapter.muteAll()
            waitAdapter.muteAll()
        }

    }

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

    override fun onSuccess2(response: CommonProto.GeneralResponse) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlaybookPurchaseEvent) {
        if (event.playbookId.equals(PlayBookManager.getInstance()
                .userTitle)
        ) {
            presenter?.showMessage(event.playbookId)
        }
        // The upgrade request is sent only when the local uid equals the room name, the purchase
        // category is 1, and the playbook is the one loaded here.
        if (selfUid == roomInfo?.name && event.cate == 1 && event.playbookId == this.playBookDetail?.id) {
            presenter?.showRoomEvent(
                Room.UpgradePlaybookRequest.newBuilder()
                    .setPlaybookId(event.playbookId)
                    .setRoomId(roomId)
                    .build()
            )
        }

    }

    override fun onError2(throwable: ErrorHandler.ApiException2) {
        // A FAILED_PRECONDITION status closes the screen at once with the server message. Any
        // other error asks the user first, and only the right button leaves.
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
     * Teardown order matters here. Listeners and receivers are removed before the game service is
     * unbound. The voice channel is left and online state published only when not going to
     * prepare, so that transition keeps voice alive.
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
        // batteryReceiver is checked for null because unregisterReceiver throws for a receiver
        // that was never registered.
        if (null != batteryReceiver) {
            unregisterReceiver(batteryReceiver)
        }
        observeRecentContacts(false)
        exitChatRoom2()
        unbindGameService()
        if (!isEnteringPrepare) {
            leaveVoiceChannel()
            NimClientUtils.publishOnlineState("", OnlineStateCode.Online)
        }
        super.onDestroy()
    }
}
