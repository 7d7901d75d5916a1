/*
 * Runs the live draw-and-guess board room screen: a six-column seat grid, the room header, the
 * fans rank, the mic and chat controls, background music, and a shared whiteboard. initData
 * creates the presenter, which hands itself back through setPresenter, then builds BoardAdapter
 * and BoardPlayerManager and applies the activity's room detail. Loaded broadcasters reach
 * onBroadcastersLoaded, and the first such load requests the draw status. showDrawRoom then drives
 * the countdown, title, tool visibility, the pick-word, result and game-result dialogs, and
 * joining or releasing the whiteboard room. Signal callbacks keep the manager's seats and pending
 * uid list current and redraw the mic buttons, so most methods need boardManager and the status
 * fields kept in step.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velvivik.base.AppConstants
import com.velvivik.base.utils.FileUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.herewhite.sdk.Room
import com.herewhite.sdk.WhiteSdk
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.OnlineUserItem
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.liveroomrank.LiveRoomRankActivity
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.MicCountProvider
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult.DrawPicCallback
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.OnRoomBgChangeListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity
import com.zalranor.detective.module.live.roommanager.RoomManagerActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.util.PermissionUtil
import java.io.File
import android.graphics.Color
import com.blankj.utilcode.util.ColorUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.herewhite.sdk.CommonCallbacks
import com.herewhite.sdk.WhiteSdkConfiguration
import com.herewhite.sdk.domain.AnimationMode
import com.herewhite.sdk.domain.MemberState
import com.herewhite.sdk.domain.Promise
import com.herewhite.sdk.domain.RectangleConfig
import com.herewhite.sdk.domain.SDKError
import com.zalranor.detective.utils.log.LogHelper
import org.json.JSONObject
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.drawcontroller.DrawControllerLayout
import com.zalranor.detective.view.drawcontroller.DrawControllerListener
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.herewhite.sdk.WhiteboardView
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.source.bean.BoardPlayerBean
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult.DrawGameResultFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword.PickWordFragment
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.zalranor.detective.model.source.bean.DrawResultPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawAnswerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDrawLikeResponse
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.drawresult.DrawResultFragment
import com.zalranor.detective.utils.image.ImageLoader
import com.tencent.bugly.crashreport.CrashReport
import com.zalranor.detective.model.source.response.LiveRankItemResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.LivingSongItemResponse
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog
import android.net.Uri
import com.velvivik.base.utils.EventBusUtils
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.BgmSongEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse
import com.zalranor.detective.utils.audio3.VoiceManager
import kotlinx.android.synthetic.main.fragment_living_board_room.*

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.BoardView {

    private val defaultColor = "#FFFFFF"

    // The joined whiteboard room. onBoardJoined sets it and releaseWhiteRoom clears it; while it
    // is null, undo, clean, snapshots and stroke changes do nothing.
    private var whiteRoom: Room? = null
    // Created at most once by initWhiteSdk and bound to wvBoard; joinBoard needs it non-null.
    private var whiteSdk: WhiteSdk? = null

    // One adapter serves the color, pencil width and eraser width lists; setNewData swaps its
    // rows, and checkedPosition1, checkedPosition2 and checkedPosition3 keep each list's choice
    // across the swaps.
    private var configAdapter: ConfigAdapter? = null
    private lateinit var boardAdapter: BoardAdapter
    private var boardHelper: DrawPicCallback? = null

    private var lotteryDialog: LotteryCallback? = null
    private var applyListFragment: ApplyListDFragment? = null
    private var currentWord: String = ""
    // Last stroke color sent to the room, so applyStrokeColor skips repeats. It is reset to ""
    // whenever the color could not be applied or the room was released, so the next call sends it
    // again.
    private var currentColor: String = ""
    // Last draw status taken from showDrawRoom, -1 until the first one. The branches below treat 0
    // as idle, 1 as word picking, 2 as drawing, 3 as round end with a snapshot and 4 as game over.
    private var boardStatus: Int = -1
    // Set true only by onRefresh; initData loads broadcasters only when it is already true.
    private var hasWhiteboard: Boolean = false
    // True once joinBoard has been requested, so later statuses only move the scene path.
    // releaseWhiteRoom and showReconnectFailed clear it so the next non-idle status joins again.
    private var boardLoaded: Boolean = false
    // The first onBroadcastersLoaded flips this and requests the draw status once; onUserLevel
    // ignores levels until it is set.
    private var broadcastersLoaded: Boolean = false
    // True only in status 2 for the player whose turn it is. The foreground touch listener
    // consumes touches on a visible board while this is false, so only the drawer reaches the
    // whiteboard.
    private var boardReady: Boolean = false
    // Guards PickWordFragment so each word-picking phase opens it once; its dismiss callback
    // clears the flag through setPickWordShown(false).
    private var isHostPresent: Boolean = false
    private var boardVisible: Boolean = false
    // Mirrors the room's isIs_free_broadcast through applyRoomDetail and is returned by
    // hasControl. When true, empty seats are taken directly instead of applied for, and
    // refreshMicButtons leaves the buttons alone.
    private var boardEnabled: Boolean = false
    private var boardLocked: Boolean = false

    private var boardManager: BoardPlayerManager? = null
    private var onlineUsersFragment: OnlineUsersFragment? = null

    private var roomDetail: LiveRoomDetailResponse? = null
    private var roomId = ""
    // turn_idx seen in the previous draw status. A change resets the answer marks and allows the
    // game-result dialog in status 4.
    private var pendingSeatIndex = -1
    // Background music state: -1 before the first room detail with a bgm_id, 0 when no song is
    // loaded, otherwise the id of the song handed to VoiceManager.
    private var bgmStatus: Int = -1

    companion object {
        /**
         * Stores roomId under "roomId"; initData reads it back into both roomId and boardUrl.
         */
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }

        private const val BOARD_STATUS_IDLE = 0
        private const val BOARD_STATUS_SELECTING = 1
    }

    // Clears every stroke from the current scene, but only while the board view is visible and a
    // room is joined.
    private val boardCleanListener = object : OnNoDoubleClickListener2(10) {
        override fun onNoDoubleClick(view: View?) {
            boardLocked = hasUserBanned(userId)
            if (!boardLocked) {
                ToastUtils.showToastResId(R.string.can_not_perform_while_not_on_mic)
            }
            when (view?.id) {
                tvBoardClean.id -> {
                    //清理画板
                    if (wvBoard.visibility == View.VISIBLE) {
                        whiteRoom?.cleanScene(true)
                    }
                }
            }
        }

    }

    // Actions from the settings dialog opened by iv_room_setting. openRoomInfo is also reached by
    // tapping the title.
    private val roomSettingListener = object : RoomSettingListener() {
        override fun selectLockedVoiceMode() {
            // Only the host, while the fragment is attached, opens the voice mode picker; 1 is
            // passed for the locked mode and 0 for the free mode.
            if (livingActivity?.isHost() == true && isAdded) {
                VoiceModeFragment.newInstance(1).show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun selectFreeVoiceMode() {
            if (livingActivity?.isHost() == true && isAdded) {
                VoiceModeFragment.newInstance(0).show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun openRoomInfo() {
            if (isAdded) {
                // Arms the onStart repositioning of the emotion panel for the return from room info.
                setRetryCount(0)
                startActivity(RoomInfoActivity.newIntent(activity, getBoardUrl(), boardManager?.getHostUid() ?: ""))
            }
        }

        // Needs loaded room details. Previews go straight into ivRoomBg, and on error the room's
        // saved background_img_url is shown again; both list and error callbacks clear
        // backgroundUrl.
        override fun openRoomBackground() {
            if (roomDetail != null) {
                val fragment = RoomBgUpdateFragment.newInstance(getBoardUrl(), roomDetail!!.background_img_url)
                fragment.setListener(object : OnRoomBgChangeListener {
                    override fun applyRoomBg(previewUrl: String) {
                        showBackground(ivRoomBg, previewUrl)
                    }

                    override fun showRoomBgs() {
                        backgroundUrl = null
                    }

                    override fun showRoomBgError() {
                        backgroundUrl = null
                        if (roomDetail != null) {
                            setRoomBackground(ivRoomBg, roomDetail!!.background_img_url)
                        }
                    }
                })
                fragment.show(childFragmentManager, "RoomBgUpdateFragment")
            }
        }

        override fun openRoomManage() {
            startActivity(RoomManagerActivity.newIntent(mActivity, getBoardUrl()))
        }

        override fun setRoomPassword() {
            // Input type 2 is the numeric input class and length is capped at 4. Shorter input
            // only repeats the hint. A full entry sends a LiveUpdateRoomBean carrying just the
            // password and its modified flag.
            val config = FloatEditorConfig.Builder()
                .setTitleRes(R.string.set_pwd)
                .setHintRes(R.string.please_input_four_num_pwd)
                .setSubmitTextRes(R.string.affirm)
                .setMaxLength(4)
                .setInputType(2)
                .build()
            FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                override fun onSubmit(content: String) {
                    if (content.length < 4) {
                        ToastUtils.showToastResId(R.string.please_input_four_num_pwd)
                    } else {
                        val bean = LiveUpdateRoomBean()
                        bean.password = content
                        bean.isPassword_modified = true
                        boardPresenter?.updateRoom(getBoardUrl(), bean)
                    }
                }
            })
        }

        override fun exitRoom() {
            mActivity.closeRoom()
        }
    }

    // Allows one emotion per 5000 ms unless httpDebugMode is on. mStartTime moves only when an
    // emotion is accepted, so a send at 10000 ms followed by a tap at 13000 ms is refused: 3000 <
    // 5000. The open emotion panel is closed after each accepted send.
    private val emotionListener: EmotionSelectListener = object : EmotionSelectListener {
        override fun onEmotionSelected(response: LiveEmotionItemResponse) {
            if (System.currentTimeMillis() - mStartTime < 5000 && !AppConstants.httpDebugMode) {
                ToastUtils.showToastResId(R.string.send_emotion_too_much)
                return
            }
            mStartTime = System.currentTimeMillis()
            if (mActivity != null && !mActivity.isFinishing) {
                mActivity.sendEmotion(response)
            }
            if (emotionsFragment != null && emotionsFragment.isVisible) {
                emotionsFragment.dismiss()
            }
        }
    }

    private var mStartTime: Long = 0
    private var boardIndex: Int = 0
    // Click dispatcher for the header and bottom bar views registered in initViews; the base
    // listener filters rapid repeat taps.
    private val boardListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                // The share icon reloads broadcasters and draw status through refreshUI.
                ivShareRoom.id -> {
                    refreshUI()
                }
                // Only users for whom isLandscapeMode holds (first player, owner uid or manager)
                // open room info from the title.
                tvRoomTitle.id -> {
                    if (isLandscapeMode()) {
                        roomSettingListener.openRoomInfo()
                    }
                }
                ll_fans_list.id -> {
                    startActivity(LiveRoomRankActivity.createIntent(activity, getBoardUrl()))
                }
                iv_mute_self.id -> {
                    // A seat muted by the server cannot unmute itself. Otherwise isRoomOwner is
                    // used as the self-mute flag: it is set to the opposite of the activity's
                    // current mute state and applied.
                    if (boardManager != null && boardManager!!.getCurrentPlayer() != null) {
                        if (boardManager!!.getCurrentPlayer()!!.isIs_muted) {
                            ToastUtils.showToastResId(R.string.has_been_forbidden_voice)
                            return
                        }
                        isRoomOwner = !mActivity.isSelfMuted()
                        mActivity.setMuted(isRoomOwner)
                    }
                }
                tv_apply_list.id -> {
                    showApplyList()
                }
                tv_room_upper_mic.id -> {
                    if (boardManager == null) {
                        ToastUtils.showToastResId(R.string.is_loading)
                        return
                    }
                    // With control, a user who is not seated takes a seat directly (-1 passed as
                    // the seat); without control, a non-seated user applies for a seat while the
                    // button reads up-mic, and otherwise opens the apply list.
                    if (hasControl()) {
                        if (boardManager!!.getCurrentPlayer() != null) {
                            boardPresenter?.leaveSeat(getBoardUrl())
                        } else {
                            boardPresenter?.fetchBroadcaster(getBoardUrl(), -1)
                        }
                    } else {
                        if (boardManager!!.getCurrentPlayer() != null) {
                            boardPresenter?.leaveSeat(getBoardUrl())
                        } else {
                            // The tag is directionUp only while the user is neither seated nor in
                            // the pending uid list. While pending, updateRoomControls and
                            // refreshMicButtons set the tag to "", and the tap opens the apply
                            // list.
                            if (directionUp == tv_room_upper_mic.tag) {
                                confirmMicApply(-1)
                            } else {
                                showApplyList()
                            }
                        }
                    }
                }
                iv_room_gift.id -> {
                    mActivity?.showRoomInfoFromBoard("")
                }
                iv_room_setting.id -> {
                    // Nothing opens until room details are loaded. Mode 4 matches getCurrentMode,
                    // and hasControl decides which controls the dialog offers.
                    roomDetail?.let {
                        showSettingDialog(
                            getBoardUrl(),
                            it.name,
                            it.tag,
                            4,
                            it.sessions_limit,
                            roomSettingListener,
                            hasControl(),
                            it.isHas_password
                        )
                    }
                }
                iv_room_emoj.id -> {
                    showEmotions(emotionListener, hasUserBanned(userId))
                }
                iv_send_message.id, tv_send_message.id -> {
                    // isLoading mirrors the room's isMute_user_chat. While public chat is muted,
                    // only users holding a seat (hasUserBanned is true for seated users) may still
                    // send.
                    if (isLoading && !hasUserBanned(userId)) {
                        ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs)
                        return
                    }
                    // Unsent text is kept in extraInfo through onTextSaved and prefilled next
                    // time; a submit clears it. Messages are capped at 150 characters.
                    val builder = FloatEditorConfig.Builder()
                        .setTitleRes(R.string.send_msg)
                        .setHintRes(R.string.Say_something)
                        .setSubmitTextRes(R.string.send_a)
                        .setMaxLength(150)
                        .setInitialText(extraInfo)
                    FloatEditorDialog.start(
                        activity,
                        builder.build(),
                        object : FloatEditorCallback {
                            override fun onSubmit(content: String) {
                                extraInfo = null
                                boardPresenter?.sendLiveMessage(
                                    getBoardUrl(),
                                    1,
                                    content
                                )
                            }

                            override fun onTextSaved(content: String) {
                                extraInfo = content
                            }
                        }
                    )
                }
                tvRoomNoticement.id -> {
                    // Shows the room's rule text; it may be null before room details load.
                    DialogUtils2.showSimpleConfirmDialog(
                        activity,
                        StringHelper.getResourceString(R.string.room_announcement),
                        roomDetail?.rule,
                        StringHelper.getResourceString(R.string.affirm)
                    )
                }
                tvRoomOnline.id -> {
                    showOnlineUsers()
                }
                ivMore.id -> {
                    mActivity?.openRecRoomDrawer()
                }
            }
        }
    }

    private val applyListCallback: MicCountProvider = object : MicCountProvider {
        // Reads boardManager with !!; showApplyList registers this provider only after checking
        // that boardManager exists.
        override fun getEmptyMicCount(): Int {
            return boardManager!!.findEmptyIndex()
        }
    }

    private val onlineUserListener: OnlineItemClickListener = object : OnlineItemClickListener {
        override fun onItemClick(item: OnlineUserItem) {
            // Opens the user dialog with position -1, as for a user not picked from a seat.
            onNotice(item.id)
        }
    }

    // Used by DrawResultFragment and the download button. saveBitmap writes into a "draw" folder
    // under FileUtils.getImageDir(), first asking for write storage permission.
    private var boardListener2 = object : DrawPicCallback {

        override fun saveBitmap(bitmap: Bitmap) {
            if (boardPresenter != null && activity != null) {
                PermissionUtil.checkGrantedPermission(activity, object : PermissionUtil.RequestPermissionLisenter {
                    override fun onRequestSucceed() {
                        val dir = FileUtils.getImageDir()
                        boardPresenter?.saveBitmap(bitmap, dir + "${File.separator}draw")
                    }

                    // When the permission is missing, an explanation dialog offers a retry. Its
                    // right button requests the permission through RxPermissions and saves only if
                    // it is granted; the left button just reports the failure.
                    override fun onRequestFail() {
                        DialogUtils2.showPermissionDialog(
                            activity,
                            StringHelper.getResourceString(R.string.permission_tip_title),
                            getString(R.string.permission_write_download_img),
                            StringHelper.getResourceString(R.string.permission_cancel),
                            StringHelper.getResourceString(R.string.go_open),
                            object : DialogButtonListener {
                                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                    ToastUtils.showToastResId(R.string.reuqest_write_permission_failed)
                                    return false
                                }

                                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                    RxPermissions(activity as FragmentActivity)
                                        .request("android.permission.WRITE_EXTERNAL_STORAGE")
                                        .subscribe {
                                            if (it) {
                                                val dir = FileUtils.getImageDir()
                                                boardPresenter?.saveBitmap(bitmap, dir + "${File.separator}draw")
                                            } else {
                                                ToastUtils.showToastResId(R.string.reuqest_write_permission_failed)
                                            }
                                        }
                                    return false
                                }
                            }
                        )
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE")
            }
        }
    }

    // Passed to LiveUserDialog as wolfPresenter. Each callback maps a user-dialog action to a
    // presenter call keyed by getBoardUrl(), or to a seat or uid lookup in boardManager.
    private val dialogListener = object : PlayerListView {

        override fun isVoting(): Boolean {
            return if (boardManager != null) {
                boardManager!!.isManager(roomDetail)
            } else {
                false
            }
        }

        override fun isPlayerMuted(UID: Int): Boolean {
            return boardManager != null && UID <= boardManager!!.getPlayerCount()
        }


        override fun getBroadcaster(broadcastersId: Int): BroadcastersResponse? {
            // Seat indexes outside 0 until getPlayerCount() yield null, as does a missing manager.
            if (boardManager != null && broadcastersId >= 0 && broadcastersId < boardManager!!.getPlayerCount()) {
                val player = boardManager!!.getPlayers()[broadcastersId]
                return player.player
            }
            return null
        }


        override fun isReadyToVote(): Boolean {
            return if (boardManager != null) {
                boardManager!!.containsUid(userId)
            } else false
        }

        override fun isUserMuted(uid: String): Boolean {
            return if (boardManager != null) {
                boardManager!!.isTargetUid(uid)
            } else false
        }

        // Only while the activity is alive. The editor is prefilled with "@name". If the submitted
        // text still contains that mention, the mention is removed and uid goes along as the
        // target; otherwise the text is sent with no target.
        override fun showMessage(uid: String, userName: String) {
            if (mActivity != null && !mActivity!!.isFinishing && !mActivity!!.isDestroyed) {
                val message = "@$userName"
                val builder = FloatEditorConfig.Builder()
                    .setTitleRes(R.string.send_msg)
                    .setInitialText(message)
                    .setSubmitTextRes(R.string.send_a)
                FloatEditorDialog.start(activity, builder.build(), object : FloatEditorCallback {
                    override fun onSubmit(content: String) {
                        if (content.contains(message)) {
                            boardPresenter?.sendLiveMessageWithExtra(
                                getBoardUrl(),
                                1,
                                content.replace(message, ""),
                                uid
                            )
                        } else {
                            boardPresenter?.sendLiveMessageWithExtra(
                                getBoardUrl(),
                                1,
                                content,
                                null
                            )
                        }
                    }
                })
            }
        }

        override fun showGift(giftUserBean: GiftUserBean, giftUid: String) {
            mActivity?.sendGift(giftUserBean, giftUid)
        }

        override fun updateMute(UID: Int, liveMuteBean: LiveMuteBean) {
            // updateMute, showVoteResult, showPlayerState, updateCountdown, updatePlayer and
            // removePlayer are each passed on to one presenter call for this room.
            boardPresenter?.setMute(getBoardUrl(), UID, liveMuteBean)
        }

        override fun showVoteResult(uid: String, pos: Int) {
            boardPresenter?.updateSeatInfo(getBoardUrl(), uid, pos)
        }

        override fun showPlayerState(uid: String, type: Int, value: Int) {
            boardPresenter?.updateSeatSetting(getBoardUrl(), uid, type, value)
        }

        override fun showPlayers(baseSelectEntities: List<SelectItem>, uid: String) {
            showSelectItems(baseSelectEntities, uid)
        }

        override fun updateCountdown(UID: Int, countdownBean: LiveCountdownBean) {
            boardPresenter?.setCountdown(getBoardUrl(), UID, countdownBean)
        }

        override fun updatePlayer(UID: Int) {
            boardPresenter?.sendRequest(getBoardUrl(), UID)
        }

        override fun removePlayer(UID: Int) {
            boardPresenter?.changeSeatState(getBoardUrl(), UID)
        }

    }

    // onStart repositions the emotion panel only while this is 0 or more, decrementing it each
    // time. Starting at 0, the first onStart repositions and leaves -1; setRetryCount(0) arms one
    // more repositioning.
    private var retryCount = 0
    fun setRetryCount(retry: Int) {
        retryCount = retry
    }

    override fun onStart() {
        super.onStart()
        if (retryCount >= 0) {
            retryCount--
            positionEmotionPanel()
        }
        // The gift icon depends on the user's isFirstRecharge preference.
        if (UserPreferences.getInstance().isFirstRecharge) {
            iv_room_gift.setImageResource(R.drawable.ic_room_gift)
        } else {
            iv_room_gift.setImageResource(R.drawable.ic_room_gift_recharge)
        }
    }

    // Built by showDrawStatus. drawType is 0 when the status carries a netless app id and 1
    // otherwise; handleBoardState returns early while this is null, so showDrawStatus must run
    // before the board can load.
    private var boardConfig: DrawRoomKey? = null
    private var boardPlayerManager: BoardPlayerManager? = null

    override fun showStatusText(errorInfo: String) {
        LogHelper.logError("showBoardError" + errorInfo)
        ToastUtils.showToast(errorInfo)
    }

    // Re-sends the chosen color and pencil width to a freshly joined room. Positions beyond the
    // current lists are skipped rather than indexed.
    private fun applySelectedConfigs() {
        configAdapter?.apply {
            getColorItems().apply {
                if (checkedPosition1 < size) {
                    applyStrokeColor(get(checkedPosition1).color)
                }
            }
            getSizeItemsType2().apply {
                if (checkedPosition2 < size) {
                    applyStrokeWidth(get(checkedPosition2).size)
                }
            }
        }
    }

    // Empty paths and the path already shown are skipped, so non-drawers, who pass "", keep their
    // scene. Failures show a toast unless silent; success is only logged.
    private fun setScenePathIfChanged(room: Room, scenePath: String, silent: Boolean) {
        if (scenePath.isNotEmpty() && scenePath != room.sceneState.scenePath) {
            room.setScenePath(scenePath, object : Promise<Boolean> {
                override fun then(success: Boolean) {
                    LogHelper.logError("setScenePath" + success + " $scenePath")
                }

                override fun catchEx(t: SDKError?) {
                    if (!silent) {
                        showStatusText(StringHelper.getResourceString(R.string.eroor_connecting_board))
                    }
                }
            })
        }
    }

    // whiteRoom is stored before applySelectedConfigs because applyStrokeColor and
    // applyStrokeWidth do nothing while it is null. The camera is then fitted to a 720 by 596
    // rectangle at once and locked, so users cannot pan or zoom away from the drawing area.
    override fun onBoardJoined(room: Room, scenePath: String, silent: Boolean) {
        setScenePathIfChanged(room, scenePath, silent)
        room.apply {
            whiteRoom = room
            applySelectedConfigs()
            disableSerialization(false)
            // Fit the camera to the board's fixed content area
            moveCameraToContainer(RectangleConfig(720.0, 596.0, AnimationMode.Immediately))
            disableCameraTransform(true)
        }
    }

    private fun initWhiteSdk() {
        // Creates the SDK once, only while the host activity exists and the fragment is attached.
        if (whiteSdk != null || livingActivity == null || !isAdded()) {
            return
        }
        // netlessAppId is read with !!, which holds because handleBoardState calls this only for
        // drawType 0, and drawType 0 means the app id was non-empty.
        val configuration = WhiteSdkConfiguration(boardConfig?.netlessAppId!!, false)
        // Each SDK callback is a no-op, and urlInterrupter returns every resource url unchanged.
        val callbacks: CommonCallbacks = object : CommonCallbacks {
            override fun throwError(args: Any?) {
            }

            override fun urlInterrupter(sourceUrl: String?): String? = sourceUrl

            override fun onPPTMediaPlay() {
            }

            override fun onPPTMediaPause() {
            }

            override fun onMessage(`object`: JSONObject?) {
            }

            override fun sdkSetupFail(error: SDKError?) {
            }
        }
        whiteSdk = WhiteSdk(wvBoard, hostContext, configuration, callbacks)
    }

    // A repeated color returns at once. A hidden board or a missing room resets currentColor so a
    // later call sends it. The string is split into RGB channels, so "#FF8000" becomes [255, 128,
    // 0], and the pencil is selected with that color.
    private fun applyStrokeColor(t: String) {
        if (currentColor != t) {
            currentColor = t
            if (wvBoard.visibility == View.VISIBLE) {
                val room = whiteRoom
                if (room == null) {
                    currentColor = ""
                    return
                }
                val memberState = room.memberState ?: MemberState()

                val colorInt = ColorUtils.string2Int(t)
                val strokeColor = intArrayOf(Color.red(colorInt), Color.green(colorInt), Color.blue(colorInt))
                memberState.currentApplianceName = "pencil"
                memberState.strokeColor = strokeColor

                whiteRoom?.memberState = memberState
            } else {
                currentColor = ""
            }
        }
    }

    // The width is half of t converted from px to dp, with a floor of 1. At a density of 2.0, t =
    // 8 halves to 4 px and gives 2. Nothing is sent without a room or when the room already uses
    // that width.
    private fun applyStrokeWidth(t: Int) {
        var width = DisplayUtils.px2dp(hostContext, t.toFloat() / 2)
        if (width < 1) {
            width = 1
        }

        val room = whiteRoom ?: return
        val memberState = room.memberState
        if (memberState.strokeWidth != width.toDouble()) {
            memberState.strokeWidth = width.toDouble()
            whiteRoom!!.memberState = memberState
        }
    }

    // Key for every presenter call; initData sets it to roomId.
    private var boardUrl = ""

    fun getBoardUrl() = boardUrl

    // Adds top padding equal to the status bar height so the content sits below it.
    override fun initViews() {
        clRoomContent.setPadding(0, StatusBarUtils.getStatusBarHeight(activity), 0, 0)
        ivBack.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                AnalyticsTracker.trackInteractiveRoomQuit(boardUrl)
                livingActivity?.onBackPressed()
            }
        })
        // The seat grid has 6 columns. Its touch listener forwards every event to onTouchEvent and
        // still lets the RecyclerView handle it.
        rvPlayer.layoutManager = GridLayoutManager(mActivity, 6)
        rvPlayer.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                onTouchEvent(e)
                return super.onInterceptTouchEvent(rv, e)
            }
        })
        tvRoomTitle.setOnClickListener(boardListener)
        ivShareRoom.setOnClickListener(boardListener)
        ivMore.setOnClickListener(boardListener)
        tvRoomOnline.setOnClickListener(boardListener)
        tvRoomNoticement.setOnClickListener(boardListener)
        iv_mute_self.setOnClickListener(boardListener)
        iv_room_gift.setOnClickListener(boardListener)
        iv_send_message.setOnClickListener(boardListener)
        tv_send_message.setOnClickListener(boardListener)
        tv_apply_list.setOnClickListener(boardListener)
        tv_room_upper_mic.setOnClickListener(boardListener)
        iv_room_setting.setOnClickListener(boardListener)
        iv_room_emoj.setOnClickListener(boardListener)
        ll_fans_list.setOnClickListener(boardListener)
        ivMuteAll.setOnClickListener(object : OnNoDoubleClickListener2() {
            // If voice is not connected and the player is not speaking, the self-mute click is
            // replayed; loading is then dismissed, with the flag being whether the player is
            // silent.
            override fun onNoDoubleClick(v: View) {
                livingActivity?.let { activity ->
                    if (!activity.isVoiceConnected() && !activity.isPlayerSpeaking()) {
                        iv_mute_self.performClick()
                    }
                    activity.dismissLoading(!activity.isPlayerSpeaking())
                }
            }
        })
        // The drawing toolbar. Each paint or eraser button toggles the shared settings row and
        // sends the matching width and color to the room.
        dlController.callback = object : DrawControllerListener() {
            override fun onAddTimeClick() {
                boardPresenter?.submitDrawAction(boardUrl)
            }

            override fun onDownloadBoardClick() {
                captureBoard(0)
            }

            override fun onToolChanged(lineType: Int) {
                hideConfigViews()
            }

            // Re-applying the checked color and pencil width after the toggle restores the pencil
            // after eraser use, because the eraser changes only the width.
            override fun onPaintColorClick() {
                if (rvConfigs.visibility != View.VISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    configAdapter?.setNewData(configAdapter?.getSizeItemsType2())
                } else {
                    hideConfigViews()
                }
                applyStrokeColor(configAdapter!!.getColorItems()[configAdapter!!.checkedPosition1].color)
                applyStrokeWidth(configAdapter!!.getSizeItemsType2()[configAdapter!!.checkedPosition2].size)
            }

            override fun onPaintWidthClick() {
                if (rvConfigs.visibility == View.INVISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    configAdapter?.setNewData(configAdapter?.getColorItems())
                } else {
                    hideConfigViews()
                }
                applyStrokeWidth(configAdapter!!.getSizeItemsType2()[configAdapter!!.checkedPosition2].size)
                applyStrokeColor(configAdapter!!.getColorItems()[configAdapter!!.checkedPosition1].color)
            }

            // The eraser row also shows the clean button. Both calls index configAdapter with !!,
            // so initConfigAdapter must have run.
            override fun onEraserClick() {
                if (rvConfigs.visibility != View.VISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    tvBoardClean.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    configAdapter?.setNewData(configAdapter?.getSizeItemsType3())
                } else {
                    hideConfigViews()
                }
                // The first call passes boardIndex and is immediately overridden by the size from
                // sizeItemsType3, so the checked type-3 size is what remains in effect.
                applyStrokeWidth(boardIndex)
                applyStrokeWidth(configAdapter!!.getSizeItemsType3()[configAdapter!!.checkedPosition3].size)
            }

            override fun onUndoClick() {
                if (wvBoard.visibility == View.VISIBLE) {
                    whiteRoom?.undo()
                }
            }

            override fun onBgmClick() {
                // The song screen opens only when isUserMuted(userId) is true and room details
                // are loaded; otherwise the tap is ignored.
                if (isUserMuted(userId)) {
                    roomDetail?.let {
                        startActivity(LivingRoomSongsActivity.createIntent(activity, boardUrl, it.bgm_mode))
                    }
                }

            }
        }
        tvBoardClean.setOnClickListener(boardCleanListener)
        rvConfigs.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        initConfigAdapter()
        ivBoardController.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Statuses 0 and 4 start a game directly, the button locked while it is asked for;
                // statuses 1 to 3 need confirmation first, because confirming stops the running game.
                when (boardStatus) {
                    0, 4 ->
                        boardPresenter?.requestWithLockedView(boardUrl, v)
                    1, 2, 3 ->
                        DialogUtils2.showListenerDialog(activity,
                                StringHelper.getResourceString(R.string.confirm_force_close_draw_game),
                                object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                        boardPresenter?.cancelDraw(boardUrl)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                                        return false
                                    }

                                })
                }
            }
        })
        // On each press, a running game with a visible board but no joined room reports
        // reconnecting, and an open settings row closes. The return value consumes the touch while
        // the board is visible and not ready, so only the current drawer can draw.
        vBoardForeground.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (boardStatus > 0 && wvBoard.visibility == View.VISIBLE && whiteRoom == null) {
                    ToastUtils.showToastResId(R.string.is_reconnecting_board)
                }
                if (rvConfigs.visibility == View.VISIBLE) {
                    hideConfigViews()
                }
            }
            wvBoard.visibility == View.VISIBLE && !boardReady
        }
    }

    // Builds the settings adapter once. A row of type 1 sets the color, type 2 the pencil width
    // (labelled position + 1) and type 3 the eraser width. The old and new checked rows are both
    // refreshed so the selection mark moves.
    private fun initConfigAdapter() {
        if (configAdapter == null) {
            configAdapter = ConfigAdapter(mutableListOf())
            configAdapter!!.bindToRecyclerView(rvConfigs)
            configAdapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item = configAdapter!!.getItem(position)
                    val type = item?.getItemType()
                    when (type) {
                        1 -> {
                            val lastPosition = configAdapter!!.checkedPosition1
                            configAdapter!!.checkedPosition1 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeColor(item.color)
                            dlController.setPaintColor(configAdapter!!.getItem(position)!!.color)
                            hideConfigViews()
                        }
                        2 -> {
                            val lastPosition = configAdapter!!.checkedPosition2
                            configAdapter!!.checkedPosition2 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeWidth(item.size)
                            dlController.setPaintwidth("${position + 1}")
                            hideConfigViews()
                        }
                        3 -> {
                            val lastPosition = configAdapter!!.checkedPosition3
                            configAdapter!!.checkedPosition3 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeWidth(item.size)
                            hideConfigViews()
                        }
                    }
                }
            }
        }
        // The first color and first pencil width are applied as defaults. With no room joined yet,
        // applyStrokeColor only clears currentColor, so onBoardJoined applies them later.
        applyStrokeColor(configAdapter!!.getColorItems()[0].color)
        applyStrokeWidth(configAdapter!!.getSizeItemsType2()[0].size)
        dlController.setPaintColor(configAdapter!!.getColorItems()[0].color)
        setBoardReady(false)
    }

    private fun hideConfigViews() {
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        rvConfigs.visibility = View.INVISIBLE
        VConfigDivider.visibility = View.INVISIBLE
        tvBoardClean.visibility = View.INVISIBLE
    }

    private var boardEnable = false
    private var lastTime = 0L
    private var lotteryCallback: LotteryCallback? = null
    private var extraInfo: String? = null

    // The online users sheet is created once and reused; a tap while it is already added does
    // nothing.
    private fun showOnlineUsers() {
        if (onlineUsersFragment == null) {
            onlineUsersFragment = OnlineUsersFragment.newInstance(roomId, 0)
        } else {
            if (onlineUsersFragment?.isAdded == true) {
                return
            }
        }
        onlineUsersFragment?.setItemClickListener(onlineUserListener)
        onlineUsersFragment?.show(childFragmentManager, "OnlineUsersFragment")
    }

    // index is -1 from the up-mic button and a seat index from the grid; only the right button
    // sends moveSeat.
    private fun confirmMicApply(index: Int) {
        DialogUtils2.showListenerDialog(
            activity, StringHelper.getResourceString(R.string.confirm_apply_mic), object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                    boardPresenter?.moveSeat(getBoardUrl(), index)
                    return false
                }

                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                    return false
                }
            })
    }

    // Needs boardManager. The apply list is created once in mode 4, told whether this user is the
    // first player, and given the empty-seat provider before each show.
    private fun showApplyList() {
        if (boardManager == null) {
            return
        }
        if (applyListFragment == null) {
            applyListFragment =
                    ApplyListDFragment.newInstance(roomId, getCurrentMode())
        } else if (applyListFragment?.isAdded == true) {
            return
        }
        applyListFragment?.setHost(boardManager!!.isFirstPlayer(userId))
        applyListFragment?.setMicProvider(applyListCallback)
        applyListFragment?.show(childFragmentManager, "ApplyListDFragment")
    }

    override fun initData() {
        // The presenter constructor is expected to set boardPresenter through the view, since it is
        // dereferenced with !! below.
        LivingBoardPresenter(this)
        // boardUrl and roomId always hold the same value after this point.
        arguments?.let {
            roomId = it.getString("roomId", "")
            boardUrl = roomId
        }
        roomDetail = livingActivity!!.getRoomDetail()
        // A missing room detail stops initialisation here, so the !! below never sees null.
        if (roomDetail == null) {
            return
        }
        // The adapter shares the presenter's disposables, so this must follow the presenter
        // constructor.
        boardAdapter = BoardAdapter(mutableListOf(), boardPresenter!!.disposables).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rvPlayer))
        }
        initAdapter()
        // The manager wraps the adapter, so seat changes made through it show in the grid.
        boardManager = BoardPlayerManager(userId, boardAdapter!!)
        // Applying the detail here sizes the seats, sets the owner uid and draws the header before
        // broadcasters arrive.
        onRoomDetailUpdated(roomDetail!!)
        boardPresenter?.loadRankList(roomId)
        requireView().findViewById<LinearLayout>(R.id.ll_input)
            .visibility = View.VISIBLE
        // hasWhiteboard is false unless onRefresh ran first; otherwise broadcasters arrive through
        // onRefresh or refreshUI.
        if (hasWhiteboard) {
            boardPresenter?.loadBroadcasters(roomId)
        }
    }

    override fun showErrorMessage(msg: String) {
        // Messages after detach or before the presenter exists are dropped. Confirming the dialog
        // adds the extra time the message offers.
        if (!isAdded || boardPresenter == null) {
            return
        }
        // The right button calls exitRoom for this room; the left button only closes the dialog.
        DialogUtils2.showListenerDialog(getHostContext(), msg, object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                boardPresenter?.exitRoom(getBoardUrl())
                return false
            }

            override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                return false
            }
        })
    }

    // An empty seat is taken directly with control and applied for with confirmation without it;
    // an occupied seat opens that user's dialog with its seat idx.
    private fun initAdapter() {
        boardAdapter!!.openLoadAnimation(4)
        boardAdapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = boardAdapter!!.data[position] as BoardPlayerBean
                if (item.player == null) {
                    if (hasControl()) {
                        boardPresenter?.fetchBroadcaster(getBoardUrl(), item.mIndex)
                    } else {
                        confirmMicApply(item.mIndex)
                    }
                } else {
                    showLiveUserDialog(item.player!!.user.id, item.player!!.idx)
                }
            }
        }
    }

    // The item tagged "forever" sends updateSeatSetting with type 0 and value 0; any other item
    // sends type 0 and value 5.
    private fun showSelectItems(items: List<SelectItem>, targetId: String) {
        if (isAdded) {
            DialogUtils2.showSelectDialogNoTitle(
                activity, items, BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as SelectItem
                    when (item.tag) {
                        "forever" -> {
                            boardPresenter?.updateSeatSetting(getBoardUrl(), targetId, 0, 0)
                        }
                        else -> {
                            boardPresenter?.updateSeatSetting(getBoardUrl(), targetId, 0, 5)
                        }
                    }
                })
        }
    }

    override fun onActionSucceeded() {
        // After a seat action succeeds, a visible apply list reloads so it matches the server.
        if (null != applyListFragment && applyListFragment?.isAdded == true && applyListFragment?.isVisible == true) {
            applyListFragment?.loadApplyList()
        }
    }

    /** The board room shows no host effects, so their list is not kept. */
    override fun onHostEffectsLoaded() {
    }

    // Replaces the pending uid list with the server's list and then redraws the mic buttons from
    // it.
    override fun onPendingApplyLoaded(livePendingApplyList: List<LivePendingApplyItemResponse>) {
        boardManager?.apply {
            this.resetUidList()
            for (item in livePendingApplyList) {
                this.addUid(item.user.id)
            }
            refreshMicButtons()
        }
    }

    override fun onDrawStatus(drawStatus: LiveDrawStatusResponse) {
        super.onDrawStatus(drawStatus)
        showDrawRoom(drawStatus)
    }

    // Once a game is under way, empty seats show the add icon. While idle they show a lock unless
    // free broadcast gives the user control.
    private fun updateBoardIcon() {
        when {
            getDrawStatus() != 0 -> boardAdapter?.setEmptyDrawableRes(R.drawable.ic_larp_add)
            else -> boardAdapter?.setEmptyDrawableRes(
                if (!hasControl()) R.drawable.ic_live_lock else R.drawable.ic_larp_add
            )
        }
    }

    /**
     * 当前状态
     */
    fun getDrawStatus(): Int {
        return boardStatus
    }

    fun setPickWordShown(shown: Boolean) {
        isHostPresent = shown
    }

    fun hasControl(): Boolean {
        return boardEnabled
    }

    // Only drawType 0 shows the whiteboard; the SDK is created on the first such call.
    private fun handleBoardState(drawStatus: LiveDrawStatusResponse, isMyTurn: Boolean) {
        if (boardConfig == null) {
            return
        }
        //0 为白板，1 为无白板
        when (boardConfig!!.drawType) {
            0 -> {
                requireView().findViewById<WhiteboardView>(R.id.wvBoard).visibility = View.VISIBLE
                //初始化
                when {
                    whiteSdk == null -> {
                        initWhiteSdk()
                    }
                }
                // Status 0 releases a joined room. Any other status joins once with the room uuid
                // and token; later statuses only move the scene. Only the player whose turn it is
                // gets wb_id as the scene path, and others pass "", which setScenePathIfChanged
                // ignores.
                when (drawStatus.status) {
                    0 -> {
                        if (boardLoaded) {
                            releaseWhiteRoom()
                        }
                    }
                    else -> when {
                        !boardLoaded -> {
                            boardLoaded = true
                            boardPresenter?.joinBoard(
                                whiteSdk!!,
                                drawStatus.netless_room_uuid ?: "",
                                drawStatus.netless_room_token ?: "",
                                if (isMyTurn) drawStatus.wb_id ?: "" else ""
                            )
                        }
                        else -> {
                            whiteRoom?.let { setScenePathIfChanged(it, if (isMyTurn) drawStatus.wb_id ?: "" else "", false) }
                        }
                    }
                }
            }
            1 -> {
            }
            else -> {
                onError(StringHelper.getResourceString(R.string.error_state))
            }
        }
    }

    private fun resetBoardLoaded() {
        boardLoaded = false
    }

    /** Joining the board failed after its retries; it counts as not loaded, so it is joined again. */
    override fun showReconnectFailed() {
        resetBoardLoaded()
    }

    /** Extra time was added to the round; its status is read again. */
    override fun onDrawExited() {
        boardPresenter?.loadDrawStatus(getBoardUrl())
    }

    override fun showDrawStatus(drawStatus: LiveDrawStatusResponse) {
        // An empty netless_appid gives drawType 1 (no whiteboard); any other value gives 0 and
        // keeps the app id and whiteboard id.
        boardConfig = DrawRoomKey(if (TextUtils.isEmpty(drawStatus.netless_appid)) 1 else 0, drawStatus.netless_appid, drawStatus.wb_id)
    }

    // Applies one draw status to the whole screen; the order below matters because the later steps
    // read boardStatus, pendingSeatIndex and boardConfig set earlier.
    override fun showDrawRoom(drawStatus: LiveDrawStatusResponse) {
        if (boardPresenter == null) {
            return
        }
        var countdownMs = 0L//单位毫秒

        when {
            // The remaining milliseconds become whole seconds by integer division, so 15500 ms
            // starts a 15 s countdown. countdownMs keeps the milliseconds for PickWordFragment.
            drawStatus.cd_ms_remain <= 0 -> {
                boardPresenter?.startCountdown(0)
            }
            else -> {
                countdownMs = drawStatus.cd_ms_remain.toLong()
                boardPresenter?.startCountdown(countdownMs / 1000)
            }
        }
        //状态发生变更
        if (boardStatus != drawStatus.status) {
            // Only a real status change redraws the role-dependent buttons.
            boardStatus = drawStatus.status
            updateRoomControls()
        }
        val cdsIdxChanged = pendingSeatIndex != drawStatus.turn_idx
        if (cdsIdxChanged) {
            pendingSeatIndex = drawStatus.turn_idx
            boardManager?.resetAnswerStates()
        }
        val turnIdx = drawStatus.turn_idx

        // Compares this user's seat idx with turn_idx; an unseated user gives null, which never
        // equals a valid turn.
        val isMyTurn = boardManager?.currentPlayer?.idx == turnIdx

        //标题问题
        when (boardStatus) {
            // During drawing and round end the drawer sees the right word as the title and
            // everyone else sees the hint; every other status shows the generic game title.
            2, 3 -> {
                when (boardManager?.currentPlayer) {
                    null -> {
                        requireView().findViewById<TextView>(R.id.tvBoardTitle).text = "${drawStatus.hint}"
                    }
                    else -> when (boardManager?.currentPlayer!!.idx) {
                        drawStatus.turn_idx -> {
                            requireView().findViewById<TextView>(R.id.tvBoardTitle).text = drawStatus.result?.right_word
                        }
                        else -> {
                            requireView().findViewById<TextView>(R.id.tvBoardTitle).text = "${drawStatus.hint}"
                        }
                    }
                }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvBoardTitle).text = StringHelper.getResourceString(R.string.board_game)
            }
        }

        //更新icon
        updateBoardIcon()

        //控制布局隐藏/显示
        if (boardStatus != BOARD_STATUS_IDLE) {
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setDownloadBoardVisible(true)
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setAddTimeVisible(boardStatus == 2)
        } else {
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setDownloadBoardVisible(false)
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setAddTimeVisible(false)
        }
        // wb_id is copied before handleBoardState so the scene path and boardConfig agree.
        boardConfig?.whiteboardId = drawStatus.wb_id
        handleBoardState(drawStatus, isMyTurn)

        val first = boardManager?.isFirstPlayer(userId) ?: false

        // Any open round result closes unless this is round end, where captureBoard replaces it.
        if (drawStatus.status != 3) {
            dismissDrawResult()
        }

        when (drawStatus.status) {
            0 -> {
                setBoardLockedFlag(false, first)
                setBoardReady(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_start_game)
            }
            //选词
            1 -> {
                // Only the drawer opens the word picker, once per phase and only while no right
                // word exists yet; its dismissal clears isHostPresent.
                if (boardManager?.currentPlayer?.idx == drawStatus.turn_idx) {
                    if (!isHostPresent && TextUtils.isEmpty(drawStatus.result?.right_word)) {
                        isHostPresent = true
                        PickWordFragment.newInstance(countdownMs, roomId).also { fragment ->
                            fragment.setDismissCallback(object : EmptyCallback {
                                override fun onTrigger() {
                                    setPickWordShown(false)
                                }
                            })
                        }.show(childFragmentManager, "PickWordFragment")
                    }
                }
                setBoardLockedFlag(false, first)
                setBoardReady(false)
                // turn_idx is range-checked before indexing players, and the status bar falls back
                // to the generic selecting text.
                if (boardManager != null && drawStatus.turn_idx >= 0 && drawStatus.turn_idx < boardManager!!.getPlayerCount()) {
                    val player = boardManager!!.getPlayers()[drawStatus.turn_idx]
                    updateBoardStatus(player)
                } else {
                    updateBoardStatus()
                }
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_end_game)
            }
            //绘画中
            2 -> {
                // The drawer's seat shows the drawing label with answer type 3 while others guess.
                boardManager?.setAnswer(drawStatus.turn_idx, StringHelper.getResourceString(R.string.drawing), 3)
                if (boardManager?.currentPlayer?.idx == drawStatus.turn_idx) {
                    setBoardReady(true)
                    setBoardLockedFlag(true, first)
                } else {
                    setBoardReady(false)
                    setBoardLockedFlag(false, first)
                }
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_end_game)
            }
            3 -> {
                setBoardLockedFlag(false, first)
                setBoardReady(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_end_game)
                captureBoard(1, drawStatus)
            }
            //游戏结束
            4 -> {
                setBoardLockedFlag(false, first)
                setBoardReady(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_start_game)
                // The result opens only when turn_idx changed since the last status, so a repeated
                // status 4 does not reopen it.
                if (cdsIdxChanged) {
                    DrawGameResultFragment.newInstance(buildDrawResultPlayers())
                            .show(childFragmentManager, "DrawGameResultFragment")
                }
            }
            else -> {
                setBoardLockedFlag(false, first)
            }
        }
        // Scores and seat rows are updated for every status, after the branches above.
        boardManager?.updateScores(drawStatus)
        boardManager?.refreshItem(drawStatus.status)
    }

    private fun showDrawResult(liveDrawRoomEnd: LiveDrawStatusResponse, bitmap: Bitmap) {
        val host = mActivity
        if (host == null || host.isFinishing || host.isDestroyed) return
        // The dialog is shown on the UI thread, and only while attached, with turn_idx inside the
        // seats and a result present. An empty seat gives "" for avatar and uid.
        host.runOnUiThread {
            if (isAdded) {
                if (liveDrawRoomEnd.turn_idx >= 0 && liveDrawRoomEnd.turn_idx < boardManager!!.getPlayerCount()) {
                    if (liveDrawRoomEnd.result != null) {
                        val playerBean = boardManager!!.getPlayers()[liveDrawRoomEnd.turn_idx]
                        val avatar = if (playerBean.player == null) "" else playerBean.player!!.user.avatar ?: ""
                        val uid = if (playerBean.player == null) "" else playerBean.player!!.user.id
                        val drawResultFragment = DrawResultFragment.newInstance(liveDrawRoomEnd.result!!, liveDrawRoomEnd.turn_idx, uid, roomId, bitmap, avatar)
                        drawResultFragment.drawPicListener = boardListener2
                        drawResultFragment.show(childFragmentManager, "DrawResultFragment")
                    }
                }
            }
        }
    }

    // Action 0 saves a snapshot of the current scene to the gallery. Action 1 takes the round-end
    // snapshot and opens the result dialog. Both need a visible board and a joined room.
    private fun captureBoard(boardAction: Int, liveDrawRoomEnd: LiveDrawStatusResponse? = null) {
        when (boardAction) {
            0 -> {
                //预截图
                try {
                    if (wvBoard.visibility == View.VISIBLE && whiteRoom != null) {
                        whiteRoom!!.getSceneSnapshotImage(whiteRoom!!.sceneState.scenePath, object : Promise<Bitmap> {
                            // SDK errors go to the crash reporter with their JS stack, and the
                            // user sees a capture-failed toast.
                            override fun catchEx(e: SDKError?) {
                                if (e != null) {
                                    CrashReport.postCatchedException(Throwable(e.jsStack))
                                }
                                showStatusText(StringHelper.getResourceString(R.string.capture_failed))
                            }

                            override fun then(bitmap: Bitmap?) {
                                onCaptured(bitmap)
                            }

                            fun onCaptured(bitmap: Bitmap?) {
                                if (bitmap != null && this@LivingBoardFragment.isAdded) {
                                    boardListener2.saveBitmap(bitmap)
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.capture_failed))
                }
            }
            1 -> {
                //回合结束截图
                try {
                    // The round-end snapshot is also skipped while the fragment is not visible or
                    // no end status was passed.
                    if (wvBoard.visibility == View.VISIBLE && whiteRoom != null && liveDrawRoomEnd != null && isVisible) {
                        whiteRoom!!.getSceneSnapshotImage(whiteRoom!!.sceneState.scenePath, object : Promise<Bitmap> {
                            override fun catchEx(e: SDKError?) {
                                if (e != null) {
                                    CrashReport.postCatchedException(Throwable(e.jsStack))
                                }
                                showStatusText(StringHelper.getResourceString(R.string.capture_failed))
                            }

                            override fun then(bitmap: Bitmap?) {
                                onCaptured(bitmap)
                            }

                            fun onCaptured(bitmap: Bitmap?) {
                                if (bitmap != null && this@LivingBoardFragment.isAdded) {
                                    // An earlier result dialog is removed before the new one
                                    // opens, so at most one stays in the child manager.
                                    dismissDrawResult()
                                    showDrawResult(liveDrawRoomEnd, bitmap)
                                }
                            }
                        })
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.capture_failed))
                }
            }
        }
    }

    private fun dismissDrawResult() {
        // Finds the result dialog by its tag in the child manager and removes it if present.
        val drawResultFragment: Fragment? = FragmentUtils.findFragment(childFragmentManager, "DrawResultFragment")
        if (drawResultFragment != null) FragmentUtils.remove(drawResultFragment)
    }

    // Sets the boardReady flag.
    private fun setBoardReady(ready: Boolean) {
        this.boardReady = ready
    }

    /**
     * 信号收到点赞推送
     * */
    override fun onDrawLike(likeInfo: SignalDrawLikeResponse) {
        // The like animation plays only while the round result dialog is added and visible.
        super.onDrawLike(likeInfo)
        val fragment: Fragment? = FragmentUtils.findFragment(childFragmentManager, "DrawResultFragment")
        if (fragment != null && fragment is DrawResultFragment) {
            val drawResultFragment = fragment as DrawResultFragment?

            if (drawResultFragment!!.isAdded && drawResultFragment.isVisible) {
                drawResultFragment.showLikeAnimation(likeInfo)
            }
        }
    }

    // Lists only seated players and sorts them by score, highest first. sortWith is stable, so
    // ties keep their seat order; scores 3, 7, 5 become 7, 5, 3.
    private fun buildDrawResultPlayers(): java.util.ArrayList<DrawResultPlayerBean> {
        val players = java.util.ArrayList<DrawResultPlayerBean>()
        boardManager?.apply {
            this.getPlayers().forEach {
                if (it.player != null) {
                    val playerBean = DrawResultPlayerBean()
                    playerBean.name = it.player!!.user.nickname
                    playerBean.gender = it.player!!.user.gender
                    playerBean.avatar = it.player!!.user.avatar
                    playerBean.id = it.player!!.user.id
                    playerBean.score = it.score
                    players.add(playerBean)
                }
            }
        }
        if (players.size > 1) {
            players.sortWith(Comparator { first, second ->
                when {
                    first.score > second.score -> -1
                    first.score < second.score -> 1
                    else -> 0
                }
            })
        }
        return players
    }

    // Paint tools show only for the current drawer, and the background music button only for the
    // first player.
    private fun setBoardLockedFlag(selfController: Boolean, broadcaster: Boolean = false) {
        dlController.setPaintToolsVisible(selfController)
        dlController.setBgmVisible(broadcaster)
    }

    /**
     * 求题放答案
     */
    override fun onDrawAnswer(answerBean: SignalDrawAnswerBean) {
        // A right answer shows "✓+" and the score (right_score 3 gives "✓+3") with type 2; a wrong
        // one shows the guessed text with type 1.
        boardManager?.setAnswer(answerBean.broadcaster_idx, if (answerBean.is_right) "✓+${answerBean.right_score}" else answerBean.wrong_answer, if (answerBean.is_right) 2 else 1)
    }

    /**
     * 绘答状态
     */
    private fun updateBoardStatus(selectingPlayerBean: BoardPlayerBean? = null) {
        // Idle shows a 38 dp grey bar with no avatar; word picking shows a 60 dp yellow bar with
        // the picker's avatar. Every other status hides the bar but keeps its space.
        when (boardStatus) {
            BOARD_STATUS_IDLE -> {
                llBoardStatus.visibility = View.VISIBLE
                llBoardStatus.setBackgroundResource(R.drawable.bg_radiu_19_solid_ddd)
                llBoardStatus.layoutParams.height = DisplayUtils.dp2px(mActivity, 38f)
                ivBoardAvatar.visibility = View.GONE
                tvBoardStatus.text = StringHelper.getResourceString(R.string.wait_for_host_start)
            }
            BOARD_STATUS_SELECTING -> {
                llBoardStatus.visibility = View.VISIBLE
                llBoardStatus.setBackgroundResource(R.drawable.bg_radius_30_solid_yellow)
                llBoardStatus.layoutParams.height = DisplayUtils.dp2px(mActivity, 60f)
                ivBoardAvatar.visibility = View.VISIBLE
                if (selectingPlayerBean?.player != null) {
                    ImageLoader.loadUrl(ivBoardAvatar, selectingPlayerBean.player!!.user.avatar)
                    var userName = selectingPlayerBean.player!!.user.nickname ?: ""
                    // Names over 6 characters keep their first 5 plus "...", so "abcdefgh" becomes
                    // "abcde...".
                    if (userName.length > 6) {
                        userName = userName.substring(0, 5) + "..."
                    }
                    tvBoardStatus.text = String.format(StringHelper.getResourceString(R.string.selecting_word), userName)
                } else {
                    ivBoardAvatar.setImageResource(R.drawable.ic_default_oval_avatar)
                    // Without a seated picker, the default avatar is shown and the seat index is
                    // used, 0 when no bean was given.
                    tvBoardStatus.text = String.format(StringHelper.getResourceString(R.string.mic_selecting_word), selectingPlayerBean?.index ?: 0)
                }
            }
            else -> {
                llBoardStatus.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 更新绘画回合计时器时间
     */
    override fun updateCountdown(sec: Long) {
        // Positive seconds show as "Ns". Zero shows "0s" and hides the label 500 ms later.
        if (sec > 0) {
            if (tvLeftSec.visibility != View.VISIBLE) tvLeftSec.visibility = View.VISIBLE
            tvLeftSec.text = sec.toString() + "s"
        } else {
            tvLeftSec.text = "0s"
            tvLeftSec.postDelayed({ tvLeftSec?.visibility = View.INVISIBLE }, 500)
        }
    }

    private var applyDisabled = false
    private var micMode = 0

    // True for the first player, the owner uid set from room details, or a room manager; false
    // until the manager exists.
    override fun isLandscapeMode() = boardManager != null && (boardManager!!.isFirstPlayer(userId) || boardManager!!.isTargetUid(userId) || boardManager!!.isManager(roomDetail))

    override fun isUserBlocked(uid: String) = if (boardManager != null) boardManager!!.isTargetUid(uid) else false

    // An empty list shows the empty tip and hides the more arrow. Up to three avatars are filled
    // in rank order.
    override fun onRankLoaded(rewardList: List<LiveRankItemResponse>) {
        if (rewardList.isNotEmpty()) {
            tvEmptyFansTips.visibility = View.GONE
            ivFansMore.visibility = View.VISIBLE
        } else {
            tvEmptyFansTips.visibility = View.VISIBLE
            ivFansMore.visibility = View.GONE
        }
        //取前三名
        when (rewardList.size) {
            0 -> {
                ivFansFirst.visibility = View.GONE
                ivFansSecond.visibility = View.GONE
                ivFansThird.visibility = View.GONE
            }
            1 -> {
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            2 -> {
                ivFansSecond.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            3 -> {
                ivFansThird.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansThird, rewardList[2].user.avatar)
                ivFansSecond.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                ivFansFirst.visibility = View.VISIBLE
                ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
            }
            else -> {
                if (rewardList.size > 3) {
                    ivFansThird.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansThird, rewardList[2].user.avatar)
                    ivFansSecond.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansSecond, rewardList[1].user.avatar)
                    ivFansFirst.visibility = View.VISIBLE
                    ImageLoader.loadCircleUrl(ivFansFirst, rewardList[0].user.avatar)
                }
            }
        }
    }

    override fun onRoomDetailUpdated(response: LiveRoomDetailResponse) {
        // Returns until initData has built the adapter, so early signals are dropped.
        if (!this::boardAdapter.isInitialized) {
            return
        }
        //如果isLoading发生变化
        if (isLoading != response.isMute_user_chat) {
            if (response.isMute_user_chat) {
                livingActivity?.onPublicChatClosed()
                tv_send_message.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.forbidden_public_msg)
            } else {
                livingActivity?.onPublicChatOpened()
                tv_send_message.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.Say_something)
            }
            isLoading = response.isMute_user_chat
        }

        roomDetail = response
        // The playing song is fetched once, on the first detail with a non-zero bgm_id; bgmStatus
        // then leaves -1.
        if (bgmStatus == -1 && response.bgm_id != 0) {
            boardPresenter?.fetchSong(roomId, response.isBgm_is_playing)
            bgmStatus = 0
        }
        if (TextUtils.isEmpty(response.background_img_url)) {
            ivRoomBg.setImageResource(com.zalranor.detective.R.drawable.img_live_room_bg)
        } else {
            ImageLoader.loadUrlWithPlaceholder(ivRoomBg, response.background_img_url, com.zalranor.detective.R.drawable.img_live_room_bg)
        }

        tvRoomOnline.text = String.format(com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.online_user_num), roomDetail?.user_count ?: 0)
        applyRoomDetail(response)
        refreshRoomHeader()
        //当前UI上展示的广播人数和房间广播人数不同的时候，重新设置麦位
        if ((boardManager != null && boardManager!!.getPlayerCount() == 0) || boardManager!!.getPlayerCount() - 1 != roomDetail!!.getBroadcaster_cnt()) {
            boardManager?.resetPlayers(roomDetail!!.getBroadcaster_cnt(), getCurrentMode())
            positionEmotionPanel()
        }
        refreshBoardPlayback()
        updateRoomControls()
    }

    // Pending applies are loaded only while the uid list reports size -1; with applying disabled
    // the list is cleared.
    private fun refreshBoardPlayback() {
        if (applyDisabled) {
            boardManager?.clearUidList()
        } else if (boardManager?.getUidListSize() == -1) {
            boardPresenter?.loadPendingApplies(roomId)
        }
    }

    // Shows the bottom bar for one of three roles: the first player, the owner uid, or anyone
    // else. Seated users get mute, message and emotion icons; unseated users get the text input
    // instead.
    private fun updateRoomControls() {
        val isDefaultMicMode = micMode == 0
        val joined = (boardManager!!.getCurrentPlayer() != null)

        iv_room_setting.visibility = if (joined || isLandscapeMode()) View.VISIBLE else View.GONE
        when {
            boardManager!!.isFirstPlayer(userId) -> {
                if (applyDisabled) {
                    tv_apply_list.visibility = View.GONE
                } else {
                    tv_apply_list.visibility = View.VISIBLE

                }

                ivBoardController.visibility = View.VISIBLE
                iv_mute_self.visibility = View.VISIBLE
                iv_send_message.visibility = View.VISIBLE
                tv_send_message.visibility = View.GONE
                tv_room_upper_mic.visibility = View.GONE
                iv_room_emoj.visibility = View.VISIBLE

            }
            boardManager!!.isTargetUid(userId) -> {
                ivBoardController.visibility = View.GONE
                tv_apply_list.visibility = View.GONE
                // 上麦之后才能正常发言
                if (joined) {
                    iv_mute_self.visibility = View.VISIBLE
                    iv_send_message.visibility = View.VISIBLE
                    tv_send_message.visibility = View.GONE
                    iv_room_emoj.visibility = View.VISIBLE
                } else {
                    iv_mute_self.visibility = View.GONE
                    iv_send_message.visibility = View.GONE
                    tv_send_message.visibility = View.VISIBLE
                    iv_room_emoj.visibility = View.GONE
                }
                // The up-mic button hides only for a seated user in a mic mode other than 0.
                if (!isDefaultMicMode && joined) {
                    tv_room_upper_mic.visibility = View.GONE
                } else {
                    tv_room_upper_mic.visibility = View.VISIBLE
                }

                // Seated users see the down-mic label, pending ones the queue size with an empty
                // tag, and others the up-mic label; the tag drives the button's click branch.
                if (joined) {
                    tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.xiamai)
                    tv_room_upper_mic.tag = directionDown
                } else {
                    if (boardManager!!.containsUid(userId)) {
                        tv_room_upper_mic.text = boardManager!!.getUidListSize().toString()
                        tv_room_upper_mic.tag = ""
                    } else {
                        tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.shangmai)
                        tv_room_upper_mic.tag = directionUp

                    }
                }

            }
            else -> {
                ivBoardController.visibility = View.GONE
                tv_apply_list.visibility = View.GONE

                if (joined) {
                    iv_mute_self.visibility = View.VISIBLE
                    iv_send_message.visibility = View.VISIBLE
                    tv_send_message.visibility = View.GONE
                    iv_room_emoj.visibility = View.VISIBLE
                } else {
                    iv_mute_self.visibility = View.GONE
                    iv_send_message.visibility = View.GONE
                    tv_send_message.visibility = View.VISIBLE
                    iv_room_emoj.visibility = View.GONE
                }
                if (!isDefaultMicMode && joined) {
                    tv_room_upper_mic.visibility = View.GONE
                } else {
                    tv_room_upper_mic.visibility = View.VISIBLE
                }
                if (joined) {
                    tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.xiamai)
                    tv_room_upper_mic.tag = directionDown
                } else {
                    if (boardManager!!.containsUid(userId)) {
                        tv_room_upper_mic.text = boardManager!!.getUidListSize().toString()
                        tv_room_upper_mic.tag = ""
                    } else {
                        tv_room_upper_mic.text = com.velvivik.base.utils.StringHelper.getResourceString(com.zalranor.detective.R.string.shangmai)
                        tv_room_upper_mic.tag = directionUp
                    }
                }
            }
        }
    }

    private fun positionEmotionPanel() {
        // Posted so rvPlayer is measured. The panel's top and bottom both sit at the grid's bottom
        // edge on screen (y plus height), with 26 dp toast and 55 dp spacing values.
        rvPlayer.post {
            if (presenter == null) return@post
            if (rvPlayer == null) return@post
            val point = IntArray(2)
            rvPlayer.getLocationOnScreen(point)
            val emotionHeight = point[1] + rvPlayer.measuredHeight
            val toastHeight = DisplayUtils.dp2px(activity, 26f)
            presenter!!.setLayoutBounds(false, emotionHeight, emotionHeight, toastHeight, DisplayUtils.dp2px(hostContext, 55f))
            presenter!!.setBadgeIcon(com.zalranor.detective.R.drawable.bg_common_live_msg, 1)
            presenter!!.setBackgroundDrawable(null)
        }
    }


    /**
     * 标题栏是否已显示加锁图标
     */
    private var isLabelNameSet: Boolean = false

    // A free-broadcast change redraws the empty-seat icons. The owner id becomes the target uid
    // used by isLandscapeMode and isUserBlocked.
    private fun applyRoomDetail(response: LiveRoomDetailResponse) {
        if (boardEnabled != response.isIs_free_broadcast) {
            boardEnabled = response.isIs_free_broadcast
            updateBoardIcon()
        }
        boardManager?.setTargetUid(response.owner.id)
    }

    // roomDetail is read with !!, which holds because onRoomDetailUpdated sets it before calling
    // this.
    private fun refreshRoomHeader() {
        val response = roomDetail!!

        // isLabelNameSet makes the 16 dp lock icon get added or removed only when the password
        // state changes.
        if (response.isHas_password) {
            if (!isLabelNameSet) {
                isLabelNameSet = true
                val drawableEndPx = DisplayUtils.dp2px(hostContext, 16f)
                val paddingPx = DisplayUtils.dp2px(hostContext, 5f)
                val drawableEnd = hostContext.resources.getDrawable(R.drawable.ic_live_lock)

                drawableEnd.setBounds(0, 0, drawableEndPx, drawableEndPx)

                requireView().findViewById<TextView>(R.id.tvRoomTitle)
                        .setCompoundDrawables(null, null, drawableEnd, null)
                requireView().findViewById<TextView>(R.id.tvRoomTitle).compoundDrawablePadding = paddingPx
            }
        } else {
            if (isLabelNameSet) {
                isLabelNameSet = false

                requireView().findViewById<TextView>(R.id.tvRoomTitle)
                        .setCompoundDrawables(null, null, null, null)
            }
        }

        requireView().findViewById<TextView>(R.id.tvRoomTitle).text = roomDetail?.name
        requireView().findViewById<TextView>(R.id.tvLivingRoomType).text = roomDetail?.tag
        requireView().findViewById<TextView>(R.id.tvRoomId).text = "ID：${roomDetail?.id}"
        requireView().findViewById<TextView>(R.id.tvRoomPopularity).text = String
                .format(StringHelper.getResourceString(R.string.room_pop_num), roomDetail?.popularity
                        ?: 0)
    }

    // Syncs seats, controls and volume. Only the first load requests the draw status, so the board
    // waits for seats before its first draw status.
    override fun onBroadcastersLoaded(broadcastersResponses: MutableList<BroadcastersResponse>) {
        boardManager?.syncPlayers(broadcastersResponses, this)
        updateRoomControls()
        onClose()
        livingActivity?.onSeatsLoaded()
        if (!broadcastersLoaded) {
            broadcastersLoaded = true
            boardPresenter?.loadDrawStatus(roomId)
        }
        view?.findViewById<TextView>(R.id.tvRoomOnline)?.let {
            setDrawableRight(it, R.drawable.ic_right_arrows)
        }
    }

    // Marks the whiteboard as wanted and reloads broadcasters.
    override fun onRefresh() {
        super.onRefresh()
        hasWhiteboard = true
        boardPresenter?.loadBroadcasters(roomId)
    }

    override fun onSongLoaded(playingSong: LivingSongItemResponse, changeSong: Boolean) {
        handleBgm(playingSong, changeSong)
    }

    override fun onDelayedActionDone(message: String?) {
        if (mActivity != null && !mActivity.isFinishing) {
            mActivity.showMessage(BubbleEntity.Builder()
                .appendColored(message, Color.parseColor("#67FAFC")).setItemType(1).build())
        }
    }

    override fun setLotteryBean(bean: SignalLotteryBean) {
        super.setLotteryBean(bean)
        // The lottery callback is created once and reads lotteryBean at call time, so later
        // lottery signals reuse it.
        if (lotteryDialog == null) {
            lotteryDialog = object : LotteryCallback {
                override fun onLotteryResult(id: Int, msg: String) {
                    boardPresenter?.postDelayedAction(id, msg)
                }

                override fun onLuckyUserClick(user: LiveUserResponse) {
                    mActivity?.let {
                        val userBean = GiftUserBean()
                        userBean.avatar = user.avatar
                        userBean.nickName = user.nickname
                        userBean.uid = user.id
                        mActivity?.sendGift(userBean, userBean.uid)
                    }
                }

                override fun getLotteryBean(): SignalLotteryBean? = this@LivingBoardFragment.lotteryBean
            }
        }
        showLotteryResult(lotteryDialog)
    }

    // The new broadcaster leaves the pending list, and the buttons redraw only if the uid was
    // removed. The seat is bound only when its idx is in range, and the user's own seat refreshes
    // controls, volume and the online arrow.
    override fun onBroadcaster(bean: SignalBroadcasterBean) {
        val manager = boardManager ?: return
        val listSized = manager.removeUid(bean.broadcaster.user.id)
        if (listSized) {
            refreshMicButtons()
        }
        if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < manager.getPlayerCount()) {
            manager.bindPlayerAt(bean.broadcaster.idx, bean.broadcaster)
        }
        if (userId == bean.broadcaster.user.id) {
            manager.onPlayerUpdate(bean.broadcaster, this)
            updateRoomControls()
            onClose()
            view?.findViewById<TextView>(R.id.tvRoomOnline)?.let {
                setDrawableRight(it, if (isUserMuted(userId)) R.drawable.ic_right_arrows else 0)
            }
        }
    }

    // Only without free broadcast. A pending user sees the queue size, others the up or down
    // label, and the apply list count always matches the queue size.
    private fun refreshMicButtons() {
        if (!boardEnabled) {
            val micCount = boardManager?.getUidListSize().toString()
            if (boardManager?.containsUid(userId) == true) {
                requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = micCount
                requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = ""

            } else {
                if (boardManager?.currentPlayer == null) {
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = StringHelper.getResourceString(R.string.shangmai)
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = directionUp
                } else {
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = StringHelper.getResourceString(R.string.xiamai)
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = directionDown
                }
            }

            requireView().findViewById<TextView>(R.id.tv_apply_list).text = micCount
        }
    }

    override fun onDownMic(downMicBean: SignalDownMicBean) {
        val manager = boardManager ?: return
        // Out-of-range seat indexes and empty seats are ignored.
        if (downMicBean.idx < 0 || downMicBean.idx >= manager.getPlayerCount()) return
        manager.getPlayers()[downMicBean.idx].player?.let { downBroadcaster ->
            manager.clearPlayerAt(downMicBean.idx, downBroadcaster.user.id)
            clearMicSlot(downMicBean.idx)
        }
    }

    private fun clearMicSlot(index: Int) {
        // Only when the cleared seat is the user's own does the user become unseated, with
        // controls and volume updated.
        if (boardManager?.getCurrentIndex() == index) {
            boardManager?.onPlayerUpdate(null, this)
            onClose()
            updateRoomControls()
        }
    }

    override fun onPendingBroadcaster(applyItem: SignalPendingBroadcasterBean) {
        val manager = boardManager ?: return
        // The buttons redraw only when the uid was actually added.
        if (manager.addUid(applyItem.pending_broadcaster.user.id)) {
            refreshMicButtons()
        }
    }

    override fun onEmotion(signalEmotionBean: SignalEmotionBean, animPath: String) {
        if (boardAdapter != null && boardManager != null) {
            // The emotion plays on the sender's seat; an unseated sender gives index -1.
            boardAdapter!!.playEmotion(signalEmotionBean, animPath, boardManager!!.indexOfUid(signalEmotionBean.emotion.user.id))
        }
    }

    override fun onRankList(reardList: MutableList<LiveRankItemResponse>) {
        onRankLoaded(reardList)
    }

    override fun isReady(): Boolean = boardPresenter != null

    // Empty or null ids are ignored.
    override fun onNotice(userId: String?) {
        if (!TextUtils.isEmpty(userId)) {
            showLiveUserDialog(userId!!, -1)
        }
    }

    protected override fun setMicEnabled(boolean: Boolean) {
        val manager = boardManager ?: return
        // Only the first player acts. Enabling asks for the seat with the current bgmStatus, and
        // either way bgmStatus is then cleared to 0.
        if (manager.isFirstPlayer(userId)) {
            boardPresenter?.let {
                if (boolean) {
                    it.requestSeat(roomId, bgmStatus)
                }
                bgmStatus = 0
            }
        }
    }

    // Reloads seats and draw status together.
    protected override fun refreshUI() {
        boardPresenter?.loadBroadcasters(roomId)
        boardPresenter?.loadDrawStatus(roomId)
    }

    override fun isMicOn(): Boolean {
        // With no current player this is always false. A user who muted themselves counts as on
        // whenever a player is bound.
        return boardManager?.currentPlayer?.let { it.isIs_muted || isRoomOwner }
                ?: false
    }

    private fun showLiveUserDialog(userId: String, position: Int) {
        // Nothing opens once the fragment is detached or the activity is finishing or destroyed.
        if (!isAdded || mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) return
        LiveUserDialog.newInstance(userId, roomId, getCurrentMode(), position).apply {
            wolfPresenter = dialogListener
            show(childFragmentManager, "LiveUserDialog")
        }
    }

    override fun onRoomDetail(roomDetailResponse: SignalLiveRoomDetailResponse) {
        onRoomDetailUpdated(roomDetailResponse.room)
    }

    override fun removeBroadcaster(updatedBroadcaster: SignalBroadcasterBean) {
        if (updatedBroadcaster.broadcaster.user.id == userId) {
            boardManager?.onPlayerUpdate(updatedBroadcaster.broadcaster, this)
            updateRoomControls()
        }
        if (boardManager != null && updatedBroadcaster.broadcaster.idx >= 0
                && updatedBroadcaster.broadcaster.idx < boardManager!!.getPlayerCount()) {
            boardManager!!.bindPlayerAt(updatedBroadcaster.broadcaster.idx, updatedBroadcaster.broadcaster)
        }
    }

    // Ignored until broadcasters load. Levels above 10 animate the speaker's seat wave, and uids
    // not found on a seat go to countAndReport.
    override fun onUserLevel(uid: String, level: Int) {
        if (!broadcastersLoaded || boardManager == null) return
        if (level > 10) {
            val index = boardManager!!.indexOfUid(uid)
            if (index < 0) {
                countAndReport(roomId,uid)
            }
            boardAdapter?.let {
                it.startVoiceWave(index)
            }
        }
    }

    override fun isFullScreen(): Boolean {
        return isUserOnBoard(userId)
    }

    fun setMuted(isMuted: Boolean) {
        // A user who muted themselves stays muted here, whatever isMuted asks for.
        activity?.setMuted(isMuted || isRoomOwner)
    }

    override fun getPresenter(): VoidCallback? {
        return boardPresenter
    }

    // The Elvis operator binds before >=, so this is true exactly when the uid sits on a seat.
    fun isUserOnBoard(uid: String?): Boolean {
        if (boardManager != null && uid != null) {
            return boardManager?.indexOfUid(uid) ?: -1 >= 0
        }
        return false
    }

    fun onVoiceTokenReceived(token: String?) {
        activity?.onVoiceTokenReceived(token)
    }

    override fun onUserEnter(enterResponse: SignalUserEnterResponse?) {
        //join ignore
    }

    fun onPlaybackStarted() {

    }

    // A song in the signal is handled like a loaded song. None clears the loaded id and stops
    // playback for the first player.
    override fun onPlayingSong(playingSong: SignalPlayingSong) {
        if (playingSong.bgm != null) {
            handleBgm(playingSong.bgm!!, playingSong.isIs_playing)
        } else {
            // No bgm in the signal clears the loaded song, so a later signal for the same id
            // starts it again rather than resuming.
            bgmStatus = 0
            if (boardManager?.isFirstPlayer(userId) ?: false) {
                VoiceManager.getInstance().stop()
            }
        }
    }

    override fun onBroadcasterList(broadcasterListBean: SignalBroadcasterListBean) {
        boardManager?.updatePlayers(broadcasterListBean.broadcasters, this)
    }

    // Only the first player controls VoiceManager.
    private fun handleBgm(bgmItem: LivingSongItemResponse, playing: Boolean) {
        val isFirst = boardManager?.isFirstPlayer(userId) ?: false
        if (playing) {
            if (isFirst) {
                // A playing signal for the song already loaded resumes it instead of restarting,
                // and any other id starts that song from its url.
                if (bgmStatus == bgmItem.id) {
                    VoiceManager.getInstance().resume()
                } else {
                    bgmStatus = bgmItem.id
                    VoiceManager.getInstance().playRecord(bgmItem.url, bgmStatus)
                }
                // The playing event carries the id of the song now loaded.
                val bgmSongEvent = BgmSongEvent()
                bgmSongEvent.songId = bgmStatus
                bgmSongEvent.isPlaying = true
                EventBusUtils.post(bgmSongEvent)
            }
        } else {
            // A stopped signal pauses only when a song was loaded before; bgmStatus 0 means
            // nothing to pause. The event is posted for every user, first player or not.
            if (isFirst && bgmStatus != 0) {
                VoiceManager.getInstance().pause()
            }
            val bgmSongEvent = BgmSongEvent()
            bgmSongEvent.songId = bgmStatus
            bgmSongEvent.isPlaying = false
            EventBusUtils.post(bgmSongEvent)
        }
    }

    override fun onUserLeave(uid: String?) {
        if (!TextUtils.isEmpty(uid)) {
            // As in the voice room, the value is uploaded as an image for this room; empty or null
            // values are dropped.
            boardPresenter?.uploadImage(roomId, uid!!)
        }
    }

    fun handleLink(url: String): Boolean {
        val linkUri = Uri.parse(url)
        when (linkUri.host) {
            "uid" -> {
                onNotice(linkUri.getQueryParameter("uid"))
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun onUserUpdate(userResponse: SignalUserResponse) {
        // An update about this user shows the removed message and leaves the room.
        if (userResponse.user.id == userId) {
            ToastUtils.showToastResId(R.string.you_have_been_out)
            activity?.exitRoom()
        }
    }

    fun onRoomLeft() {

    }

    override fun setPresenter(presenter: LivingBoardContract.BoardPresenter?) {
        this.boardPresenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    // Looks up a seated user's profile by uid; unseated or empty ids give null.
    override fun getUserInfo(uid: String?): LiveUserResponse? {
        if (TextUtils.isEmpty(uid)) {
            return null
        }
        return boardManager?.getPlayerByUid(uid!!)?.player?.user
    }

    fun isBoardEnabled(): Boolean {
        // Always true.
        return true
    }

    // True only when uid is the first player, and false for an empty uid.
    override fun isUserMuted(uid: String): Boolean {
        if (!TextUtils.isEmpty(uid)) {
            return boardManager?.isFirstPlayer(uid) ?: false
        }
        return false
    }

    override fun getUserPosition(uid: String): Int = boardManager?.indexOfUid(uid) ?: -1

    // True whenever the uid holds a seat.
    override fun hasUserBanned(uid: String?): Boolean {
        if (uid == null) return false
        return boardManager != null && boardManager!!.indexOfUid(uid) >= 0
    }

    /** While loading (no seat, or a muted one) the user's voice is muted; afterwards it follows the owner state. */
    override fun setLoading(loading: Boolean) {
        livingActivity?.setSpeakerEnabled(if (loading) true else isRoomOwner)
    }

    override fun isUserOnMic(link: String): Boolean = handleLink(link)

    // Mode 4 identifies this room type to the dialogs it opens.
    override fun getCurrentMode(): Int {
        return 4
    }

    // The first entry is the all-mic target, followed by one entry for each seated player in seat
    // order.
    override fun getGiftUsers(from: String): ArrayList<GiftUserBean> {
        val users = arrayListOf(
                createAllMicTarget()
        )
        boardManager?.getPlayers()?.forEach {
            if (it.player != null) {
                val user = GiftUserBean()
                user.avatar = it.player!!.user.avatar
                user.characterName = ""
                user.nickName = it.player!!.user.nickname
                user.uid = it.player!!.user.id
                users.add(user)
            }
        }
        return users
    }

    override fun onDestroyView() {
        // The whiteboard room is disconnected before the web view is emptied and destroyed.
        super.onDestroyView()
        releaseWhiteRoom()
        wvBoard?.removeAllViews()
        wvBoard?.destroy()
    }

    // Seated users get player volume 1; otherwise the room is resumed and volume 2 is used.
    override fun onClose() {
        if (boardManager?.currentPlayer != null) {
            VoiceManager.getInstance().setPlayerVolume(1)
        } else {
            activity?.onRoomResumed()
            VoiceManager.getInstance().setPlayerVolume(2)
        }
    }

    // The buttons redraw only if the cancelled uid was in the pending list.
    override fun removePendingBroadcaster(cancelItem: SignalPendingBroadcasterBean) {
        boardManager?.let {
            val cancelUid = cancelItem.pending_broadcaster.user.id
            if (it.removeUid(cancelUid)) {
                refreshMicButtons()
            }
        }
    }

    override fun isVideoOn(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_living_board_room

    // Disconnects any joined room. Clearing currentColor and boardLoaded makes the next non-idle
    // status rejoin and re-send the color.
    private fun releaseWhiteRoom() {
        whiteRoom?.let { room ->
            room.disconnect()
            currentColor = ""
        }
        whiteRoom = null
        boardLoaded = false
    }

    override fun setChatEnabled(isEnabled: Boolean) {
    }

    override fun setAudioEnabled(enabled: Boolean) {
        // The mute-all icon follows whether audio is enabled.
        ivMuteAll?.setImageResource(
                if (enabled) R.drawable.ic_live_voice_mute_all else R.drawable.ic_live_voice_unmute_all
        )
    }

    override fun setSpeakerEnabled(enabled: Boolean) {
        if (enabled) {
            iv_mute_self.setImageResource(R.drawable.ic_broadcaster_muting)
        } else {
            iv_mute_self.setImageResource(R.drawable.ic_broadcaster_voicing)
        }
    }

    // Assigned through setPresenter by the presenter created in initData; null until then, which
    // showErrorMessage, showDrawRoom and isReady check.
    private var boardPresenter: LivingBoardContract.BoardPresenter? = null

}
