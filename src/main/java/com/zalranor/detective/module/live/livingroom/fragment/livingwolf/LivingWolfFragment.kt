package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.InputType
import android.widget.ImageView
import android.widget.TextView
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WolfMuteResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.LivingActivity
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionsFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.campaign_users.CampaignUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.darknight.DarkNightFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.OnRoomBgChangeListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.PkUserAdapter
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity
import com.zalranor.detective.module.live.livefans.LiveFansActivity
import android.app.Dialog
import android.view.View
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.module.common.commonwebviewfragnent.CommonWebviewDialog
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import kotlinx.android.synthetic.main.fragment_living_wolf.*
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.OnlineUserItem
import com.zalranor.detective.module.live.livingroom.fragment.applylist.MicCountProvider
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import android.graphics.Typeface
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.model.source.bean.signalbean.MultiIdxUserBean
import com.zalranor.detective.view.layoutmanager.WDGameLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalranor.detective.model.source.bean.WolfPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.IdxUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfDeadResponse
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfSeatListener
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_living_wolf.view.*
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfGameResultResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalWolfVoteResultResponse
import com.zalranor.detective.model.source.bean.signalbean.WolfIdxBean
import com.zalranor.detective.model.source.response.WolfCampaignBean
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPlayerProvider
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult.WolfGameResultData
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.gameresult.WolfGameResultFragment
import com.zalranor.detective.view.StrokeTextView
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.fragment.app.Fragment
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.source.bean.WolfVoteUser
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfPhaseListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.voteresult.WolfVoteResultFragment
import android.animation.AnimatorSet
import com.zalranor.detective.model.source.response.LiveWolfSeerResultResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.purcahserole.PurchaseRoleFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.fragment.roleinfo.RoleInfoFragment
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog
import android.text.TextUtils
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.utils.audio3.VoiceManager
import android.net.Uri
import com.velvivik.base.utils.EventBusUtils
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.BgmSongEvent
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse
import com.zalranor.detective.model.source.response.LivingSongItemResponse
import com.zalranor.detective.module.live.livingroom.callbacks.BroadcasterListener
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse
import com.zalranor.detective.model.source.response.LiveRankItemResponse
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity

// Living-room screen for the wolf game.
class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {

    /**
     * Becomes true on the first onBroadcastersLoaded, so the status and role load runs once per
     * cycle. onUserLevel ignores voice levels until then. onRoomDetailUpdated clears it when
     * gameStarted is set, so the next broadcaster load repeats the status request.
     */
    private var gameRunning: Boolean = false
    /**
     * Selects what tvUseSkill, tvGiveUp and seat taps do. Values 0 to 5 are set by showWolfView,
     * showGuardView, showSeerView, showNormalView (3 and 4) and showShooterView. Values 6 to 8
     * come from setSkillMenu. Value 10 means no skill, so use and give-up match no case and seat
     * taps fall through to taking or inspecting a seat.
     */
    private var skillState = 0
    /**
     * 0 hides ivMicOrder, 1 shows the unordered icon and 2 the ordered icon. updateWolfStatus
     * writes it and compares first, so the image is reloaded only on a change. The ivMicOrder tap
     * sends toggleMute with 1 only from state 1.
     */
    private var micOrderState = 0
    /**
     * Holds the isDay value last passed to setSpeakEnabled. isSpeakEnabled returns it, and the
     * mute-all button refuses to act while it is true.
     */
    private var isRoundOver = false
    /**
     * Set by onRefresh and cleared on every status change in showWolfStatus. While it is true,
     * showNormalView skips the witch save prompt, and initData loads broadcasters only if it is
     * already true.
     */
    private var isGameStarted = false
    /**
     * True while the RoleInfoFragment card opened by toggleRoleInfo is showing, so the card is
     * added once and removed only if it was added.
     */
    private var nightVoiceShown = false
    /**
     * True once the dark_night fragment has been handed to the activity. setSkillState and the
     * fragment's empty callback write it, and leaving status 3000 removes the fragment and resets
     * the flag.
     */
    private var darkNightShown = false
    /**
     * Counts turn-card flips in playTurnAnimation; its parity picks the start angle, so successive
     * flips alternate direction.
     */
    private var lastAliveCount = 0
    /**
     * Taken from the activity in initData, then replaced by each onRoomDetailUpdated. The
     * settings, notice, bgm and seat-count checks all read it.
     */
    private var roomDetail: LiveRoomDetailResponse? = null
    private var applyListFragment: ApplyListDFragment? = null
    private var wolfPresenter: LivingWolfContract.Presenter? = null
    private var onlineUsersFragment: OnlineUsersFragment? = null
    /**
     * Last status applied by showWolfStatus. Seat taps, tryToggleVoice, isMicOn and the vote
     * dialogs read turn, guard and sheriff fields from it. While it is null, the next
     * showWolfStatus counts as a first sync.
     */
    private var wolfStatus: WolfStatusResponse? = null
    /**
     * Rotates the bgm icon. updateBgmPlayback builds it lazily, and onDestroyView cancels and
     * drops it, so a new view gets a fresh animator bound to its own icon.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Endless rotation of the warrant shine. showWarrant cancels the previous one before starting
     * another, and onDestroyView cancels it too.
     */
    private var warrantAnimator: ObjectAnimator? = null
    /**
     * Time of the last emotion sent, used by the five-second throttle in emotionsListener.
     */
    private var lastActionTime: Long = 0
    private var muted = false
    /**
     * The mute-all button sets this to true when the player was not speaking. setSpeakEnabled
     * passes forceSpeak or isDay to dismissLoading.
     */
    private var forceSpeak = false
    private var lotteryResultFragment: LotteryCallback? = null
    private var darkNightFragment: DarkNightFragment? = null
    /**
     * Role list from showWolfRoles. When it is null or empty, onBroadcastersLoaded requests status
     * and roles together. While it is null, status 1001 stops rendering early.
     */
    private var wolfRoles: ArrayList<WolfRoleResponse>? = null
    private var campaignShown = false
    /**
     * Mirrors the room's is_free_broadcast flag through updateRoomDetail. When true, seat taps and
     * the mic button take seats directly instead of going through the apply list, and
     * checkApplyStatus drops the pending list.
     */
    private var isFreeBroadcast = false
    private var pkShown = false
    private var statusLoaded = false
    private var wolfAdapter: WolfAdapter? = null
    private var roleTitleView: TextView? = null
    private var deadUserAdapter: DeadUserAdapter? = null
    /**
     * Previous mute flags, compared in updateMuteState so that a toast appears only on a change.
     * onProgress can clear it when the mode switches.
     */
    private var muteResponse: WolfMuteResponse? = null
    private var pkUserAdapter: PkUserAdapter? = null
    private var campaignUsersFragment: CampaignUsersFragment? = null
    /**
     * Consumed by onStart: any value of 0 or more is decremented and triggers postSeatLayout. So
     * setCountdown(0) buys exactly one extra seat-layout pass on the next start.
     */
    private var countdown = 0
    private var currentTab: Int = 0
    /**
     * Given to showEmotions from the emoji button; it sends the picked emotion through the
     * activity and closes the picker.
     */
    private val emotionsListener = object : EmotionSelectListener {
        override fun onEmotionSelected(emotion: LiveEmotionItemResponse) {
            // Limits emotions to one every 5 seconds outside debug mode
            if (System.currentTimeMillis() - lastActionTime < 5000 && !AppConstants.httpDebugMode) {
                ToastUtils.showToastResId(R.string.send_emotion_too_much)
                return
            }
            // The timestamp is taken before the activity check, so a tap while the activity is
            // finishing still starts the wait. Example: after a send at t=0, a tap at t=3000 ms is
            // refused and one at t=5000 ms passes.
            lastActionTime = System.currentTimeMillis()
            mActivity?.apply {
                if (!isFinishing) sendEmotion(emotion)
            }
            emotionsFragment?.apply { if (isVisible) dismiss() }
        }
    }
    /**
     * Callbacks for the settings dialog opened from ivRoomSetting; openRoomInfo is also reused by
     * the room-name tap.
     */
    private val roomBgListener = object : RoomSettingListener() {
        override fun selectLockedVoiceMode() {
            // The voice-mode dialogs open only while the current user has a seat index, because
            // isFullScreen reduces to votePresenter.indexOfUid(userId) >= 0.
            if (isFullScreen() && isAdded) {
                VoiceModeFragment.newInstance(1)
                    .show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun selectFreeVoiceMode() {
            if (isFullScreen() && isAdded) {
                VoiceModeFragment.newInstance(0)
                    .show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun openRoomInfo() {
            if (!isAdded) return
            // The Int literal picks the Int overload of setCountdown, which sets the countdown
            // field, not the on-screen timer. On returning, onStart sees 0, drops it to -1 and
            // runs postSeatLayout once.
            setCountdown(0)
            // Always switches back to tab 0 before opening room info, and falls back to an empty
            // extra when votePresenter is absent or returns null.
            startActivity(RoomInfoActivity.newIntent(activity, getRoomId(), votePresenter?.getHostUid().orEmpty()))
        }

        override fun openRoomBackground() {
            // No dialog opens until room detail exists, which also makes the !! below hold.
            if (getRoomDetail() == null) return
            RoomBgUpdateFragment.newInstance(getRoomId(), getRoomDetail()!!.background_img_url).apply {
                setListener(object : OnRoomBgChangeListener {
                    // Shows the previewed image on ivRoomBg without changing roomDetail.
                    override fun applyRoomBg(previewUrl: String) {
                        this@LivingWolfFragment.showBackground(
                                this@LivingWolfFragment.view?.findViewById<ImageView>(R.id.ivRoomBg), previewUrl)
                    }

                    override fun showRoomBgs() {
                        this@LivingWolfFragment.backgroundUrl = null
                    }

                    // After a failed change, the room's saved background_img_url is put back on
                    // ivRoomBg, if room detail exists.
                    override fun showRoomBgError() {
                        this@LivingWolfFragment.backgroundUrl = null
                        if (this@LivingWolfFragment.getRoomDetail() != null) {
                            this@LivingWolfFragment.setRoomBackground(
                                    this@LivingWolfFragment.view?.findViewById<ImageView>(R.id.ivRoomBg),
                                    this@LivingWolfFragment.getRoomDetail()!!.background_img_url)
                        }
                    }
                })
            }.show(childFragmentManager, "RoomBgUpdateFragment")
        }

        override fun openSystemMessage() {
            startActivity(LiveFansActivity.newIntent(activity, getRoomId()))
        }

        override fun setRoomPassword() {
            val config = FloatEditorConfig.Builder()
                    .setTitleRes(R.string.set_pwd)
                    .setHintRes(R.string.please_input_four_num_pwd)
                    .setSubmitTextRes(R.string.affirm)
                    .setMaxLength(4)
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .build()
            FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                override fun onSubmit(content: String) {
                    // setMaxLength(4) caps the input, so only exactly four digits get through:
                    // "123" shows the hint toast again, and "1234" is sent.
                    if (content.length < 4) {
                        ToastUtils.showToastResId(R.string.please_input_four_num_pwd)
                    } else {
                        val bean = LiveUpdateRoomBean().apply {
                            // The password and the modified flag travel in the same bean handed to
                            // updateRoom.
                            setPassword(content)
                            setPassword_modified(true)
                        }
                        // The room update goes through wolfPresenter, so nothing is sent when it has
                        // not been set.
                        wolfPresenter?.updateRoom(getRoomId(), bean)
                    }
                }
            })
        }

        override fun openVolumePopup() {
            mActivity.showVolumePopup()
        }

    }

    companion object {
        /**
         * The room id travels in the arguments under "roomId" and is read back in initData.
         */
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }

        //status in wolf room
        const val FREE_STATE = 0
        /**
         * READY_STATE and IN_GAME_STATE are the values that isMicOn and isVideoOn test roomState
         * against.
         */
        const val READY_STATE = 1
        const val IN_GAME_STATE = 2
    }

    private var isInitialized = false
    private var isPlaying = false
    private var isWaiting = false
    private var lastTime: Long = 0
    /**
     * Seat chosen for the current skill, or -1 for none. Seat taps set it, resetSelectedIndex
     * clears it, and refreshRoleState shows the use button only when it is 0 or more.
     */
    private var selectedIndex = -1
    private var targetIndex = -1

    // Routes taps on the room controls to the presenter, dialogs and other screens.
    private val clickListener = object : OnNoDoubleClickListener2(20) {


        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                // Undo acts only in status 2013 and only after a confirmation; both buttons are
                // passed along with the request.
                R.id.tvUndo -> {

                    when {
                        gameStatus == 2013 -> DialogUtils2.showListenerDialog(hostContext,
                                StringHelper.getResourceString(R.string.confirm_undo_campaign),
                                object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                        wolfPresenter?.undoCampaignCard(roomId, tvUndo, tvFinishTurn)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                        return false
                                    }

                                })
                    }
                }
                R.id.tvFinishTurn -> {
                    // Status 2013 ends a campaign statement; every other status ends an ordinary
                    // statement.
                    if (gameStatus == 2013) {
                        wolfPresenter?.finishCampaignStatement(roomId)
                    } else
                        wolfPresenter?.finishStatement(roomId)
                }
                R.id.tvRoomName -> {
                    when {
                        // Room info opens only when isLandscapeMode holds, that is, when
                        // votePresenter reports the user as first player, target uid or manager.
                        isLandscapeMode() -> roomBgListener.openRoomInfo()

                    }
                }

                R.id.llWolfExplose -> {
                    // showWolfStatus shows this button only in mode 10, for an alive role-3 player
                    // during status 2003 or 2013. The exposure is sent only after confirmation.
                    DialogUtils2.showListenerDialog(hostContext, loadString(R.string.confirm_wolf_explose),
                            object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                    wolfPresenter?.exposeSelfAsWerewolf(roomId)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                    return false
                                }
                            })
                }

                R.id.ivMuteSelf -> {
                    tryToggleVoice()
                }


                R.id.tvRoomUserAmount -> {
                    showOnlineUsers()
                }
                R.id.ivRoomGift -> {
                    livingActivity?.sendGiftNoUser("")

                }

                R.id.ivSendMessage, R.id.ivSendMsg -> {
                    // isLoading mirrors the room's isMute_user_chat flag from onRoomDetailUpdated,
                    // and hasUserBanned is true for users with a seat index. So while public chat
                    // is muted, only seated users may send.
                    if (isLoading && !hasUserBanned(userId)) {
                        ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs)
                        return
                    }
                    // Public messages are limited to 150 characters and sent with type 1.
                    val config = FloatEditorConfig.Builder()
                            .setTitleRes(R.string.send_msg)
                            .setHintRes(R.string.Say_something)
                            .setSubmitTextRes(R.string.send_a)
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .setMaxLength(150).build()
                    FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            wolfPresenter?.sendLiveMessage(roomId, 1, content)
                        }
                    })
                }

                R.id.tvApplyList -> {
                    showApplyList()
                }

                R.id.tvRoomUpperMic -> {
                    // Seat state is unknown until votePresenter exists, so the tap only shows a
                    // loading toast.
                    if (votePresenter == null) {
                        ToastUtils.showToastResId(R.string.is_loading)
                        return
                    }
                    // In free-broadcast rooms, an unseated user takes a seat directly with index
                    // -1, where seat taps pass a concrete index; a seated user leaves.
                    if (isFreeBroadcast) {
                        if (votePresenter!!.getCurrentPlayer() == null)
                            wolfPresenter?.fetchBroadcaster(roomId, -1)
                        else wolfPresenter?.leaveSeat(roomId)
                    } else {
                        // In apply-based rooms, an unseated user already in the pending list
                        // (containsUid) reopens the apply list, and one who is not only resets
                        // targetIndex; a seated user leaves the seat.
                        if (votePresenter!!.getCurrentPlayer() == null) {
                            if (votePresenter!!.containsUid(userId)) {
                                showApplyList()

                            } else targetIndex = -1
                        } else wolfPresenter?.leaveSeat(roomId)
                    }
                }


                R.id.ivRoomEmoji -> {
                    showEmotions(emotionsListener, hasUserBanned(userId))

                }

                R.id.ivRoomSetting -> {
                    // The settings dialog needs room detail for name, tag, session limit and
                    // password state, so nothing opens before it arrives.
                    roomDetail?.let {
                        showSettingDialog(roomId, it.name, it.tag,
                                currentMode, it.sessions_limit, roomBgListener,
                                isFreeBroadcast, it.isHas_password)
                    }
                }


                R.id.tvRoomNoticement -> {
                    // The room rule text is shown as the announcement; with no roomDetail the body
                    // is null.
                    DialogUtils2.showSimpleConfirmDialog(activity,
                            StringHelper.getResourceString(R.string.room_announcement),
                            roomDetail?.rule, StringHelper.getResourceString(R.string.affirm))
                }
                R.id.tvUseSkill -> {
                    // Dispatches on skillState as last set by showWolfStatus or setSkillMenu.
                    // Cases 0, 1, 2, 4 and 5 take their number argument from
                    // votePresenter.getRoleCount() and do nothing until votePresenter exists. Case
                    // 3 sends "1" as the second witch value, and case 4 sends "1" as the third.
                    // Example: after showGuardView sets 1, a tap calls useBodyguardSkill with the
                    // role count.
                    when (skillState) {
                        0 -> {
                            if (votePresenter != null) {
                                selectedIndex = -1
                                wolfPresenter?.useWerewolfSkill(roomId, votePresenter!!.getRoleCount())
                            }
                        }
                        1 -> {
                            votePresenter?.let {
                                wolfPresenter?.useBodyguardSkill(roomId, it.getRoleCount())

                            }
                        }
                        2 -> {
                            votePresenter?.let {
                                wolfPresenter?.loadSeerResult(roomId, it.getRoleCount())

                            }
                        }
                        3 -> {
                            wolfPresenter?.useWitchSkill(roomId, 1, "1", null, null)
                        }
                        4 -> {
                            votePresenter?.let {
                                wolfPresenter?.useWitchSkill(roomId, 2, null, "1", it.getRoleCount().toString())
                            }
                        }
                        5 -> {
                            votePresenter?.let {
                                wolfPresenter?.useHunterSkill(roomId, it.getRoleCount())

                            }
                        }
                        6 -> {
                            // Transfer needs a seat tapped while skillState is 6, and seat taps
                            // set selectedIndex only for alive, occupied seats.
                            if (selectedIndex >= 0) {
                                wolfPresenter?.transferSheriffBadge(roomId, selectedIndex, tvUseSkill, tvGiveUp)
                            }
                        }
                        7 -> {
                            wolfPresenter?.raiseCampaignCard(roomId, tvUseSkill, tvGiveUp)
                        }
                        8 -> {
                            // Use sends order 0 and give-up sends order 1, matching the two
                            // literal labels that setSkillMenu(2016) puts on these buttons.
                            wolfPresenter?.setSheriffOrder(roomId, 0)
                        }
                    }
                }

                R.id.tvGiveUp -> {
                    // Declines the current skill. Most cases clear the highlighted seat first and
                    // send -1 or "0" in place of a target or acceptance.
                    when (skillState) {
                        0 -> {
                            resetSelectedIndex()
                            wolfPresenter?.useWerewolfSkill(roomId, -1)
                        }
                        1 -> {
                            resetSelectedIndex()
                            wolfPresenter?.useBodyguardSkill(roomId, -1)
                        }
                        2 -> {
                            resetSelectedIndex()
                            wolfPresenter?.loadSeerResult(roomId, -1)
                        }
                        3 -> {
                            resetSelectedIndex()
                            // Only the witch save decline re-enables the option flag before
                            // sending.
                            setOptionEnabled(true)
                            wolfPresenter?.useWitchSkill(roomId, 1, "0", null, null)
                        }
                        4 -> {
                            resetSelectedIndex()
                            wolfPresenter?.useWitchSkill(roomId, 2, null, "0", null)
                        }
                        5 -> {
                            resetSelectedIndex()
                            wolfPresenter?.useHunterSkill(roomId, -1)

                        }
                        6 -> {
                            // Destroying the badge needs confirmation, then sends
                            // transferSheriffBadge with seat -1.
                            DialogUtils2.showListenerDialog(hostContext,
                                    loadString(R.string.confirm_destroy_police),
                                    object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                            wolfPresenter?.transferSheriffBadge(roomId, -1, tvUseSkill, tvGiveUp)
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                            return false
                                        }

                                    })
                        }
                        7 -> {
                            // Giving up the campaign only hides both buttons after confirmation;
                            // no request is sent.
                            resetSelectedIndex()
                            DialogUtils2.showListenerDialog(hostContext,
                                    StringHelper.getResourceString(R.string.confirm_giveup_campaign),
                                    object : DialogButtonListener {
                                        override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                            tvGiveUp.visibility = View.INVISIBLE
                                            tvUseSkill.visibility = View.INVISIBLE
                                            return false
                                        }

                                        override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                            return false
                                        }

                                    })
                        }
                        8 -> {
                            wolfPresenter?.setSheriffOrder(roomId, 1)
                        }
                    }
                }
                R.id.tvStart -> {
                    // The tapped view is passed along with the start request.
                    wolfPresenter?.startGame(roomId, v)
                }
                R.id.ivMore -> {
                    livingActivity?.openRecRoomDrawer()
                }

                R.id.llRoomBgm -> {
                    if (votePresenter != null) {
                        when {
                            // Only the user votePresenter treats as target uid can open the song
                            // list, and only once room detail supplies bgm_mode.
                            votePresenter!!.isTargetUid(userId) && roomDetail != null -> startActivity(LivingRoomSongsActivity.createIntent(activity, roomId, roomDetail!!.bgm_mode))
                        }
                    }
                }
                R.id.ivMicOrder -> {
                    when {
                        // micOrderState 1 maps to toggleMute with 1, and every other state maps to
                        // toggleMute with 0.
                        micOrderState == 1 -> {
                            wolfPresenter?.toggleMute(roomId, 1)
                        }
                        else -> {
                            wolfPresenter?.toggleMute(roomId, 0)
                        }
                    }
                }

                R.id.ivShareRoom -> {
                    // The share button triggers refreshUI, which reloads broadcasters and wolf
                    // status.
                    refreshUI()
                }


                R.id.ivGameEnd -> {
                    // showWolfStatus shows this button only to the owner while the status is not
                    // 0; ending the game needs confirmation.
                    DialogUtils2.showListenerDialog(activity, StringHelper.getResourceString(R.string.confirm_force_close_draw_game),
                            object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog?, v: View?): Boolean {
                                    wolfPresenter?.endGame(roomId)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog?, v: View?): Boolean {
                                    return false
                                }
                            })
                }
                R.id.ivWolf12Rules -> {
                    val dialog = CommonWebviewDialog.newInstance(ApiUrls.getWebUrl("/rules/twelve_werewolf"))
                    dialog.show(childFragmentManager, "CommonWebviewDialog")
                }
            }
        }

    }

    //region 成员变量
    private var roomId = ""
    /**
     * Day number from the latest status, copied in showWolfStatus.
     */
    private var days = -1
    /**
     * Turn index from the previous status. A change replays the turn card and its texts during
     * speaking phases.
     */
    private var currentTurnIdx = -1
    /**
     * Id of the status response last seen. A new id clears seat highlights and closes a stored
     * game-result dialog.
     */
    private var selectedUid = ""
    private var isRefreshing = false
    private var isShowing = false
    private var isHandled = false
    /**
     * Room mode, defaulting to 6. isOtherMode accepts only 6 and 10. Mode 10 enables the rules
     * button, the explode button and sheriff data in updateState, and hides ivMicOrder.
     */
    private var roleType = 6

    /**
     * Starts at -1, so the first status always counts as changed in showWolfStatus.
     */
    private var gameStatus = -1
    //endregion

    //region 按钮回调 Listener
    private val onlineUserListener = object : OnlineItemClickListener {
        override fun onItemClick(item: OnlineUserItem) {
            onNotice(item.id)

        }

    }

    /**
     * Lets the apply list ask votePresenter how many empty seats it finds.
     */
    private val applyCountProvider = object : MicCountProvider {
        override fun getEmptyMicCount(): Int {
            // Throws if votePresenter is still null when the count is asked for, unlike the other
            // callbacks, which fall back to a default.
            return votePresenter!!.findEmptyIndex()
        }

    }

    /**
     * Passed to LiveUserDialog by applyUserState. Its callbacks turn dialog actions into
     * wolfPresenter requests for this room and answer state questions from votePresenter.
     */
    private val wdgameListener = object : PlayerListView {
        override fun showMessage(uid: String, userName: String) {
            livingActivity?.let {
                if (!it.isFinishing && !it.isDestroyed) {
                    // The reply editor starts with "@name". If the submitted text still contains
                    // it, every occurrence is removed (escaped, so the name matches literally) and
                    // the target uid goes along as extra; otherwise a plain message is sent.
                    // Example: prefix "@Ann" and text "@Ann hi" send " hi" with the uid.
                    val prefix = "@$userName"
                    val extra = FloatEditorConfig.Builder()
                            .setTitleRes(R.string.send_msg)
                            .setInitialText(prefix)
                            .setSubmitTextRes(R.string.send_a)
                            .build()
                    FloatEditorDialog.start(activity, extra, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            if (content.contains(prefix)) {
                                wolfPresenter?.sendLiveMessageWithExtra(getRoomId(), 1, content.replace(Regex(Regex.escape(prefix)), ""), uid)
                            } else {
                                wolfPresenter?.sendLiveMessageWithExtra(getRoomId(), 1, content, null)
                            }
                        }
                    })
                }
            }
        }

        override fun isVoting(): Boolean {
            return votePresenter?.isManager(getRoomDetail()) ?: false
        }

        override fun isPlayerMuted(toIndex: Int): Boolean {
            return votePresenter?.let {
                toIndex <= it.getPlayerCount()
            } ?: false
        }

        // Returns null for a negative or out-of-range index. The return inside let exits the whole
        // function with that seat's player.
        override fun getBroadcaster(playerIndex: Int): BroadcastersResponse? {
            return if (playerIndex < 0) {
                null
            } else {
                votePresenter?.let {
                    if (playerIndex < it.getPlayerCount()) {
                        return it.getPlayers()[playerIndex].player
                    }
                    null
                }
            }
        }

        override fun showGift(giftUserBean: GiftUserBean, giftUid: String) {
            livingActivity?.sendGift(giftUserBean, giftUid)

        }

        override fun removePlayer(playerIndex: Int) {
            wolfPresenter?.changeSeatState(getRoomId(), playerIndex)
        }

        override fun updateMute(playerIndex: Int, liveMuteBean: LiveMuteBean) {
            wolfPresenter?.setMute(getRoomId(), playerIndex, liveMuteBean)
        }

        override fun updateCountdown(playerIndex: Int, countdownBean: LiveCountdownBean) {
            wolfPresenter?.setCountdown(getRoomId(), playerIndex, countdownBean)
        }

        override fun showVoteResult(uid: String, index: Int) {
            wolfPresenter?.updateSeatInfo(getRoomId(), uid, index)
        }

        override fun showPlayerState(uid: String, playerIndex: Int, state: Int) {
            wolfPresenter?.updateSeatSetting(getRoomId(), uid, playerIndex, state)
        }

        override fun showPlayers(baseSelectEntities: List<SelectItem>, uid: String) {
            showBanDialog(baseSelectEntities, uid)
        }

        override fun updatePlayer(playerIndex: Int) {
            wolfPresenter?.sendRequest(getRoomId(), playerIndex)
        }

        override fun isReadyToVote(): Boolean {
            // Voting readiness is false until votePresenter exists.
            return votePresenter?.isFirstPlayer(userId) ?: false
        }

        override fun isUserMuted(uid: String): Boolean {
            return votePresenter?.isTargetUid(uid) ?: false
        }

    }

    //endregion

    override fun initViews() {
        // Pads the content below the status bar.
        clContent.setPadding(0, StatusBarUtils.getStatusBarHeight(hostContext), 0, 0)
        ivBack.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                AnalyticsTracker.trackInteractiveRoomQuit(getRoomId())
                mActivity?.onBackPressed()
            }

        })
        rvPlayers.layoutManager = WDGameLayoutManager()
        rvPlayers.setHasFixedSize(true)
        // Every touch on the seat list is also fed to the fragment's onTouchEvent, while returning
        // the default result leaves the list's own handling unchanged.
        rvPlayers.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                this@LivingWolfFragment.onTouchEvent(e)
                return super.onInterceptTouchEvent(rv, e)
            }
        })

        tvRoomUserAmount.setOnClickListener(clickListener)
        llWolfExplose.setOnClickListener(clickListener)
        tvRoomName.setOnClickListener(clickListener)

        ivMuteSelf.setOnClickListener(clickListener)
        ivRoomGift.setOnClickListener(clickListener)
        ivSendMessage.setOnClickListener(clickListener)
        ivSendMsg.setOnClickListener(clickListener)
        tvApplyList.setOnClickListener(clickListener)
        tvRoomUpperMic.setOnClickListener(clickListener)
        ivRoomSetting.setOnClickListener(clickListener)
        ivRoomEmoji.setOnClickListener(clickListener)
        ivMicOrder.setOnClickListener(clickListener)
        ivGameEnd.setOnClickListener(clickListener)
        ivMore.setOnClickListener(clickListener)
        ivShareRoom.setOnClickListener(clickListener)

        llRoomBgm.setOnClickListener(clickListener)
        tvRoomNoticement.setOnClickListener(clickListener)


        tvStart.setOnClickListener(clickListener)
        tvGiveUp.setOnClickListener(clickListener)
        tvUseSkill.setOnClickListener(clickListener)
        tvUseSkill.setText(loadString(R.string.use))
        tvGiveUp.setText(loadString(R.string.giveup))
        tvStart.setText(loadString(R.string.start))


        tvRoleSkill.typeface = Typeface.createFromAsset(hostContext.assets, "fonts/wolf_title.ttf")
        tvFinishTurn.setOnClickListener(clickListener)
        tvUndo.setOnClickListener(clickListener)

        ivWolf12Rules.setOnClickListener(clickListener)




        // Gives these buttons a scale-down effect while pressed.
        ClickUtils.applyPressedViewScale(
            ivMore,
            tvFinishTurn,
            tvStart,
            tvGiveUp,
            tvUseSkill,
            ivBack,
            ivMuteAll,
            ivWolf12Rules
        )
        // Mute-all is refused while isSpeakEnabled is true. Otherwise forceSpeak records whether
        // the player was not speaking. A player with no voice connection who is not speaking gets
        // ivMuteSelf clicked, which runs tryToggleVoice. The loading state is then dismissed
        // according to whether the player is speaking.
        ivMuteAll.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isSpeakEnabled()) {
                    ToastUtils.showToastResId(R.string.can_not_mute_mode)
                } else {
                    if (mActivity != null) {
                        forceSpeak = !mActivity.isPlayerSpeaking()
                    }
                    mActivity?.let {
                        if (!it.isVoiceConnected() && !it.isPlayerSpeaking()) {
                            ivMuteSelf.performClick()
                        }
                        it.dismissLoading(!it.isPlayerSpeaking())
                    }
                }
            }

        })

        // Kept for the role skill title, which initViews also gives the custom wolf font.
        roleTitleView = view?.findViewById(R.id.tvRoleSkill)
        initDeadUsers()
        tvUndo.text = loadString(R.string.undo_campaign)
        tvFinishTurn.text = loadString(R.string.voice_complete)
    }

    private var gameStage = 0
    private var inGame = false
    private var isRoleShown = false
    private var isPkShown = false
    private var isMuteChecked = false
    /**
     * Builds the dead-player grid with one column; onPlayerDead later sets the span count to fit
     * the number of dead players.
     */
    private fun initDeadUsers() {
        rvDead.layoutManager = GridLayoutManager(hostContext, 1)
        val deadUsers = mutableListOf<MultiIdxUserBean>()
        val adapter = DeadUserAdapter(deadUsers)
        adapter.bindToRecyclerView(rvDead)
        deadUserAdapter = adapter
    }

    /**
     * Checks in order: the user must hold a seat; when gameStage is 1 only role 3 may talk; when
     * gameStage is 2 only the player whose seat idx equals the status turn_idx may talk; a player
     * muted by the host is refused. If all pass, it mutes when voice is connected and unmutes when
     * it is not.
     */
    private fun tryToggleVoice() {
        val votePresenter = this.votePresenter
        if (votePresenter == null || votePresenter.getCurrentPlayer() == null) return
        if (gameStage == 1) {
            val role = votePresenter.getCurrentRole()
            if (role == null || role.role != 3) {
                ToastUtils.showToastResId(R.string.can_not_voice_while_wolf)
                return
            }
        }
        if (gameStage == 2) {
            val status = wolfStatus
            if (status != null && status.turn_idx != (votePresenter.getCurrentPlayer() as BroadcastersResponse).idx) {
                ToastUtils.showToastResId(R.string.can_not_voice_while_not_your_turn)
                return
            }
        }
        if ((votePresenter.getCurrentPlayer() as BroadcastersResponse).isIs_muted) {
            ToastUtils.showToastResId(R.string.you_have_been_mute)
            return
        }
        muted = !mActivity.isVoiceConnected()
        mActivity.setMuted(muted)
    }

    /**
     * One OnlineUsersFragment is reused. If it is already added, the tap is ignored, so the dialog
     * is never shown twice.
     */
    private fun showOnlineUsers() {
        if (onlineUsersFragment == null) {
            onlineUsersFragment = OnlineUsersFragment.newInstance(roomId, 0)
        } else if (onlineUsersFragment?.isAdded == true) {
            return
        }
        onlineUsersFragment!!.setItemClickListener(onlineUserListener)
        onlineUsersFragment!!.show(childFragmentManager, "OnlineUsersFragment")
    }

    private fun showApplyList() {
        // Showing the list needs votePresenter to tell whether this account is the host, so it does
        // nothing until the presenter exists.
        if (votePresenter == null) return
        if (applyListFragment == null) {
            applyListFragment = ApplyListDFragment.newInstance(roomId, currentMode)
        } else if (applyListFragment?.isAdded == true) {
            return
        }
        // The host flag and the mic-count provider are set again on every show.
        applyListFragment!!.setHost(votePresenter!!.isTargetUid(userId))
        applyListFragment!!.setMicProvider(applyCountProvider)
        applyListFragment!!.show(childFragmentManager, "ApplyListDFragment")
    }

    fun getRoomId(): String {
        return roomId
    }

    fun getRoomDetail(): LiveRoomDetailResponse? {
        return roomDetail
    }

    /**
     * Order matters. The presenter is created first so setPresenter can fill wolfPresenter, which
     * initPlayerAdapter then reads with !!. The adapter and votePresenter must exist before
     * onRoomDetailUpdated, which returns at once while wolfAdapter is null.
     */
    override fun initData() {
        roomDetail = mActivity?.roomDetail
        // Mode 6 is the fallback when the activity has no room detail yet.
        roleType = roomDetail?.getMode() ?: 6
        // The presenter is created here and not kept; wolfPresenter is expected to be set through the
        // view contract.
        LivingWolfPresenter(this, roleType)
        arguments?.let {
            roomId = it.getString("roomId", "")
        }
        if (mActivity == null || roomDetail == null) {
            onError(loadString(R.string.error_state))
            return
        }
        // Registers this fragment for wolf signals on the activity before seat state is built.
        mActivity.bindWolfCallback(this)
        initPlayerAdapter()
        // roomDetail is set here, since the check above returns when it is null.
        onRoomDetailUpdated(roomDetail!!)
        if (isGameStarted) {
            wolfPresenter?.loadBroadcasters(roomId)

        }


    }

    /**
     * Pull-to-refresh marks the game as started, which hides the witch save prompt until the next
     * status change, and reloads the seats.
     */
    override fun onRefresh() {
        super.onRefresh()
        isGameStarted = true
        wolfPresenter?.loadBroadcasters(roomId)
    }

    fun isInGame(): Boolean {
        return inGame
    }

    fun getWolfAdapter(): WolfAdapter? {
        return wolfAdapter
    }

    private var votePresenter: WolfVotePresenter? = null
    private var isLocked = false
    private var counter = 0

    private var gameStarted = false

    /**
     * Reads wolfPresenter!!.disposables, so the presenter must already be set. Builds the seat
     * adapter on an empty list and wires seat taps, then creates votePresenter around the same
     * adapter; votePresenter stays null until this runs.
     */
    private fun initPlayerAdapter() {
        val players: ArrayList<WolfPlayerBean> = ArrayList()

        wolfAdapter = WolfAdapter(wolfPresenter!!.disposables, userId, hostContext, players)

        wolfAdapter!!.bindToRecyclerView(rvPlayers)

        wolfAdapter!!.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Ignores a tap whose position no longer exists in the seat list.
                if (getWolfAdapter() != null && getWolfAdapter()!!.itemCount > position) {
                    val playerBean = getWolfAdapter()!!.data[position] as WolfPlayerBean
                    when (view?.id) {
                        R.id.chvPlayer      -> {
                            when (skillState) {
                                // Werewolf pick: only occupied seats with alive_status 0 qualify.
                                // The mark is sent to the server, and the seat is highlighted and
                                // remembered.
                                0    -> {
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        //can vote for wolf
                                        wolfPresenter?.markWerewolfSkill(getRoomId(), position)
                                        votePresenter?.updateItem(position, skillState)
                                        selectedIndex = position
                                    }
                                }
                                1    -> {
                                    //can protect
                                    if (wolfStatus?.last_guarded_idx != null && wolfStatus!!.last_guarded_idx == position) {
                                        ToastUtils.showToastResId(R.string.can_not_guard_same_player)
                                        return
                                    }
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        votePresenter?.updateItem(position, skillState)
                                        selectedIndex = position
                                    }
                                }
                                2    -> {
                                    // The seer cannot pick their own seat.
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0 && !userId.equals(playerBean.uid)) {
                                        votePresenter?.updateItem(position, skillState)
                                        selectedIndex = position
                                    }
                                }
                                4, 5,
                                6    -> {
                                    if (playerBean.hasPlayers() && playerBean.alive_status == 0) {
                                        votePresenter?.updateItem(position, skillState)
                                        selectedIndex = position
                                    }
                                }
                                else -> {
                                    if (playerBean.player == null) {
                                        if (isFreeBroadcast) {
                                            wolfPresenter?.fetchBroadcaster(getRoomId(), playerBean.mIndex)
                                        } else {
                                            showConfirmApplyMic(playerBean.mIndex)
                                        }
                                    } else {
                                        applyUserState(playerBean.player!!.user.id, playerBean.player!!.idx)
                                    }
                                }
                            }
                        }
                        R.id.ivVoteHand     -> {
                            // The vote hand sends confirmVote in status 2014 and a plain vote
                            // otherwise.
                            if (gameStatus == 2014) {
                                wolfPresenter?.confirmVote(getRoomId(), position)
                            } else {
                                wolfPresenter?.vote(getRoomId(), position)
                            }
                        }
                    }
                }
            }
        })

        votePresenter = WolfVotePresenter(userId, wolfAdapter!!)
        // Selecting a seat while the skill panel is visible reveals the use button with its
        // default label.
        votePresenter!!.setSkillTargetCallback(object : WolfSeatListener {
            override fun onSeatSelected(position: Int, index: Int) {
                if (llSkill.visibility == View.VISIBLE) {
                    if (tvUseSkill.visibility != View.VISIBLE) {
                        tvUseSkill.visibility = View.VISIBLE
                        tvUseSkill.text = loadString(R.string.use)
                    }
                }
            }
        })
    }

    /**
     * Seats are updated first, then the buttons and the playback volume. Only the first load while
     * gameRunning is false requests wolf status, together with roles when none are cached.
     */
    override fun onBroadcastersLoaded(broadcastersResponses: List<BroadcastersResponse>) {

        votePresenter?.updatePlayers(broadcastersResponses, this)

        this.refreshPlayerInfo()

        onClose()

        if (!gameRunning) {
            gameRunning = true
            if (wolfRoles == null || wolfRoles!!.isEmpty()) {
                wolfPresenter?.loadStatusAndRoles(roomId)
            } else {
                wolfPresenter?.loadWolfStatus(roomId)
            }
        }
    }

    override fun showWolfRoles(list: ArrayList<WolfRoleResponse>) {
        //role tip
        ivWolf12Rules.visibility = if (roleType == 10) View.VISIBLE else View.INVISIBLE
        this.wolfRoles = list

        votePresenter?.setRoleList(list)
    }

    override fun onLoadFailed() {
        livingActivity?.onVoiceTokenReceived(loadString(R.string.error_state))
    }

    /**
     * Drops status pushed for a different mode than this room's.
     */
    override fun onWolfStatus(wolfStatusResponse: WolfStatusResponse, index: Int) {
        if (index == roleType) {
            showWolfStatus(wolfStatusResponse)
        }
    }

    /**
     * Shows either the safe banner or the dead-player panel; events for another mode are ignored.
     */
    override fun onPlayerDead(response: SignalWolfDeadResponse, index: Int) {
        if (index != roleType) return

        //is safe
        if (response.idxes.isNullOrEmpty()) {
            llDayTips.visibility = View.VISIBLE
            ivSageNight.visibility = View.VISIBLE
            llDeadInfo.visibility = View.INVISIBLE
            if (response.is_night) {
                ImageLoader.loadResource(ivDayTips, R.drawable.img_wolf_safe_night_txt)
            } else {
                ImageLoader.loadResource(ivDayTips, R.drawable.img_wolf_safe_day_txt)
            }
        } else {
            llDayTips.visibility = View.INVISIBLE
            llDeadInfo.visibility = View.VISIBLE
            val playersList = ArrayList<MultiIdxUserBean>()

            val idxes: List<Int>? = response.idxes
            val hunterShotIdx: Int? = response.hunter_shot_idx
            // Three or more dead switch every row to item type 1. Example: idxes [0, 4, 7] give
            // three rows of type 1, and [2] gives one row of type 0.
            val isShort: Boolean = idxes!!.size >= 3

            if (hunterShotIdx != null && hunterShotIdx >= 0) {
                //has hunter shot

                val inviterString = loadString(R.string.hunter_kill_idx)
                // Seats are 0-based internally and shown 1-based, so hunter_shot_idx 2 prints 3.
                val formatted = inviterString.format(hunterShotIdx + 1)

                tvHunterShoot.text = formatted
            } else {
                tvHunterShoot.text = ""
            }

            // Seats without a player are skipped, so playersList can be shorter than idxes.
            idxes.forEach {
                val wolfPlayerBean = votePresenter!!.getPlayerAt(it)
                wolfPlayerBean?.player?.let { playerResponse ->
                    playersList.add(MultiIdxUserBean(if (isShort) 1 else 0, it, playerResponse.user))
                }
            }

            val node = tvDeadInfo
            node.text = response.msg

            val size = playersList.size

            val layoutManager = rvDead.layoutManager
            if (layoutManager is GridLayoutManager) {
                // The column count follows the filtered list: 1 for one player, 2 for two, and 3
                // otherwise, an empty list included.
                when (size) {
                    1    -> {
                        //1 user
                        layoutManager.spanCount = 1;
                    }
                    2    -> {
                        //2 user
                        layoutManager.spanCount = 2;
                    }
                    else -> {
                        //more user
                        layoutManager.spanCount = 3;
                    }
                }
            }

            deadUserAdapter?.setNewData(playersList)
        }
    }

    fun getPkUserAdapter(): PkUserAdapter? {
        return pkUserAdapter
    }

    /**
     * Built lazily by onVoteResult the first time three or more players tie.
     */
    fun initPkUsers() {
        rvPkUsers.layoutManager = GridLayoutManager(hostContext, 3)
        val mutableList = mutableListOf<IdxUserBean>()

        pkUserAdapter = PkUserAdapter(R.layout.item_living_wd_pk_user, mutableList)
        pkUserAdapter?.bindToRecyclerView(rvPkUsers)

        pkUserAdapter!!.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val user = getPkUserAdapter()?.getItem(position)
                // Tapping a tied player opens their profile.
                if (user != null && livingActivity != null) {
                    startActivity(UserProfileActivity.createIntent(livingActivity, user.user.id))
                }
            }

        })

    }

    /**
     * Timers started through wolfPresenter.startTimer report back with the id of the view they
     * were started for. The vote banner and the warrant overlay each hide when their own timer
     * fires.
     */
    override fun onTimerTick(viewId: Int) {
        if (viewId == llVoteInfo.id) {
            llVoteInfo.visibility = View.INVISIBLE
        } else if (viewId == flWarrant.id) {
            flWarrant.visibility = View.INVISIBLE
        }
    }

    /**
     * Inflates the warrant ViewStub on first use and sets its title font. After inflation the stub
     * has left the hierarchy, so later lookups are null and inflation is not repeated.
     */
    private fun inflateWarrantView() {
        if (view!!.vsWarrant != null) {
            view!!.vsWarrant.inflate()
            tvWolfWarrant.typeface = Typeface.createFromAsset(hostContext.assets, "fonts/wolf_title.ttf");
        }
    }

    private var isOptionEnabled = false
    private var isOptionVisible = false
    private var isGameEnded = false
    private var isViewInitialized = false

    /**
     * Shows a 3000 ms exposure card with the seat shown 1-based, the exposed player's avatar and
     * the rotating shine.
     */
    override fun onWolfSelected(idxBean: WolfIdxBean) {
        //一狼爆
        val title = loadString(R.string.wolf_explosed)
        val descTxt = loadString(R.string.night_is_coming)
        val idxtxt = "${idxBean.idx + 1}"
        val name = loadString(R.string.all_player_stop_voice)
        val wolfUserAvatar = votePresenter?.getUserAt(idxBean.idx)?.avatar
        showWarrant(
                true, R.drawable.img_living_wolfexplose_shine, title, descTxt,
                R.drawable.bg_live_wolf_explose, idxtxt, name, wolfUserAvatar, 3000
        )
    }

    override fun onWolfDeselected(idxBean: WolfIdxBean) {
        // Indexes -2 and -1 show text only, with the "1" avatar value that showWarrant turns into
        // the broken-badge art. Any other index shows the winner's 1-based seat and avatar.
        if (idxBean.idx == -2) {
            //烧警徽
            showWarrant(
                    false, 0, loadString(R.string.warrant_broken), loadString(R.string.no_police_game),
                    R.drawable.bg_live_wolf_role, null, "", "1", 3000
            )
        } else if (idxBean.idx == -1) {
            showWarrant(
                    false, 0, loadString(R.string.destroy_warrant), loadString(R.string.no_police_game),
                    R.drawable.bg_live_wolf_role, null, "", "1", 3000
            )
        } else {
            val title = loadString(R.string.wolf_warrent)
            val descTxt = loadString(R.string.player_win_warrent)
            val idxtxt = "${idxBean.idx + 1}"
            // This name is a seat number plus a literal suffix, so for one- or two-digit seats it
            // stays at 5 characters or fewer and gets the 12 sp title in showWarrant.
            val name = "${idxBean.idx + 1}号位"
            val wolfUserAvatar = votePresenter?.getUserAt(idxBean.idx)?.avatar
            showWarrant(
                    true, R.drawable.img_living_wolf_shine, title, descTxt,
                    R.drawable.bg_live_wolf_role, idxtxt, name, wolfUserAvatar, 3000
            )
        }
    }

    /**
     * Fills and shows the warrant overlay. A null wolfIdx hides the seat badge. userAvatar "1"
     * swaps the avatar for the broken-badge art at 1.2x scale. Names longer than 5 characters get
     * a 17 sp title. time sets how long the overlay stays before onTimerTick hides it.
     */
    private fun showWarrant(
            isShine: Boolean,
            warrentBg: Int,
            title: String,
            warrentDes: String,
            wolfBg: Int,
            wolfIdx: String?,
            name: String,
            userAvatar: String?,
            time: Int
    ) {
        inflateWarrantView()
        requireView().findViewById<FrameLayout>(R.id.flWarrant).visibility = View.VISIBLE
        if (wolfIdx != null) {
            requireView().findViewById<StrokeTextView>(R.id.tvWarrentIndex).apply {
                visibility = View.VISIBLE
                text = wolfIdx
            }
        } else {
            requireView().findViewById<StrokeTextView>(R.id.tvWarrentIndex).apply {
                visibility = View.INVISIBLE
            }
        }

        //"1" 表示显示警徽破碎图片，而不是头像
        if ("1" == userAvatar) {
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).setBackgroundResource(0)
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).apply {
                scaleX = 1.2f
                scaleY = 1.2f
            }
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).setImageResource(R.drawable.img_wolf_warrant_broken)
        } else {
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar).apply {
                scaleX = 1.0f
                scaleY = 1.0f
            }
            requireView().findViewById<ImageView>(R.id.ivWarrantAvatar)
                    .setBackgroundResource(R.drawable.bg_oval_border_dfd8ff)
            ImageLoader.loadCircleUrlWithPlaceholder(
                    requireView().findViewById<ImageView>(R.id.ivWarrantAvatar),
                    userAvatar,
                    R.drawable.ic_default_oval_avatar
            )
        }

        if (name.length > 5) {
            requireView().findViewById<TextView>(R.id.tvWarrentTitle).textSize = 17.0f
        } else {
            requireView().findViewById<TextView>(R.id.tvWarrentTitle).textSize = 12.0f
        }
        requireView().findViewById<TextView>(R.id.tvWarrentTitle).text = name

        requireView().findViewById<LinearLayout>(R.id.llWarrentInfo)
                .setBackgroundResource(wolfBg)
        requireView().findViewById<ImageView>(R.id.ivWarrentBg).setImageResource(warrentBg)
        requireView().findViewById<TextView>(R.id.tvWolfWarrant).text = title
        requireView().findViewById<TextView>(R.id.tvWarrentDes).text = warrentDes
        // The rotation runs forever at one turn per five seconds; any earlier one is cancelled
        // first, so only one animator turns the view.
        warrantAnimator?.cancel()
        warrantAnimator = null
        if (isShine) {
            val animation = ObjectAnimator.ofFloat(
                    requireView().findViewById<ImageView>(R.id.ivWarrentBg),
                    "rotation",
                    0f,
                    360f
            )
            animation.duration = 5000
            animation.repeatCount = ObjectAnimator.INFINITE
            animation.interpolator = LinearInterpolator()
            animation.start()
            warrantAnimator = animation
        }
        // The overlay's own id keys the timer, so onTimerTick knows which view to hide.
        wolfPresenter?.startTimer(requireView().findViewById<FrameLayout>(R.id.flWarrant).id, time.toLong())
    }

    /**
     * Shows the vote banner for 3000 ms in one of four layouts: a single seat out, nobody out, a
     * two-player tie, or a grid for larger ties.
     */
    override fun onVoteResult(response: SignalWolfVoteResultResponse, stage: Int) {
        if (stage != roleType) return
        if (votePresenter == null) return
        // Returns if the view is gone, since every requireView call below needs it.
        if (view?.findViewById<LinearLayout>(R.id.llVoteInfo) == null) return
        wolfPresenter?.startTimer(requireView().findViewById<LinearLayout>(R.id.llVoteInfo).id, 3000L)
        requireView().findViewById<LinearLayout>(R.id.llVoteInfo).visibility = View.VISIBLE
        if (response.idx != -1) {
            requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.VISIBLE
            // The die_num text gets the 1-based seat, so idx 4 reads 5.
            requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                    String.format(loadString(R.string.die_num), response.idx + 1)
            requireView().findViewById<TextView>(R.id.tvVoteIndex).apply {
                text = "${response.idx + 1}"
            }
            // An empty seat at the voted index falls back to the default avatar.
            val playList = votePresenter!!.getPlayerAt(response.idx)
            if (playList?.hasPlayers() == true) {
                requireView().findViewById<ImageView>(R.id.ivVoteAvatar).apply {
                    visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(this, playList.player!!.user.avatar)
                }
            } else {
                requireView().findViewById<ImageView>(R.id.ivVoteAvatar)
                        .setImageResource(R.drawable.ic_default_oval_avatar)
            }
        } else if (response.pk_idxes.isNullOrEmpty()) {
            //无人出局
            requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
            // With no seat out and no tie, the text depends on campaignMode.
            requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                    if (response.campaignMode) loadString(R.string.no_police_tips) else StringHelper.getResourceString(
                            R.string.no_die
                    )
            requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.INVISIBLE
        } else {
            if (response.pk_idxes!!.size == 2) {
                requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                        StringHelper.getResourceString(R.string.equal_pk)
                requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.VISIBLE
                val user1 = votePresenter!!.getUserAt(response.pk_idxes!![0])
                val user2 = votePresenter!!.getUserAt(response.pk_idxes!![1])
                requireView().findViewById<TextView>(R.id.tvPkOne).text = "${response.pk_idxes!![0] + 1}"
                requireView().findViewById<TextView>(R.id.tvPkTwo).text = "${response.pk_idxes!![1] + 1}"
                if (user1 != null) {
                    ImageLoader.loadCircleUrl(requireView().findViewById<ImageView>(R.id.ivPkOne), user1.avatar)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivPkOne).setImageResource(0)
                }
                if (user2 != null) {
                    ImageLoader.loadCircleUrl(requireView().findViewById<ImageView>(R.id.ivPkTwo), user2.avatar)
                } else {
                    requireView().findViewById<ImageView>(R.id.ivPkTwo).setImageResource(0)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvVoteResult).text =
                        StringHelper.getResourceString(R.string.equal_pk)
                requireView().findViewById<RecyclerView>(R.id.rvPkUsers).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flVoteOut).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llTwoPk).visibility = View.GONE
                val data = ArrayList<IdxUserBean>()
                // Tied seats without a player are left out of the grid.
                for (idx in response.pk_idxes!!) {
                    val item = votePresenter!!.getPlayerAt(idx)
                    if (item?.player != null) {
                        data.add(IdxUserBean(idx, item.player!!.user))
                    }
                }
                if (pkUserAdapter == null) {
                    initPkUsers()
                }
                pkUserAdapter?.setNewData(data)
            }

        }
    }

    /**
     * A stage change for this mode is shown as a game result with result -1, which onGameResult
     * plays as audio cue 1.
     */
    override fun onStageChanged(stage: Int) {
        if (stage == roleType) {
            onGameResult(SignalWolfGameResultResponse(-1), stage)
        }
    }

    /**
     * Replaces any shown campaign list with one built from the current candidates. Candidates
     * whose seat has no user are dropped, and the dialog gets the next speaker index from the
     * stored status.
     */
    private fun showCampaignUsers(players: List<WolfCampaignBean>) {
        //删除旧的视图
        if (this.campaignUsersFragment != null) {
            if (this.campaignUsersFragment!!.isAdded) {
                this.campaignUsersFragment!!.dismiss()
                this.campaignUsersFragment = null
            }
        }
        val data = ArrayList<IdxUserBean>()
        players.forEach {
            if (votePresenter != null) {
                val user = votePresenter?.getUserAt(it.campaign_sheriff_idx)
                if (user != null) {
                    data.add(IdxUserBean(it.campaign_sheriff_idx, user))
                }
            }
        }
        this.campaignUsersFragment = CampaignUsersFragment.newInstance(wolfStatus?.next_turn_idx)
        this.campaignUsersFragment!!.playerProvider = object : WolfPlayerProvider {
            override fun getPlayers(): List<IdxUserBean> = data
        }
        this.campaignUsersFragment!!.show(childFragmentManager, "usersFragment")
    }

    /**
     * Plays audio 3 for result 0, audio 2 for result 1 and audio 1 for anything else. Removes an
     * older result dialog, then shows a new one whose first group is getRoleUsers(false) and
     * second is getRoleUsers(true).
     */
    override fun onGameResult(response: SignalWolfGameResultResponse, stage: Int) {
        if (isAdded && stage == roleType) {
            if (childFragmentManager == null || votePresenter == null) return
            if (response.result == 0) {
                wolfPresenter?.playAudio(3)
            } else if (response.result == 1) {
                wolfPresenter?.playAudio(2)
            } else {
                wolfPresenter?.playAudio(1)
            }
            isGameEnded = true
            val dialog = FragmentUtils.findFragment(childFragmentManager, "WolfGameResultFragment")
            if (dialog != null) FragmentUtils.remove(dialog)
            val winners = votePresenter!!.getRoleUsers(false)
            val losers = votePresenter!!.getRoleUsers(true)
            val fragment = WolfGameResultFragment.newInstance(response.result)
            fragment.setGameResultData(object : WolfGameResultData {
                override fun getFirstGroup() = winners
                override fun getSecondGroup() = losers
            })
            fragment.show(childFragmentManager, "WolfGameResultFragment")
        }
    }

    private fun resetSelectedIndex() {
        // -1 for both arguments clears the highlighted seat in the vote list, matching selectedIndex
        // = -1.
        votePresenter?.updateItem(-1, -1)
        selectedIndex = -1
    }

    /**
     * Applies one visibility value to each view passed.
     */
    private fun setViewsVisibility(visibility: Int, vararg views: View) {
        //向方法传递一个数组，则需要 * 标记
        for (view in views) {
            view.visibility = visibility
        }
    }

    fun setOptionEnabled(enabled: Boolean) {
        isOptionEnabled = enabled
    }

    fun setOptionVisible(visible: Boolean) {
        isOptionVisible = visible
    }

    private var stateCode = 0
    private var roleDispatchShown = false

    private var drumRollShown: Boolean = false

    private var extraFlag: Boolean = false
    private var extraCount: Int = 0

    private var mode: Boolean = false
    private var gameResultShown: Boolean = false

    // Applies a wolf game status update to the screen.
    override fun showWolfStatus(response: WolfStatusResponse) {
        // Without votePresenter there is no seat data to render, so the status is dropped, not
        // stored.
        if (votePresenter == null) {
            return
        }
        // The layout must still be attached, because every later step uses requireView.
        if (view?.findViewById<ImageView>(R.id.ivGameEnd) == null) {
            return
        }
        // 2010 is rewritten on the response itself, so it renders exactly like 2011 and gameStatus
        // never holds 2010.
        if (response.status == 2010) {
            response.status = 2011
        }
        if (selectedUid != response.id) {
            votePresenter!!.resetItemStates()
            selectedUid = response.id
            if (gameResultShown) {
                gameResultShown = false
                val wolfGameResultFragment: Fragment? =
                    FragmentUtils.findFragment(childFragmentManager, "WolfGameResultFragment")
                wolfGameResultFragment?.let {
                    FragmentUtils.remove(it)
                }
            }
        }
        // True only for the first status this fragment sees. The audio cues for 3000 and 2000 are
        // skipped on that sync, so joining mid-game plays no phase sound.
        val firstSync = wolfStatus == null
        wolfStatus = response
        // gameStatus starts at -1, so the first response always counts as a change.
        val statusChanged = gameStatus != response.status
        if (statusChanged) {
            gameStatus = response.status
        }
        days = response.days
        // The campaign candidate dialog closes whenever the status changes to anything but 2012.
        if (statusChanged && (gameStatus != 2012)) {
            campaignUsersFragment?.let {
                it.dismiss()
                campaignUsersFragment = null
            }
        }
        val turnChanged = response.turn_idx != currentTurnIdx
        if (turnChanged) {
            currentTurnIdx = response.turn_idx
        }
        // The role and seat index are looked up only when hasUserBanned(userId) holds;
        // otherwise userRole stays null and mine stays -1, so every later seat comparison against
        // mine is false.
        val ban = hasUserBanned(userId)
        val uid = userId
        // isUserMuted asks votePresenter.isTargetUid, and updateRoomDetail sets that target to the
        // owner's id, so isMine marks the owner.
        val isMine = isUserMuted(uid)
        var mine = -1
        val userRole: Int? = if (ban) {
            val currentRole = votePresenter!!.getCurrentRole()
            val role = currentRole?.role
            mine = votePresenter!!.indexOfUid(uid)
            // Marks the user's own seat with their role.
            votePresenter!!.setItemState(mine, role)
            role
        } else {
            null
        }
        // The explode button appears only in mode 10, for an alive role-3 player, while the status
        // is 2003 or 2013.
        if (userRole == 3 && roleType == 10) {
            val currentPlayer2 = if (votePresenter != null) votePresenter!!.getCurrentPlayer2() else null
            if (currentPlayer2 != null && currentPlayer2.alive_status == 0 && (gameStatus == 2003 || gameStatus == 2013)) {
                requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.INVISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llWolfExplose).visibility = View.INVISIBLE
        }

        // The sheriff index is passed only in mode 10; other modes get null.
        votePresenter?.run {
            updateState(
                gameStatus,
                if (roleType == 10) response.sheriff_idx else null,
                response.turn_idx,
                response.is_pk,
                response.players,
                response.campaign_sheriff
            )
        }
        updateBackgroundDrawable()

        // The role card opens when a seated user newly enters 1002, and is removed on any other
        // status.
        when (gameStatus) {
            1002 -> {
                if (ban && statusChanged) {
                    toggleRoleInfo(true)
                }
            }

            else -> {
                if (nightVoiceShown) {
                    toggleRoleInfo(false)
                }
            }
        }

        // A role-2 user sees the role view type of every seat listed in seerSeen.
        if (userRole == 2) {
            response.seerSeen.forEach {
                votePresenter!!.setItemState(it, votePresenter!!.getRoleViewType(it))
            }
        }

        // A role-3 user gets fellow wolves marked each time the status changes.
        if (statusChanged && userRole == 3) {
            votePresenter!!.markWolves()
        }

        // Leaving 3000 removes the dark-night fragment and resets its fields, so the next 3000
        // builds a fresh one.
        if ((gameStatus != 3000) && darkNightShown && mActivity != null && !mActivity.isFinishing) {
            mActivity.removeFragmentByTag("dark_night")
            darkNightFragment = null
            darkNightShown = false
        }
        // The force-end button shows for the owner whenever the status is not 0.
        if (isMine && (gameStatus != 0)) {
            requireView().findViewById<ImageView>(R.id.ivGameEnd).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivGameEnd).visibility = View.GONE
        }

        // The vote result fragment opened in 2005 or 2015 is removed once the status moves on;
        // mode tracks whether it is up.
        if ((gameStatus != 2005) && (gameStatus != 2015) && mode) {
            mActivity.removeFragmentByTag("wolf_vote")
            mode = false
        }
        // On a status change, the buttons are refreshed, the selected seat is cleared and
        // isGameStarted is reset, so the witch save prompt can show again.
        if (statusChanged) {
            refreshPlayerInfo()
            resetSelectedIndex()
            isGameStarted = false
        }
        updateWolfStatus(response, mine)
        val canTargetSelf = votePresenter!!.canUseSkill()
        // A skill is usable only when the response allows it for this role and
        // votePresenter.canUseSkill() also agrees; showDarkNight starts out true only when the skill
        // is displayed and a target exists.
        val skillEnabled = response.getCanUse(userRole) && canTargetSelf
        var showDarkNight =
            response.getSkillDisplay(userRole) && votePresenter!!.canTargetPlayer(userRole)
        // The werewolf skill's display flag goes in as isAdmin, and userRole goes in as status.
        updateMuteState(response.mute, response.skills.werewolf.display, mine, userRole, response.turn_idx)

        // Seated users get the campaign panel in 2011, and the sheriff also gets it in 2016 and
        // 2017. Example: sheriff_idx 4, own seat 4 and status 2016 give true; status 2004 gives
        // false.
        val showCampaignPanel = if (ban) {
            when (gameStatus) {
                2011 -> true
                else -> if (response.sheriff_idx == null) {
                    false
                } else if (mine == response.sheriff_idx) when (gameStatus) {
                    2016, 2017 -> true
                    else -> false
                } else {
                    false
                }
            }
        } else {
            false
        }
        // Countdown seconds are the role's own left seconds while its skill panel shows, else the
        // general left seconds. If showSkillView has no panel for the role, the panel is hidden,
        // the general time is used and showDarkNight is cleared, so the status branches treat the
        // user as having no skill.
        var maxSecond = 0L
        if (showDarkNight) {
            maxSecond = response.getLeftSec(userRole)
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.VISIBLE
            val showSkill = showSkillView(response, userRole, mine, skillEnabled)
            if (!showSkill) {
                requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.INVISIBLE
                maxSecond = response.getLeftSec(null)
                showDarkNight = false
            }
        } else if (showCampaignPanel) {
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.VISIBLE
            maxSecond = response.getLeftSec(null)
        } else {
            maxSecond = response.getLeftSec(null)
            requireView().findViewById<LinearLayout>(R.id.llSkill).visibility = View.INVISIBLE
            // skillState 10 leaves use and give-up matching no case and makes seat taps handle
            // seats.
            skillState = 10
        }
        when (gameStatus) {
            // Lobby: only the owner gets the start button and the start prompt; everyone else gets
            // the tips text.
            0 -> {
                votePresenter!!.resetItemStates()
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                )
                if (isMine) {
                    requireView().findViewById<StrokeTextView>(R.id.tvStart).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.please_start_game)
                    }
                } else {
                    requireView().findViewById<StrokeTextView>(R.id.tvStart).visibility = View.INVISIBLE
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.wolf_tips)
                    }
                }
            }
            // Cue 5 plays when the room is muted and cue 4 otherwise, only on a real change after
            // the first sync. The dark-night fragment is created once. A user with a skill panel
            // only restarts its countdown at 0 if it is already shown; a user without one gets it
            // added once and ticking from maxSecond.
            3000 -> {
                if (statusChanged && !firstSync) {
                    if (response.mute.room) {
                        wolfPresenter?.playAudio(5)
                    } else {
                        wolfPresenter?.playAudio(4)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvRoomStatus).text = ""
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                if (darkNightFragment == null) {
                    darkNightFragment = DarkNightFragment.newInstance(roomId, roleType, maxSecond)
                    // Clearing darkNightShown lets the next 3000 update without a skill panel add
                    // the fragment again.
                    darkNightFragment!!.emptyCallback = object : EmptyCallback {
                        override fun onTrigger() {
                            setSkillState(false)
                        }
                    }
                    darkNightFragment!!.phaseListener = object : WolfPhaseListener {
                        // When the phase ends, the fragment leaves the room the same way the back
                        // button does.
                        override fun onPhaseEnd() {
                            AnalyticsTracker.trackInteractiveRoomQuit(getRoomId())
                            mActivity?.onBackPressed()
                        }

                        override fun getRemainingSeconds(): Int =
                            if (votePresenter != null && votePresenter!!.getCurrentRole() != null) {
                                votePresenter!!.getCurrentRole()!!.role
                            } else 10
                    }
                }
                if (showDarkNight) {
                    darkNightFragment?.let {
                        if (darkNightShown) {
                            it.startCountDown(0)
                        }
                    }
                } else {
                    if (!darkNightShown) {
                        darkNightShown = true
                        if (mActivity != null && !mActivity.isFinishing && darkNightFragment != null) mActivity.showGiftFragmentTag(
                            darkNightFragment!!,
                            "dark_night"
                        )
                    }
                    darkNightFragment?.startTicker(maxSecond)
                }
            }
            4001 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
            }
            // Same hiding as 4001, and skillState 10 turns the skill buttons off.
            9000 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                skillState = 10
            }
            // Cue 6 plays on change, and seat highlights are cleared.
            1001 -> {
                if (statusChanged) wolfPresenter?.playAudio(6)
                votePresenter!!.resetItemStates()
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.dispatch_role)
                }
                if (wolfRoles == null) {
                    ToastUtils.showToastResId(R.string.is_loading)
                    // Returning here also skips the purchase-role popup and the countdown update
                    // at the end of this method until roles arrive.
                    return
                }
            }
            1002 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.find_your_role)
                }
            }
            // Cue 0 plays except on the first sync. The day tip shows unless a skill panel is up,
            // and maxSecond is forced to 0 so the countdown clears.
            2000 -> {
                if (statusChanged && !firstSync) wolfPresenter?.playAudio(0)
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = ""
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivSageNight).visibility = View.INVISIBLE
                    ImageLoader.loadResource(
                        requireView().findViewById<ImageView>(R.id.ivDayTips),
                        R.drawable.img_wolf_day_time_tip
                    )
                }
                maxSecond = 0L
            }
            // maxSecond is kept only while a skill panel is shown.
            2001 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<StrokeTextView>(R.id.tvStart),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = ""
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llDayTips).visibility = View.INVISIBLE
                } else {
                    maxSecond = 0L
                }
            }
            // The speaker sees their own prompt and the finish button. Others see the turn card,
            // whose texts and flip animation refresh only when the status or turn changes. 2002
            // and 2018 use the last-word texts.
            2002, 2003, 2018 -> {
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<StrokeTextView>(R.id.tvStart),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo)
                )
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.INVISIBLE
                } else {
                    if (mine == response.turn_idx) {
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                        requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                            text = when (gameStatus) {
                                2002, 2018 -> {
                                    loadString(R.string.publish_last_word)
                                }
                                else -> {
                                    loadString(R.string.your_turn_voice)
                                }
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivMyMicState).visibility = View.VISIBLE
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn).visibility = View.VISIBLE
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn).visibility = View.INVISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.VISIBLE

                        if (statusChanged || turnChanged) {
                            requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                                text = when (gameStatus) {
                                    2002, 2018 -> {
                                        loadString(R.string.publish_last_word)
                                    }
                                    else -> {
                                        // Example: days 2 and turn_idx 0 fill the template with 2
                                        // and seat 1.
                                        String.format(
                                            loadString(R.string.wold_turn_tips),
                                            response.days,
                                            response.turn_idx + 1
                                        )
                                    }
                                }
                            }
                            if (requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility == View.VISIBLE) {
                                playTurnAnimation()
                            }
                            when (gameStatus) {
                                2002, 2018 -> {
                                    requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                        text = loadString(R.string.publish_last_word2)
                                    }
                                    requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                        text = String.format(
                                            loadString(R.string.last_word_turn),
                                            response.turn_idx + 1
                                        )
                                    }
                                }
                                else -> {
                                    if (response.is_pk) {
                                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                            text = loadString(R.string.pk_voice)
                                        }
                                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                            text = String.format(
                                                loadString(R.string.dynamic_voice),
                                                response.turn_idx + 1
                                            )
                                        }
                                    } else {
                                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                            text = String.format(loadString(R.string.day_dynamic), response.days)
                                        }
                                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                                            text = String.format(
                                                loadString(R.string.dynamic_voice),
                                                response.turn_idx + 1
                                            )
                                        }
                                    }
                                }
                            }
                            // When a next speaker is known, a smaller white line built around
                            // next_turn_idx + 1 is appended to the turn index text; next_turn_idx
                            // 5 shows 6.
                            val nextIdx = wolfStatus?.next_turn_idx ?: -1
                            if (nextIdx >= 0) {
                                val spannable =
                                    SpannableString("\n请${wolfStatus!!.next_turn_idx!! + 1}号准备发言")
                                spannable.setSpan(
                                    ForegroundColorSpan(Color.WHITE),
                                    0,
                                    spannable.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                spannable.setSpan(
                                    RelativeSizeSpan(0.7f),
                                    0,
                                    spannable.length,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                                requireView().findViewById<TextView>(R.id.tvTurnIndex).append(spannable)
                            }
                        }
                    }

                }
            }
            // Cue 7 plays on change. The card title reads pk voting when is_pk and the day's end
            // otherwise, and is set only on change.
            2004 -> {
                if (statusChanged) wolfPresenter?.playAudio(7)
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                    text = loadString(R.string.is_voting)
                }
                if (showDarkNight) {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility = View.VISIBLE
                    if (statusChanged) {
                        if (response.is_pk) {
                            requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                text = loadString(R.string.pk_voting)
                            }
                        } else {
                            requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                                text = String.format(loadString(R.string.dynamic_day_end), response.days)
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                            text = loadString(R.string.vote_start)
                        }
                    }
                }
            }
            // Opens the vote result fragment once per entry into 2005. Its data callbacks read
            // votePresenter and the stored status when the fragment asks, not at this point.
            2005 -> {
                requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                    text = loadString(R.string.vote_end)
                }
                setViewsVisibility(
                    View.INVISIBLE,
                    requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                    requireView().findViewById<LinearLayout>(R.id.llDayTips),
                    requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                    requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                    requireView().findViewById<StrokeTextView>(R.id.tvStart)
                )
                if (!mode) {
                    mode = true
                    val voteResultFragment = WolfVoteResultFragment.newInstance()
                    voteResultFragment.setVoteData(object : WolfVoteResultFragment.VoteData {
                        override fun getWarrantIdx(): Int =
                            wolfStatus?.sheriff_idx ?: -1

                        override fun getDay(): Int {
                            return response.days
                        }

                        override fun getVoteList(): List<WolfVoteUser>? {
                            return if (votePresenter != null && this@LivingWolfFragment.isAdded) {
                                votePresenter!!
                                    .buildVoteUsers()
                            } else ArrayList()
                        }
                    })
                    mActivity.showGiftFragmentTag(voteResultFragment, "wolf_vote")
                }
            }
            // On change: panels are hidden, cue 8 plays, and seated users get the campaign menu
            // (skillState 7).
            2011 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = ""
                    }
                    wolfPresenter?.playAudio(8)
                    if (ban) {
                        setSkillMenu(2011)
                    }
                }
            }
            // wolfStatus already holds this response, so its campaign_sheriff list is shown once
            // per entry.
            2012 -> {
                if (statusChanged) {
                    wolfStatus?.campaign_sheriff?.let {
                        showCampaignUsers(it)
                    }
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llSkill)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = ""
                    }
                }
            }
            // The speaker gets finish and undo. Everyone else sees the turn card, with undo only
            // when their own seat is among the candidates.
            2013 -> {
                if (mine == response.turn_idx) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips)
                    )
                    setViewsVisibility(
                        View.VISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn),
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.your_turn_voice)
                    }
                    requireView().findViewById<ImageView>(R.id.ivMyMicState).visibility = View.VISIBLE
                } else {
                    val sheriffs = response.campaign_sheriff
                    var myCampaignIdx = false
                    sheriffs?.let {
                        it.forEach { camp ->
                            if (camp.campaign_sheriff_idx == mine) myCampaignIdx = true
                        }
                    }
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips),
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo),
                        requireView().findViewById<StrokeTextView>(R.id.tvFinishTurn),
                        requireView().findViewById<ImageView>(R.id.ivMyMicState)
                    )
                    setViewsVisibility(
                        View.VISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn)
                    )
                    if (myCampaignIdx) {
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<StrokeTextView>(R.id.tvUndo).visibility = View.INVISIBLE
                    }
                    if (statusChanged || turnChanged) {
                        requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                            text = loadString(R.string.campaign_police)
                        }
                        if (requireView().findViewById<LinearLayout>(R.id.llTurnTips).visibility == View.VISIBLE) {
                            playTurnAnimation()
                        }
                        requireView().findViewById<StrokeTextView>(R.id.tvTurnTitle).apply {
                            text = loadString(R.string.campaign_police)
                        }
                        requireView().findViewById<TextView>(R.id.tvTurnIndex).apply {
                            text = String.format(loadString(R.string.dynamic_voice), response.turn_idx + 1)
                        }
                        val nextIdx = wolfStatus?.next_turn_idx ?: -1
                        if (nextIdx >= 0) {
                            val spannable =
                                SpannableString("\n请${wolfStatus!!.next_turn_idx!! + 1}号准备发言")
                            spannable.setSpan(
                                ForegroundColorSpan(Color.WHITE),
                                0,
                                spannable.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            spannable.setSpan(
                                RelativeSizeSpan(0.7f),
                                0,
                                spannable.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            requireView().findViewById<TextView>(R.id.tvTurnIndex).append(spannable)
                        }
                    }
                }
            }
            // Panels are hidden and the voting text is set once per entry.
            2014 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.is_voting)
                    }
                }
            }
            // Same result fragment as 2005, but built from campaign_sheriff and with day -1.
            2015 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.vote_end)
                    }

                    if (!mode) {
                        mode = true
                        val voteResultFragment = WolfVoteResultFragment.newInstance()
                        voteResultFragment.setVoteData(object : WolfVoteResultFragment.VoteData {
                            override fun getWarrantIdx(): Int =
                                wolfStatus?.sheriff_idx ?: -1

                            override fun getVoteList(): List<WolfVoteUser>? {
                                return if (votePresenter != null && this@LivingWolfFragment.isAdded) {
                                    votePresenter!!
                                        .buildCampaignVoteUsers(
                                            response.campaign_sheriff
                                                ?: ArrayList()
                                        )
                                } else emptyList()
                            }

                            override fun getDay(): Int {
                                return -1
                            }
                        })
                        mActivity.showGiftFragmentTag(voteResultFragment, "wolf_vote")
                    }
                }
            }
            // Only the seated sheriff gets the speaking-order menu (skillState 8).
            2016 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.police_set_voice_order)
                    }
                    if (response.sheriff_idx != null && mine == response.sheriff_idx!! && ban) {
                        setSkillMenu(gameStatus)
                    }
                }
            }
            // The sheriff gets the transfer menu (skillState 6); others get the panel with hidden
            // buttons and skillState 10.
            2017 -> {
                if (statusChanged) {
                    setViewsVisibility(
                        View.INVISIBLE,
                        requireView().findViewById<LinearLayout>(R.id.llDeadInfo),
                        requireView().findViewById<StrokeTextView>(R.id.tvStart),
                        requireView().findViewById<LinearLayout>(R.id.llMyTurn),
                        requireView().findViewById<LinearLayout>(R.id.llTurnTips),
                        requireView().findViewById<LinearLayout>(R.id.llDayTips)
                    )
                    requireView().findViewById<TextView>(R.id.tvRoomStatus).apply {
                        text = loadString(R.string.police_transfer_warrant)
                    }
                    if (response.sheriff_idx == null || mine != response.sheriff_idx) {
                        setSkillMenu(gameStatus, false)
                    } else {
                        setSkillMenu(gameStatus)
                    }
                }
            }
        }
        // The purchase-role popup opens when a seated user newly enters 1001, and closes on other
        // statuses only if roleDispatchShown is set.
        if (gameStatus == 1001) {
            if (ban && statusChanged) {
                togglePurchaseRole(true, maxSecond)
            }
        } else {
            if (roleDispatchShown) togglePurchaseRole(false, maxSecond)
        }

        // A positive maxSecond starts the presenter countdown; otherwise it is stopped with 0 and
        // the label is cleared.
        if (maxSecond > 0) {
            wolfPresenter?.startCountdown(maxSecond)
        } else {
            wolfPresenter?.startCountdown(0L)
            setCountdown(0L)
        }
    }

    private var stateFlag = false
    /**
     * Toasts a mute change, then derives speakMode and whether to mute the user for this status,
     * and passes the result to setSpeakEnabled. Example: room off, turn on, status 2003, own seat
     * 2 and turn 2 give speakMode 2 and body false, so the speaker is not forced mute; on seat 3,
     * body is true.
     */
    private fun updateMuteState(
        newMuteResponse: WolfMuteResponse,
        isAdmin: Boolean,
        playerIdx: Int,
        status: Int?,
        turn: Int
    ) {
        // The first mute state is stored without a toast.
        if (muteResponse == null) {
            muteResponse = newMuteResponse
        } else if (muteResponse != newMuteResponse) {
            // A room-level change is reported in preference to a turn-level one; the turn toast
            // names seat turn + 1.
            if (muteResponse!!.room != newMuteResponse.room) {
                ToastUtils.showCustomToast(if (newMuteResponse.room) loadString(R.string.host_set_voice_order) else loadString(R.string.host_unset_voice_order))
            } else if (muteResponse!!.turn != newMuteResponse.turn) {
                ToastUtils.showCustomToast(
                    if (newMuteResponse.turn) {
                        String.format(loadString(R.string.set_voice_order), turn + 1)
                    } else {
                        String.format(loadString(R.string.unset_voice_order), turn + 1)
                    }
                )

            }
            muteResponse = newMuteResponse

        }
        var isDay = false
        // isDay can only become true in 3000 with room mute on. It is false just for an alive
        // role-3 player when isAdmin is set, and true otherwise. Example: isAdmin true, status 3
        // and alive_status 0 give false.
        if (gameStatus == 3000 && newMuteResponse.room) {
            isDay = if (isAdmin && status == 3) {
                if (votePresenter!!.getCurrentPlayer2() != null) {
                    votePresenter!!.getCurrentPlayer2()!!.alive_status != 0
                } else {
                    true
                }
            } else {
                true
            }

        }
        var body = false
        when {
            // Room mute with isAdmin lets an alive role-3 player speak (speakMode 0) and mutes
            // everyone else.
            newMuteResponse.room && isAdmin -> {

                if (status == 3 && votePresenter!!.getCurrentPlayer2()?.alive_status == 0) {
                    speakMode = 0
                } else {
                    speakMode = 1
                    body = true
                }

            }
            // Room or turn mute in the lobby mutes only users without a seat. In game, statuses
            // 2002, 2003, 2013 and 2018 mute everyone but the turn holder, and other statuses mute
            // everyone.
            newMuteResponse.room || newMuteResponse.turn -> {
                if (gameStatus == 0) {
                    speakMode = 0
                    body = !isFullScreen()
                } else {
                    speakMode = 2

                    body = when (gameStatus) {
                        2002, 2003, 2013, 2018 -> {
                            playerIdx != turn
                        }
                        else -> {
                            true
                        }
                    }
                }

            }
            else -> {
                // With no mute flags, only users without a seat are muted.
                speakMode = 0
                body = !isFullScreen()
            }
        }
        setSpeakEnabled(body, isDay)

    }

    /**
     * 设置是否可以发言
     */
    private fun setSpeakEnabled(enabled: Boolean, isDay: Boolean) {
        if (enabled) {
            livingActivity?.setMuted(true)
        } else {
            if (!isRoomOwner && votePresenter != null && votePresenter!!.isMicEnabled()) {
                livingActivity?.setMuted(false)
            } else {
                livingActivity?.setMuted(true)
            }

        }
        isRoundOver = isDay
        // Loading is dismissed with forceSpeak or isDay.
        livingActivity?.dismissLoading(forceSpeak || isDay)

    }

    fun isSpeakEnabled(): Boolean {
        return isRoundOver
    }

    fun getMicOrderState(): Int {
        return micOrderState
    }

    private var speakMode = 0

    /**
     * Updates the mic-order icon. Mode 10 always hides it. In other modes the target uid always
     * sees it, with state from mute.room. Others see it only in 2003 on their own turn, with state
     * from mute.turn; otherwise the state is 0 and the icon is hidden.
     */
    private fun updateWolfStatus(wolfStatusResponse: WolfStatusResponse, getTurnIdx: Int) {
        if (votePresenter != null && wolfStatusResponse.mute != null) {
            if (roleType == 10) {
                ivMicOrder.visibility = View.GONE
            } else {
                if (votePresenter!!.isTargetUid(userId)) {
                    ivMicOrder.visibility = View.VISIBLE
                    when {
                        wolfStatusResponse.mute.room -> {
                            if (micOrderState != 2) {
                                micOrderState = 2
                                ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_inorder)
                            }
                        }
                        else -> {
                            if (micOrderState != 1) {
                                micOrderState = 1
                                ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_unorder)
                            }
                        }
                    }
                } else {
                    when {
                        wolfStatusResponse.status == 2003
                                && wolfStatusResponse.turn_idx == getTurnIdx -> {
                            ivMicOrder.visibility = View.VISIBLE
                            when {
                                wolfStatusResponse.mute.turn -> {
                                    if (micOrderState != 2) {
                                        micOrderState = 2
                                        ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_inorder)
                                    }
                                }
                                else -> {
                                    if (micOrderState != 1) {
                                        micOrderState = 1
                                        ivMicOrder.setImageResource(R.drawable.ic_wolf_voice_unorder)
                                    }
                                }
                            }
                        }
                        else -> {
                            micOrderState = 0
                            ivMicOrder.visibility = View.GONE
                        }
                    }

                }
            }

        }
    }

    /**
     * Fills the shared skill panel for non-role menus: 2011 is the campaign (skillState 7), and
     * 2016 the speaking order with literal labels (8). 2017 is the badge transfer (6), or with
     * showMenu false a panel with hidden buttons (10). Other ids hide the panel.
     */
    private fun setSkillMenu(skillId: Int, showMenu: Boolean = true) {
        llSkill.visibility = View.VISIBLE

        when (skillId) {
            2011 -> {
                ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_capaign_skill)
                tvRoleSkill.text = loadString(R.string.police_campaign)
                tvSkillDes.text = ""
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.visibility = View.VISIBLE
                tvGiveUp.text = loadString(R.string.giveup)
                tvUseSkill.text = loadString(R.string.campaign)
                skillState = 7
            }
            2016 -> {
                ivSkillPic.setImageResource(0)
                tvRoleSkill.text = ""
                tvSkillDes.text = ""
                tvGiveUp.text = "逆时针发言"
                tvUseSkill.text = "顺时针号发言"
                skillState = 8
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.visibility = View.VISIBLE
            }
            2017 -> {
                // Clears any earlier pick, so the transfer starts with no target.
                resetSelectedIndex()
                ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_capaign_skill)
                if (showMenu) {
                    tvRoleSkill.text = "移交警徽"
                    tvSkillDes.text = "点击头像移交"
                    tvUseSkill.text = loadString(R.string.confirm)
                    tvGiveUp.text = "撕警徽"
                    tvUseSkill.visibility = View.VISIBLE
                    tvGiveUp.visibility = View.VISIBLE
                    skillState = 6
                } else {
                    tvUseSkill.visibility = View.INVISIBLE
                    tvGiveUp.visibility = View.INVISIBLE
                    tvRoleSkill.text = ""
                    tvSkillDes.text = ""
                    skillState = 10
                }
            }
            else -> {
                llSkill.visibility = View.INVISIBLE
            }
        }
    }

    private var currentSeat = 0
    //限时购买弹窗
    private var isFlagK = false

    /**
     * Seat index of uid, or -1 before votePresenter exists.
     */
    fun getUserIndex(uid: String): Int {
        return votePresenter?.indexOfUid(uid) ?: -1
    }

    /**
     * Seer result 0 shows a role-11 card, and anything else a role-3 card. The tag differs from
     * the one toggleRoleInfo removes, so closing the role card leaves this one open.
     */
    override fun showSeerResult(response: LiveWolfSeerResultResponse) {
        if (isAdded) {
            //diff 角色结果弹窗
            val resultRole = if (response.seer_result == 0) {//好人
                WolfRoleResponse(loadString(R.string.good_role), 11, 1, "", "")
            } else {//狼人
                WolfRoleResponse(loadString(R.string.wolf_role), 3, 1, "", "")
            }
            RoleInfoFragment.newInstance(resultRole, 1)
                    .show(childFragmentManager, "RoleInfoFragment_dismiss")
        }
    }

    override fun refreshGameState() {
        llSkill.visibility = View.INVISIBLE
    }

    /**
     * Zero or less clears the label; 12 shows "12s".
     */
    override fun setCountdown(progress: Long) {
        if (progress <= 0) tvCountDowns.text = ""
        else tvCountDowns.text = "${progress}s"

    }

    fun skillState(): Int {
        return skillState
    }

    /**
     * Writes darkNightShown only.
     */
    fun setSkillState(skillUsable: Boolean) {
        darkNightShown = skillUsable
    }

    /**
     * Each call flips the turn card by 180 degrees about Y in 500 ms, with scale and alpha dipping
     * midway; the start angle alternates with the parity of lastAliveCount. Example: count 0 turns
     * 0 to -180, and count 1 turns 180 to 0.
     */
    private fun playTurnAnimation() {
        val rotationStart = lastAliveCount % 2 * 180f
        val rotationEnd = lastAliveCount % 2 * 180f - 180f
        lastAliveCount += 1
        //初始化动画组件
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500
        animatorSet.interpolator = LinearInterpolator()

        val scaleXAnim = ObjectAnimator.ofFloat(llTurnTips, "scaleX", 1f, 0.65f, 1f)
        val scaleYAnim = ObjectAnimator.ofFloat(llTurnTips, "scaleY", 1f, 0.65f, 1f)
        val alphaAnim = ObjectAnimator.ofFloat(llTurnTips, "alpha", 1f, 0.25f, 1f)
        val rotateYAnim = ObjectAnimator.ofFloat(llTurnTips, "rotationY", rotationStart, rotationEnd)
        val rotateYAnimTitle = ObjectAnimator.ofFloat(tvTurnTitle, "rotationY", rotationStart, rotationEnd)
        val rotateYAnimIndex = ObjectAnimator.ofFloat(tvTurnIndex, "rotationY", rotationStart, rotationEnd)
        animatorSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim, rotateYAnim, rotateYAnimTitle, rotateYAnimIndex)
        animatorSet.start()
    }

    private fun updateBackgroundDrawable() {
        // The night background shows when the stored status has is_night true; otherwise,
        // including when there is no status yet, the day one shows.
        if (wolfStatus?.is_night == true) {
            ImageLoader.loadResource(ivRoomBg, R.drawable.img_wolf_night_time_bg)
        } else {
            ImageLoader.loadResource(ivRoomBg, R.drawable.img_wolf_day_time_bg)
        }
    }

    /**
     * 天赋角色购买
     */
    fun togglePurchaseRole(show: Boolean, leftCountdown: Long) {
        if (show) {
            if (mActivity != null && !mActivity!!.isFinishing) {
                if (!isFlagK) {
                    isFlagK = true
                    val purchaseRoleFragment = PurchaseRoleFragment.newInstance(roomId, leftCountdown, roleType, wolfRoles!!)
                    purchaseRoleFragment.setCallback(object : EmptyCallback {
                        override fun onTrigger() {
                            togglePurchaseRole(false, 0)
                        }
                    })
                    mActivity.showGiftFragmentTag(purchaseRoleFragment, "purchase_role")
                }
            }
        } else {
            if (isFlagK && mActivity != null && !mActivity.isFinishing) {
                isFlagK = false
                mActivity.removeFragmentByTag("purchase_role")
            }
        }
    }

    /**
     * Shows the current role card once; hiding removes it only if this method added it.
     */
    fun toggleRoleInfo(show: Boolean) {
        if (show) {
            // votePresenter must be set before the role card is requested, or this throws.
            val currentRole = votePresenter!!.getCurrentRole()
            if (isAdded && currentRole != null && !nightVoiceShown) {
                nightVoiceShown = true
                val roleInfoFragment = RoleInfoFragment.newInstance(currentRole, 0)
                roleInfoFragment.show(childFragmentManager, "RoleInfoFragment")
            }
        } else {
            if (nightVoiceShown && isAdded) {
                nightVoiceShown = false
                FragmentUtils.findFragment(childFragmentManager, "RoleInfoFragment")?.let { FragmentUtils.remove(it) }

            }
        }
    }

    private fun refreshRoleState() {
        // The use button appears only after a seat is selected; selectedIndex of -1 means none.
        if (selectedIndex >= 0) {
            tvUseSkill.text = loadString(R.string.use)
            tvUseSkill.visibility = View.VISIBLE
        } else {
            tvUseSkill.visibility = View.GONE
        }
    }

    /**
     *点击角色弹起角色信息弹窗
     */
    private fun applyUserState(userName: String, seatNum: Int) {
        if (isAdded && mActivity != null && !mActivity.isFinishing && !mActivity.isDestroyed) {
            val liveUserDialog = LiveUserDialog.newInstance(userName, roomId, getCurrentMode(), seatNum)
            liveUserDialog.wolfPresenter = wdgameListener
            liveUserDialog.show(childFragmentManager, "LiveUserDialog")
        }
    }

    /**
     * 按角色展示行为操作区域,无对应角色时返回false
     */
    private fun showSkillView(response: WolfStatusResponse, roleId: Int?, userWolfPosition: Int, showSkill: Boolean): Boolean {
        return when (roleId) {
            4 -> showGuardView(response, showSkill)
            5 -> showShooterView(response, userWolfPosition, showSkill)
            2 -> showSeerView(response, showSkill)
            3 -> showWolfView(response, showSkill)
            6 -> showNormalView(response, userWolfPosition, showSkill)
            else -> {
                skillState = 10
                false
            }
        }
    }

    /**
     * 女巫行为区域展示
     */
    private fun showNormalView(response: WolfStatusResponse, userWolfPosition: Int, showSkill: Boolean): Boolean {
        var isSkillVisible = false
        if (!isGameStarted && !response.skills.witch.healed && response.skills.witch.pending_idx >= 0 && (response.days == 0 || response.skills.witch.pending_idx != userWolfPosition)) {
            ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_witch_skill)
            tvRoleSkill.text = loadString(R.string.witch_skill)
            if (response.skills.witch.pending_idx == userWolfPosition) {
                tvSkillDes.text = loadString(R.string.you_have_been_kill)
            } else {
                tvSkillDes.text = String.format(loadString(R.string.do_you_save_player), response.skills.witch.pending_idx + 1)
            }
            if (showSkill) {
                skillState = 3
                tvUseSkill.text = loadString(R.string.use)
                tvUseSkill.visibility = View.VISIBLE
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
            } else {
                skillState = 10
                tvUseSkill.visibility = View.GONE
                tvGiveUp.visibility = View.GONE
            }
            // Highlights the pending seat with the save state and records it as selected.
            votePresenter?.updateItem(response.skills.witch.pending_idx, skillState)
            selectedIndex = response.skills.witch.pending_idx
            isSkillVisible = true
        }

        var isPoisonVisible = false
        if (!response.skills.witch.poisoned && !isSkillVisible) {
            if (response.skills.witch.healed) {
                tvSkillDes.text = loadString(R.string.click_to_poison)
            } else {
                if (response.skills.witch.pending_idx == -1) {
                    tvSkillDes.text = loadString(R.string.click_to_poison2)
                } else if (response.skills.witch.pending_idx == userWolfPosition) {
                    if (response.days == 0) {
                        tvSkillDes.text = loadString(R.string.click_to_poison3)
                    } else {
                        tvSkillDes.text = loadString(R.string.click_to_poison4)
                    }
                } else {
                    tvSkillDes.text = loadString(R.string.click_to_poison)
                }
            }
            ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_witch_skill)
            tvRoleSkill.text = loadString(R.string.witch_skill)
            if (showSkill) {
                skillState = 4
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
                refreshRoleState()

            } else {
                skillState = 10
                tvGiveUp.visibility = View.GONE
                tvUseSkill.visibility = View.GONE
            }
            isPoisonVisible = true
        }
        return isSkillVisible || isPoisonVisible
    }

    /**
     * 狼人行为区域展示
     */
    private fun showWolfView(response: WolfStatusResponse, showSkill: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_skill)
        tvRoleSkill.text = loadString(R.string.wolf_skill)
        tvSkillDes.text = loadString(R.string.please_click_avatar)
        tvSkillDes.append("\n")
        if (response.mute.room) {
            tvSkillDes.append(StringHelper.applySpan(loadString(R.string.allow_chat), ForegroundColorSpan(Color.parseColor("#00EFD1"))))
        } else {
            tvSkillDes.append(StringHelper.applySpan(loadString(R.string.not_allow_chat), ForegroundColorSpan(Color.parseColor("#EF3966"))))
        }
        tvGiveUp.visibility = View.GONE
        if (showSkill) {
            skillState = 0
            refreshRoleState()
        } else {
            skillState = 10
            tvUseSkill.visibility = View.INVISIBLE
        }
        return true
    }

    /**
     * 预言家行为区域展示
     */
    private fun showSeerView(response: WolfStatusResponse, showSkill: Boolean): Boolean {
        //更换预言家人物和文字
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_wolf_seer_skill)
        tvRoleSkill.text = loadString(R.string.seer_skill)
        tvSkillDes.text = loadString(R.string.pick_one_verify)
        tvGiveUp.visibility = View.GONE
        val isSkillVisible = true
        if (showSkill) {
            skillState = 2 // 预言家
            refreshRoleState()
        } else {
            skillState = 10
            tvUseSkill.visibility = View.GONE
        }
        return isSkillVisible
    }

    /**
     * 猎人行为区域展示
     */
    private fun showShooterView(response: WolfStatusResponse, i: Int, showSkillPanel: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.iimg_living_hunter_skill)
        tvRoleSkill.text = loadString(R.string.hunter_skill)
        return if (response.skills.hunter.is_poisoned) {
            tvSkillDes.text = loadString(R.string.poison_and_skill_unable)
            skillState = 10
            tvGiveUp.visibility = View.GONE
            tvUseSkill.visibility = View.GONE
            true
        } else {
            tvSkillDes.text = loadString(R.string.pick_one_shot)
            if (showSkillPanel) {
                skillState = 5 // 猎人
                tvGiveUp.text = loadString(R.string.giveup)
                tvGiveUp.visibility = View.VISIBLE
                refreshRoleState()
            } else {
                skillState = 10
                tvGiveUp.visibility = View.GONE
                tvUseSkill.visibility = View.GONE
            }
            true
        }
    }

    /**
     * 守护者行为区域展示
     */
    private fun showGuardView(response: WolfStatusResponse, showSkillPanel: Boolean): Boolean {
        ImageLoader.loadResource(ivSkillPic, R.drawable.img_living_guard_skill)
        tvRoleSkill.text = loadString(R.string.guard_skill)
        tvSkillDes.text = loadString(R.string.guard_tips)
        if (showSkillPanel) {
            skillState = 1 // 守卫
            tvGiveUp.text = loadString(R.string.giveup)
            tvGiveUp.visibility = View.VISIBLE
            refreshRoleState()
        } else {
            skillState = 10
            tvGiveUp.visibility = View.GONE
            tvUseSkill.visibility = View.GONE
        }
        return true
    }

    /**
     * Asks before moving into an empty seat in apply-based rooms.
     */
    private fun showConfirmApplyMic(position: Int) {
        DialogUtils2.showListenerDialog(activity, loadString(R.string.confirm_apply_mic), object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                wolfPresenter?.moveSeat(getRoomId(), position)
                return false
            }

            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                return false
            }
        })
    }

    private var roomState: Int = FREE_STATE
    /**
     * -1 before room detail was checked for a song, 0 when no song is loaded locally, and
     * otherwise the id of the song last played here.
     */
    private var bgmPosition: Int = -1

    /**
     * The lottery callback is built once and reads lotteryBean when called, so later beans reuse
     * it.
     */
    override fun setLotteryBean(bean: SignalLotteryBean) {
        super.setLotteryBean(bean)
        if (lotteryResultFragment == null) {
            lotteryResultFragment = object : LotteryCallback {
                override fun onLotteryResult(result: Int, msg: String) {
                    wolfPresenter?.postDelayedAction(result, msg)
                }

                override fun onLuckyUserClick(user: LiveUserResponse) {
                    livingActivity?.let {
                        val giftUser = GiftUserBean().apply {
                            avatar = user.avatar
                            nickName = user.nickname
                            uid = user.id
                        }
                        livingActivity?.run {
                            sendGift(giftUser, giftUser.uid)
                        }
                    }
                }

                override fun getLotteryBean(): SignalLotteryBean? {
                    return this@LivingWolfFragment.lotteryBean
                }
            }
        }
        showLotteryResult(lotteryResultFragment)
    }

    /**
     * Only the target uid keeps the bgm control visible.
     */
    private fun hideRoomBgm() {
        votePresenter?.let {
            if (!it.isTargetUid(userId)) {
                requireView().findViewById<LinearLayout>(R.id.llRoomBgm).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Plays the emotion at the sender's seat index from votePresenter.
     */
    override fun onEmotion(signalEmotionBean: SignalEmotionBean, animPath: String) {
        wolfAdapter?.let { adp ->
            votePresenter?.let { presenter ->
                val uid = signalEmotionBean.emotion.user.id
                adp.playEmotionAnim(signalEmotionBean, animPath, presenter.indexOfUid(uid))
            }
        }
    }

    /**
     * Returns true without a seat. In READY_STATE it is true unless the role is 3, and in
     * IN_GAME_STATE true unless the status turn is this seat. Otherwise it is true only for the
     * owner. It is also true when votePresenter is null.
     */
    override fun isMicOn(): Boolean {
        votePresenter?.let {
            it.getCurrentPlayer() ?: return true
            if (roomState == READY_STATE) {
                val role = it.getCurrentRole()
                if (role == null || role.role != 3) {
                    return true
                }
            }
            if (roomState == IN_GAME_STATE) {
                val status = this.wolfStatus
                return status == null || status.turn_idx != it.getCurrentPlayer()!!.idx
            }
            return isRoomOwner
        }
        return true
    }

    /**
     * A new broadcaster leaves the pending list and is bound to its seat if the index is in range.
     * If it is this user, the whole view is refreshed, including a replay of the last status.
     */
    override fun onBroadcaster(bean: SignalBroadcasterBean) {
        votePresenter?.let { presenter ->
            if (presenter.removeUid(bean.broadcaster.user.id))
                refreshUpperMic()

            if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < presenter.getPlayerCount()) {
                presenter.bindPlayerAt(bean.broadcaster.idx, bean.broadcaster)
            }
            //current user become a broadcaster
            if (userId == bean.broadcaster.user.id) {
                presenter.onPlayerUpdate(bean.broadcaster, this@LivingWolfFragment)
                refreshPlayerInfo()
                onClose()
                wolfStatus?.let { showWolfStatus(it) }
            }
        }
    }

    /**
     * Only in-range seats that hold a player are cleared.
     */
    override fun onDownMic(downMicBean: SignalDownMicBean) {
        votePresenter?.let { presenter ->
            if (downMicBean.idx >= 0 && downMicBean.idx < presenter.getPlayerCount()) {
                val playerBean = presenter.getPlayers()[downMicBean.idx].player
                playerBean?.let {
                    presenter.clearPlayerAt(downMicBean.idx, it.user.id)
                    clearBroadcaster(downMicBean.idx)
                }
            }
        }
    }

    /**
     * A full refresh runs only when the cleared seat is this user's own.
     */
    private fun clearBroadcaster(i: Int) {

        votePresenter?.let { presenter ->
            if (presenter.getCurrentIndex() == i) {
                presenter.onPlayerUpdate(null, this@LivingWolfFragment)
                refreshPlayerInfo()
                onClose()
                wolfStatus?.let { showWolfStatus(it) }
            }
        }
    }

    override fun onPendingBroadcaster(applyItem: SignalPendingBroadcasterBean) {
        votePresenter?.let {
            if (it.addUid(applyItem.pending_broadcaster.user.id)) {
                refreshUpperMic()
            }
        }
    }

    override fun refreshUI() {
        wolfPresenter?.loadBroadcasters(roomId)
        wolfPresenter?.loadWolfStatus(roomId)
    }

    /**
     * Elvis binds tighter than >=, so this reads (index ?: -1) >= 0. A seated user gets volume 1;
     * anyone else, including before votePresenter exists, gets volume 2 and the room resumes.
     */
    override fun onClose() {
        if (votePresenter?.indexOfUid(userId) ?: -1 >= 0) {
            VoiceManager.getInstance().setPlayerVolume(1)
        } else {
            livingActivity?.onRoomResumed()
            VoiceManager.getInstance().setPlayerVolume(2)
        }
    }

    /**
     * Ready once setPresenter has supplied a presenter.
     */
    override fun isReady(): Boolean {
        return this.wolfPresenter != null
    }

    /**
     * Stops the bgm icon animation and hides the bgm control from non-target users. For the target
     * uid it may send requestSeat with bgmPosition, then resets bgmPosition to 0 and pauses a
     * running rotation.
     */
    override fun setMicEnabled(toMic: Boolean) {
        if (votePresenter == null) {
            return
        }

        if (requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon).animation != null) {
            requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon).animation.cancel()
        }
        hideRoomBgm()

        if (votePresenter!!.isTargetUid(userId)) {
            if (toMic) {
                wolfPresenter?.requestSeat(roomId, bgmPosition)
            }
            bgmPosition = 0
            animator?.run {
                if (isRunning) {
                    pause()
                }
            }
        }
    }

    /**
     * A change for this user updates votePresenter's own player first; any in-range seat is then
     * rebound.
     */
    override fun removeBroadcaster(updatedBroadcaster: SignalBroadcasterBean) {
        if (updatedBroadcaster.broadcaster.user.id == userId) {
            votePresenter?.onPlayerUpdate(updatedBroadcaster.broadcaster, this)
            refreshPlayerInfo()
        }

        if (votePresenter != null && updatedBroadcaster.broadcaster.idx >= 0
                && updatedBroadcaster.broadcaster.idx < votePresenter!!.getPlayerCount()) {
            votePresenter!!.bindPlayerAt(updatedBroadcaster.broadcaster.idx, updatedBroadcaster.broadcaster)
        }
    }

    override fun removePendingBroadcaster(cancelItem: SignalPendingBroadcasterBean) {
        votePresenter?.let {
            if (it.removeUid(cancelItem.pending_broadcaster.user.id)) {
                refreshUpperMic()
            }
        }
    }

    /**
     * Voice levels above 10 play the wave on the speaker's seat. A speaker without a seat is first
     * reported with countAndReport, and the wave is still requested with index -1.
     */
    override fun onUserLevel(uid: String, level: Int) {
        if (!gameRunning) return
        votePresenter?.apply {
            if (level > 10) {
                val index = indexOfUid(uid)
                if (index < 0) {
                    countAndReport(roomId, uid)
                }
                wolfAdapter?.playVoiceWave(index)
            }
        }
    }

    /**
     * True only for a non-empty uid that votePresenter holds as the target uid.
     */
    override fun isUserMuted(uid: String): Boolean {
        return !TextUtils.isEmpty(uid) && votePresenter?.isTargetUid(uid) ?: false
    }

    override fun isUserBlocked(uid: String): Boolean {
        return votePresenter?.isFirstPlayer(uid) ?: false
    }

    override fun onNotice(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            applyUserState(text!!, -1)
        }
    }

    override fun onRoomDetail(roomDetailResponse: SignalLiveRoomDetailResponse) {
        onRoomDetailUpdated(roomDetailResponse.room)
    }

    override fun isVideoOn(): Boolean {
        votePresenter?.let {
            if (roomState == READY_STATE) {
                val role = it.getCurrentRole()
                if (role == null || role.role != 3) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The return inside apply leaves the function, so with votePresenter set, the seat lookup's
     * user is returned directly, possibly null.
     */
    override fun getUserInfo(s: String?): LiveUserResponse? {
        if (TextUtils.isEmpty(s))
            return null

        votePresenter?.apply {
            return getPlayerByUid(s!!)?.player?.user
        }
        return null
    }

    /**
     * The all-seats target comes first, then one entry per occupied seat in seat order.
     */
    override fun getGiftUsers(from: String): ArrayList<GiftUserBean> {
        val allTarget = createAllMicTarget()
        val list: ArrayList<GiftUserBean> = arrayListOf(allTarget)
        votePresenter?.let { presenter ->
            for (it in presenter.getPlayers()) {
                if (it.player != null) {
                    val giftUser = GiftUserBean().apply {
                        avatar = it.player!!.user.avatar
                        characterName = ""
                        nickName = it.player!!.user.nickname
                        uid = it.player!!.user.id
                    }
                    list.add(giftUser)
                }
            }
        }
        return list
    }


    override fun setLoading(loading: Boolean) {
        // Returns before any mute change when getCurrentPlayer2() is null while voice is
        // connected. The !! throws if votePresenter has not been assigned yet.
        if (votePresenter!!.getCurrentPlayer2() == null && mActivity.isVoiceConnected()) return
        // When not loading, a seated non-owner is unmuted, unless gameStage is 1 and the role is
        // not 3, or gameStage is 2 and it is not their turn. Loading or being the owner mutes.
        if (!loading && !isRoomOwner) {
            if (votePresenter != null && votePresenter!!.getCurrentPlayer() != null) {
                if (gameStage == 1) {
                    val response = votePresenter!!.getCurrentRole()
                    if (response == null || response.role != 3) return
                }
                if (gameStage == 2 && wolfStatus != null) {
                    if (wolfStatus!!.turn_idx != (votePresenter!!.getCurrentPlayer() as BroadcastersResponse).idx) return
                }
                mActivity?.setMuted(false)
            }
            return
        }
        mActivity?.setMuted(true)
    }

    override fun getPresenter(): VoidCallback? {
        return wolfPresenter
    }

    fun getRoomMode(): Int {
        return roleType
    }

    override fun getCurrentMode(): Int = getRoomMode()

    override fun onActionSucceeded() {
        refreshApplyList()
    }

    override fun getUserPosition(uid: String): Int = votePresenter?.indexOfUid(uid) ?: -1

    /**
     * Being removed shows a toast and exits the room.
     */
    override fun onUserUpdate(userResponse: SignalUserResponse) {
        if (userResponse.user.id == userId) {
            ToastUtils.showToastResId(R.string.you_have_been_out)
            activity?.exitRoom()
        }
    }

    override fun setAudioEnabled(enabled: Boolean) {
        ivMuteAll?.setImageResource(
                if (enabled) R.drawable.ic_live_voice_mute_all else R.drawable.ic_live_voice_unmute_all
        )
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        ivMuteSelf?.setImageResource(if (enabled) R.drawable.ic_broadcaster_muting else R.drawable.ic_broadcaster_voicing)
    }

    /**
     * True when uid has a seat index of 0 or more; a null uid or a missing presenter gives false.
     */
    override fun hasUserBanned(uid: String?): Boolean {
        if (uid == null) return false
        return if (votePresenter != null) {
            votePresenter!!.indexOfUid(uid) >= 0
        } else false
    }

    fun deliverToActivity(text: String?) {
        mActivity?.receiveText(text)
    }

    /**
     * Links whose host is "uid" open the user dialog for the uid query value and count as handled;
     * any other host returns false.
     */
    override fun isUserOnMic(link: String): Boolean {
        val uri = Uri.parse(link)
        when (uri.host) {
            "uid" -> {
                onNotice(uri.getQueryParameter("uid"))
                return true
            }
        }
        return false
    }

    override fun isFullScreen(): Boolean {
        return hasUserBanned(userId)
    }

    /**
     * With no song, the position is reset, playback stops and the control hides for non-target
     * users.
     */
    override fun onPlayingSong(playingSong: SignalPlayingSong) {
        if (playingSong.bgm != null) {
            updateBgmPlayback(playingSong.bgm!!, playingSong.isIs_playing)
        } else {
            bgmPosition = 0
            VoiceManager.getInstance().stop()
            hideRoomBgm()
        }
    }

    override fun onBroadcasterList(broadcasterListBean: SignalBroadcasterListBean) {
        votePresenter?.updatePlayers(broadcasterListBean.broadcasters, this)
    }

    override fun onSongLoaded(playingSong: LivingSongItemResponse, isPlaying: Boolean) {
        updateBgmPlayback(playingSong, isPlaying)
    }

    /**
     * Needs votePresenter. The target uid resumes when the song id equals bgmPosition, plays the
     * song fresh otherwise, then posts a BgmSongEvent; others only see the name and the rotation.
     * Example: bgmPosition 12 and song 12 resume; song 15 plays and sets bgmPosition to 15.
     */
    private fun updateBgmPlayback(playingSong: LivingSongItemResponse, isPlaying: Boolean) {
        if (votePresenter == null) {
            return
        }
        //更新bgm
        if (animator == null) {
            // The animator is created once per view and reused, spinning the icon 360 degrees
            // every 2000 ms with no end.
            animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon), "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                duration = 2000
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llRoomBgm).visibility = View.VISIBLE
        if (isPlaying) {
            if (votePresenter!!.isTargetUid(userId)) {
                //开始播放
                if (playingSong.id == bgmPosition) {
                    VoiceManager.getInstance().resume()
                } else {
                    bgmPosition = playingSong.id
                    VoiceManager.getInstance().playRecord(playingSong.url, bgmPosition)
                }
                EventBusUtils.post(BgmSongEvent().also {
                    it.setSongId(bgmPosition)
                    it.setPlaying(true)
                })
            }
            animator!!.start()
            requireView().findViewById<TextView>(R.id.tvRoomBgmSong).text = playingSong.name
        } else {
            requireView().findViewById<TextView>(R.id.tvRoomBgmSong).text = playingSong.name
            // bgmPosition 0 means no song has been loaded locally, so there is nothing to pause.
            if (votePresenter!!.isTargetUid(userId) && bgmPosition != 0) {
                VoiceManager.getInstance().pause()
            }
            // The paused event is posted for every user, not only the target uid.
            EventBusUtils.post(BgmSongEvent().also {
                it.setSongId(bgmPosition)
                it.setPlaying(false)
            })
            if (animator!!.isRunning)
                animator!!.pause()
        }
    }

    /**
     * Uses optional lookups, so it does nothing once the view is gone.
     */
    fun onMuteAllChanged(muteAll: Boolean) {
        view?.findViewById<ImageView>(R.id.ivMuteAll)?.setImageResource(
            if (muteAll) R.drawable.ic_live_wolf_mute_all else R.drawable.ic_live_wolf_unmute_all
        )
    }

    fun onUserRemoved(userResponse: SignalUserResponse) {
        val user = userResponse.user
        if (user.id == userId) {
            ToastUtils.showToastResId(R.string.you_have_been_out)
            mActivity?.exitRoom()
        }
    }

    fun onMuteSelfChanged(muted: Boolean) {
        if (muted) {
            requireView().findViewById<ImageView>(R.id.ivMuteSelf).setImageResource(R.drawable.ic_living_wolf_mute)
        } else {
            requireView().findViewById<ImageView>(R.id.ivMuteSelf).setImageResource(R.drawable.ic_living_wolf_unmute)
        }
    }

    fun refreshApplyList() {
        if (applyListFragment != null && applyListFragment!!.isAdded && applyListFragment!!.isVisible) {
            applyListFragment!!.loadApplyList()
        }
    }

    /**
     * Called with the room mode from onRoomDetailUpdated. A new mode updates the presenter and
     * reloads roles.
     */
    override fun onProgress(progress: Int) {
        if (roleType != progress) {
            roleType = progress
            wolfPresenter?.setRoomType(roleType)
            wolfPresenter?.loadWolfRoles(roomId)
            if (gameStarted && muteResponse != null) muteResponse = null
        }
    }

    /**
     * True for a user votePresenter reports as first player, target uid or manager.
     */
    override fun isLandscapeMode(): Boolean {
        return votePresenter?.isFirstPlayer(userId) == true ||
                votePresenter?.isTargetUid(userId) == true ||
                votePresenter?.isManager(roomDetail) == true
    }

    /**
     * Returns until the seat adapter exists. Public-chat mute is synced into isLoading along with
     * a message-icon swap, and the header texts refresh. Unless the mode is another one, seats are
     * rebuilt only when their count no longer matches broadcaster_cnt.
     */
    override fun onRoomDetailUpdated(response: LiveRoomDetailResponse) {
        if (wolfAdapter == null) return
        //禁言跟随
        if (isLoading != response.isMute_user_chat) {
            if (response.isMute_user_chat) {
                mActivity?.onPublicChatClosed()
                requireView().findViewById<ImageView>(R.id.ivSendMsg).setImageResource(R.drawable.img_living_wolf_disable_msg)
            } else {
                mActivity?.onPublicChatOpened()
                requireView().findViewById<ImageView>(R.id.ivSendMsg).setImageResource(R.drawable.img_living_wolf_msg)
            }
            isLoading = response.isMute_user_chat
        }

        roomDetail = response

        // A room with a bgm id fetches its song once; setting bgmPosition to 0 afterwards stops
        // repeat fetches.
        if (bgmPosition == -1 && response.bgm_id != 0) {
            wolfPresenter?.fetchSong(roomId, response.isBgm_is_playing)
            bgmPosition = 0
        }
        requireView().findViewById<StrokeTextView>(R.id.tvRoomId).text = "ID:" + response.id
        requireView().findViewById<StrokeTextView>(R.id.tvRoomPopularity).text = String.format(loadString(R.string.room_pop_num), response.popularity)
        requireView().findViewById<StrokeTextView>(R.id.tvRoomName).text = response.name
        requireView().findViewById<StrokeTextView>(R.id.tvRoomUserAmount).text = String.format(loadString(R.string.online_user_num2), response.user_count)

        if (isOtherMode(roomDetail!!.mode)) {
            return
        }
        // Seats already match the room's broadcaster count: only refresh the details
        if (votePresenter?.getRoleCount() != 0 && votePresenter!!.getPlayerCount() == roomDetail!!.broadcaster_cnt) {
            updateRoomDetail(response)
            checkApplyStatus()
            refreshPlayerInfo()
            return
        }
        onProgress(roomDetail!!.mode)
        // Seats are reset with broadcaster_cnt - 1, and the layout gets the majority count before
        // the message area is repositioned.
        votePresenter?.resetPlayers(roomDetail!!.broadcaster_cnt - 1, getRoomMode())

        if (requireView().findViewById<RecyclerView>(R.id.rvPlayers).layoutManager is WDGameLayoutManager) {
            (requireView().findViewById<RecyclerView>(R.id.rvPlayers).layoutManager as WDGameLayoutManager).setMajorityCount(votePresenter!!.getMajorityCount())
        }
        postSeatLayout()
        if (gameStarted) {
            gameRunning = false
            wolfPresenter?.loadBroadcasters(roomId)
        }
        updateRoomDetail(response)
        checkApplyStatus()
        refreshPlayerInfo()
    }

    private var flagIndex: Int = 0

    /**
     * Animators are cancelled and dropped before the view goes, so a new view builds its own; the
     * channel is released after super.
     */
    override fun onDestroyView() {
        warrantAnimator?.cancel()
        warrantAnimator = null
        animator?.cancel()
        animator = null
        super.onDestroyView()
        mActivity?.releaseChannel()
    }

    fun onRoomReset() {

    }

    override fun onUserEnter(enterResponse: SignalUserEnterResponse?) {

    }

    override fun onRankList(rankListResponses: List<LiveRankItemResponse>?) {

    }

    override fun onUserLeave(userId: String?) {
    }

    /**
     * Only modes 6 and 10 are handled by this screen.
     */
    override fun isOtherMode(mode: Int): Boolean {
        return mode != 6 && mode != 10
    }

    override fun onRankLoaded(rankListResponses: List<LiveRankItemResponse>?) {

    }

    override fun onHostEffectsLoaded() {
    }

    /**
     * 刷新座位数字和升降麦按钮文案
     */
    fun refreshPlayerInfo() {
        // Throws if votePresenter was never assigned; every other access in this class uses a safe
        // call instead. Inside this block, isManager, isOnSeat and getApplyCount resolve against
        // votePresenter.
        votePresenter!!.run {
            // isFreeMode here means status 0, not the free-broadcast flag.
            val isFreeMode = gameStatus == 0
            val hasBroadcaster = votePresenter?.getCurrentPlayer() != null
            ivRoomSetting.visibility = if (hasBroadcaster || isLandscapeMode()) View.VISIBLE else View.GONE
            when {
                // Target uid: bgm and chat controls and no mic button; the apply list shows only
                // in the lobby of an apply-based room.
                this.isTargetUid(userId) -> {//管理员
                    llRoomBgm.visibility = View.VISIBLE
                    tvApplyList.visibility =
                        if (isFreeBroadcast || !isFreeMode) View.GONE else View.VISIBLE
                    ivMuteSelf.visibility = View.VISIBLE
                    ivSendMessage.visibility = View.VISIBLE
                    ivSendMsg.visibility = View.GONE
                    tvRoomUpperMic.visibility = View.GONE
                    ivRoomEmoji.visibility = View.VISIBLE
                }
                // Seated users get voice and emoji controls. The mic button hides only while
                // seated in game; when unseated, it shows the pending count if the user is in the
                // list.
                this.isFirstPlayer(userId) -> {
                    tvApplyList.visibility = View.GONE
                    if (hasBroadcaster) {//广播位
                        ivMuteSelf.visibility = View.VISIBLE
                        ivSendMessage.visibility = View.VISIBLE
                        ivSendMsg.visibility = View.GONE
                        ivRoomEmoji.visibility = View.VISIBLE
                    } else {
                        ivMuteSelf.visibility = View.GONE
                        ivSendMessage.visibility = View.GONE
                        ivSendMsg.visibility = View.VISIBLE
                        ivRoomEmoji.visibility = View.GONE
                    }
                    if (hasBroadcaster && !isFreeMode) {//广播位 阶段游戏
                        tvRoomUpperMic.visibility = View.GONE
                    } else {//在位置上 / 游戏自由模式
                        tvRoomUpperMic.visibility = View.VISIBLE
                    }
                    if (hasBroadcaster) {
                        tvRoomUpperMic.text = ""
                        tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_down_mic)
                    } else {
                        if (!this.containsUid(userId)) {
                            tvRoomUpperMic.text = ""
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_upper_mic)
                        } else {
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                            tvRoomUpperMic.text = getUidListSize().toString()
                        }
                    }
                }
                else -> {
                    tvApplyList.visibility = View.GONE
                    if (hasBroadcaster) {//广播位
                        ivMuteSelf.visibility = View.VISIBLE
                        ivSendMessage.visibility = View.VISIBLE
                        ivSendMsg.visibility = View.GONE
                        ivRoomEmoji.visibility = View.VISIBLE
                    } else {
                        ivMuteSelf.visibility = View.GONE
                        ivSendMessage.visibility = View.GONE
                        ivSendMsg.visibility = View.VISIBLE
                        ivRoomEmoji.visibility = View.GONE
                    }
                    if (hasBroadcaster && !isFreeMode) {//广播位 阶段游戏
                        tvRoomUpperMic.visibility = View.GONE
                    } else {
                        tvRoomUpperMic.visibility = View.VISIBLE
                    }
                    if (hasBroadcaster) {
                        tvRoomUpperMic.text = ""
                        tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_down_mic)
                    } else {
                        if (!this.containsUid(userId)) {
                            tvRoomUpperMic.text = ""
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_upper_mic)
                        } else {
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                            tvRoomUpperMic.text = getUidListSize().toString()
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查申请上麦是否通过
     */
    private fun checkApplyStatus() {
        // Free-broadcast rooms drop the pending list; otherwise it is loaded when getUidListSize
        // returns -1.
        if (isFreeBroadcast) {
            votePresenter?.clearUidList()
        } else {
            if (votePresenter?.getUidListSize() == -1) {
                wolfPresenter?.loadPendingApplies(roomId)
            }
        }
    }

    /**
     * A changed free-broadcast flag is pushed to votePresenter, and the target uid is set to the
     * owner on every call.
     */
    private fun updateRoomDetail(roomDetail: LiveRoomDetailResponse) {
        if (this.isFreeBroadcast != roomDetail.isIs_free_broadcast) {  //游戏模式改变了
            this.isFreeBroadcast = roomDetail.isIs_free_broadcast
            votePresenter?.setAllowSpeak(isFreeBroadcast)
        }
        votePresenter?.setTargetUid(roomDetail.owner.id)
    }

    override fun setChatEnabled(enable: Boolean) {
    }

    /**
     * Replaces the pending list with the loaded applies, then redraws the mic buttons.
     */
    override fun onPendingApplyLoaded(livePendingApplyList: List<LivePendingApplyItemResponse>) {
        votePresenter?.run {
            resetUidList()
            livePendingApplyList.forEach {
                addUid(it.user.id)
            }
            refreshUpperMic()
        }
    }

    /**
     * 刷新
     */
    private fun refreshUpperMic() {
        if (!isFreeBroadcast) {
            // Calling toString on a nullable Int gives "null" when votePresenter is null, and that
            // text would be shown.
            val uppers = votePresenter?.getUidListSize().toString()
            if (votePresenter?.containsUid(userId) == true) {
                tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                tvRoomUpperMic.text = uppers
            } else {
                if (votePresenter?.getCurrentPlayer() == null) {
                    tvRoomUpperMic.text = ""
                    tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_upper_mic)
                } else {
                    tvRoomUpperMic.text = ""
                    tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_down_mic)
                }
            }
            tvApplyList.text = uppers
        }
    }

    /**
     * Shows the delayed-action message as a colored bubble of type 1.
     */
    override fun onDelayedActionDone(msg: String?) {
        mActivity?.run {
            if (!this.isFinishing) {
                showMessage(
                    BubbleEntity.Builder().appendColored(msg, Color.parseColor("#67FAFC"))
                        .setItemType(1).build()
                )
            }
        }
    }

    override fun isShowGift(): Boolean {
        return true
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }

    /**
     * The only place in this class that assigns wolfPresenter.
     */
    override fun setPresenter(presenter: LivingWolfContract.Presenter?) {
        wolfPresenter = presenter
    }

    /**
     * The gift icon follows the first-recharge preference.
     */
    override fun onStart() {
        super.onStart()
        if (countdown >= 0) {
            countdown--
            postSeatLayout()
        }
        if (UserPreferences.getInstance().isFirstRecharge) {
            ivRoomGift.setImageResource(R.drawable.ic_living_wolf_gift)
        } else {
            ivRoomGift.setImageResource(R.drawable.ic_living_wolf_gift_recharge)
        }
    }

    /**
     * Sets the counter that onStart consumes, not the timer label.
     */
    fun setCountdown(time: Int) {
        this.countdown = time
    }

    // 座位列表布局完成后，按其底部位置设置消息区域
    private fun postSeatLayout() {
        rvPlayers.post {
            if (presenter != null && rvPlayers != null && votePresenter != null)  {
                val pairs = IntArray(2)
                rvPlayers.getLocationOnScreen(pairs)
                val y = pairs[1] + rvPlayers.measuredHeight
                presenter?.setLayoutBounds(false, y, y, DisplayUtils.dp2px(activity, 26f), DisplayUtils.dp2px(hostContext, 55f))
                presenter?.setBadgeIcon(R.drawable.bg_common_live_msg, 1)
                presenter?.setBackgroundDrawable(null)
            }
        }
    }

    // 选择 "forever" 时时长为 0，否则为 5
    private fun showBanDialog(items: List<SelectItem>, targetId: String) {
        // Only while attached; every choice sends seat 0 with targetId.
        if (isAdded) {
            DialogUtils2.showSelectDialog(activity, items, BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as SelectItem
                when (item.tag) {
                    "forever" -> wolfPresenter?.updateSeatSetting(getRoomId(), targetId, 0, 0)
                    else -> wolfPresenter?.updateSeatSetting(getRoomId(), targetId, 0, 5)
                }
            })
        }
    }

    override fun getLayoutId() = R.layout.fragment_living_wolf

}
