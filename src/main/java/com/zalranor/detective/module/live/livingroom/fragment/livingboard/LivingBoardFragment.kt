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
import com.h.a.b_2
import com.herewhite.sdk.Room
import com.herewhite.sdk.WhiteSdk
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.entity.BaseSelectEntity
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
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryDialog
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.RoomSettingListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateFragment
import com.zalranor.detective.module.live.livingroom.fragment.setting.roombg.RoomBgUpdateListener
import com.zalranor.detective.module.live.livingroom.fragment.setting.voicemode.VoiceModeFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import com.zalranor.detective.module.live.roominfo.RoomInfoActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.util.PermissionUtil
import kotlinx.android.synthetic.main.fragment_living_board.*
import java.io.File

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.View {

    private val defaultColor = "#FFFFFF"

    private var whiteRoom: Room? = null
    private var whiteSdk: WhiteSdk? = null

    private var configAdapter: ConfigAdapter? = null
    private var boardAdapter: BoardAdapter? = null
    private var boardHelper: BoardHelper? = null

    private var lotteryDialog: LotteryDialog? = null
    private var applyListFragment: ApplyListDFragment? = null
    private var currentWord: String = ""
    private var currentColor: String = ""
    private var boardStatus: Int = -1
    private var hasWhiteboard: Boolean = false
    private var boardLoaded: Boolean = false
    private var broadcastersLoaded: Boolean = false
    private var boardReady: Boolean = false
    private var isHostPresent: Boolean = false
    private var boardVisible: Boolean = false
    private var boardEnabled: Boolean = false
    private var boardLocked: Boolean = false

    private var boardManager: BoardPlayerManager? = null
    private var onlineUsersFragment: OnlineUsersFragment? = null
    private var presenter: LivingBoardContract.Presenter? = null

    private var roomDetail: LiveRoomDetailResponse? = null
    private var roomId = ""
    private var pendingSeatIndex = -1
    private var bgmStatus: Int = -1

    companion object {
        /**
         * The room id is passed through the arguments bundle so it survives when the fragment is
         * recreated.
         */
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val boardCleanListener = object : OnNoDoubleClickListener2(10) {
        override fun onNoDoubleClick(view: View?) {
            // The lock flag is recomputed on every click; the toast warns when chat is not
            // allowed, but the clean still runs below, so the warning does not block clearing the
            // board.
            boardLocked = isPublicChatAllowed(myAccount)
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

    private val roomSettingListener = object : RoomSettingListener {
        override fun onVoiceModeOn() {
            // Only the room owner may switch voice mode; isAdded keeps the dialog from being shown
            // on a detached fragment's child manager.
            if (isRoomOwner() && isAdded) {
                VoiceModeFragment.newInstance(1).show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun onVoiceModeOff() {
            if (isRoomOwner() && isAdded) {
                VoiceModeFragment.newInstance(0).show(childFragmentManager, "VoiceModeFragment")
            }
        }

        override fun onRoomInfoClick() {
            if (isAdded) {
                // Marks this exit as a normal leave before the room info screen covers the room.
                setLeaveType(0)
                startActivity(RoomInfoActivity.newIntent(activity, getBoardUrl(), boardManager?.getHostUid() ?: ""))
            }
        }

        override fun onRoomBgClick() {
            if (roomDetail != null) {
                val fragment = RoomBgUpdateFragment.newInstance(getBoardUrl(), roomDetail!!.background_img_url)
                fragment.setListener(object : RoomBgUpdateListener {
                    override fun onPreview(previewUrl: String) {
                        // The preview only changes the background image shown here; onCancel
                        // restores the saved room background, and onConfirm keeps the preview.
                        loadImage(ivRoomBg, previewUrl)
                    }

                    override fun onConfirm() {
                        setSceneName(null)
                    }

                    override fun onCancel() {
                        setSceneName(null)
                        if (roomDetail != null) {
                            bindImage(ivRoomBg, roomDetail!!.background_img_url)
                        }
                    }
                })
                fragment.show(childFragmentManager, "RoomBgUpdateFragment")
            }
        }

        override fun onRoomManageClick() {
            showRoomManage(getBoardUrl())
        }

        override fun onSetPasswordClick() {
            val config = FloatEditorConfig.Builder()
                .setTitleRes(R.string.set_pwd)
                .setHintRes(R.string.please_input_four_num_pwd)
                .setSubmitTextRes(R.string.affirm)
                .setMaxLength(4)
                .setInputType(2)
                .build()
            FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
                override fun onSubmit(content: String) {
                    // The editor caps input at 4 characters, so this only rejects shorter input;
                    // password_modified is set so the update carries the new password rather than
                    // ignoring the field.
                    if (content.length < 4) {
                        ToastUtils.showToastResId(R.string.please_input_four_num_pwd)
                    } else {
                        val bean = LiveUpdateRoomBean()
                        bean.password = content
                        bean.password_modified = true
                        presenter?.updateRoom(getBoardUrl(), bean)
                    }
                }
            })
        }

        override fun onCloseRoomClick() {
            mActivity.closeRoom()
        }
    }

    private val emotionListener: EmotionSelectListener = object : EmotionSelectListener {
        override fun onEmotionSelected(response: LiveEmotionItemResponse) {
            // Emotions are rate-limited to one every 5000 ms per fragment unless HTTP debug mode
            // is on; the timestamp is only reset after a send passes the check, so a rejected tap
            // does not extend the wait.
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
    private val boardListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                ivShareRoom.id -> {
                    refreshUI()
                }
                tvRoomTitle.id -> {
                    if (isLandscapeMode()) {
                        roomSettingListener.onRoomInfoClick()
                    }
                }
                ll_fans_list.id -> {
                    startActivity(LiveRoomRankActivity.newIntent(activity, getBoardUrl()))
                }
                iv_mute_self.id -> {
                    if (boardManager != null && boardManager!!.getCurrentPlayer() != null) {
                        // A player muted by the room cannot unmute themselves, so the toggle is
                        // refused before the local mute state changes.
                        if ((boardManager!!.getCurrentPlayer()!! as BroadcastersResponse).isIs_muted) {
                            ToastUtils.showToastResId(R.string.has_been_forbidden_voice)
                            return
                        }
                        // The new state is stored first and then read back, so the activity
                        // receives the same value that was just saved.
                        setInitialized(!mActivity.isSelfMuted())
                        mActivity.setMuted(isInitialized())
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
                    // the seat); without control, a non-seated user goes through the apply list
                    // unless the pending uid matches the button tag.
                    if (hasControl()) {
                        if (boardManager!!.getCurrentPlayer() != null) {
                            presenter?.leaveSeat(getBoardUrl())
                        } else {
                            presenter?.fetchBroadcaster(getBoardUrl(), -1)
                        }
                    } else {
                        if (boardManager!!.getCurrentPlayer() != null) {
                            presenter?.leaveSeat(getBoardUrl())
                        } else {
                            val userId = getPendingUid()
                            if (userId == tv_room_upper_mic.tag) {
                                setRetryCount(-1)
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
                    setEmotionsState(emotionListener, isPublicChatAllowed(myAccount))
                }
                iv_send_message.id, tv_send_message.id -> {
                    // Sending is refused only when the board is recording and public chat is off
                    // for this account; otherwise the editor opens with the saved draft and a
                    // 150-character limit.
                    if (isBoardRecording() && !isPublicChatAllowed(myAccount)) {
                        ToastUtils.showToastResId(R.string.host_has_forbidden_public_mgs)
                        return
                    }
                    val builder = FloatEditorConfig.Builder()
                        .setTitleRes(R.string.send_msg)
                        .setHintRes(R.string.Say_something)
                        .setSubmitTextRes(R.string.send_a)
                        .setMaxLength(150)
                        .setInitialText(getInputDraft())
                    FloatEditorDialog.start(
                        activity,
                        builder.build(),
                        object : FloatEditorCallback {
                            override fun onSubmit(content: String) {
                                presenter?.sendLiveMessage(
                                    getBoardUrl(),
                                    1,
                                    content
                                )
                            }
                        }
                    )
                }
                tvRoomNoticement.id -> {
                    DialogUtils2.showSimpleConfirmDialog(
                        activity,
                        StringHelper.getResourceString(R.string.room_announcement),
                        roomDetail?.rule,
                        StringHelper.getResourceString(R.string.affirm)
                    )
                }
                tvRoomOnline.id -> {
                    showEditDialogForBoard()
                }
                ivMore.id -> {
                    mActivity?.openRecRoomDrawer()
                }
            }
        }
    }

    /**
     * Assumes boardManager is already set when the apply list asks for a count; called before
     * that, the !! throws.
     */
    private val applyListCallback: MicCountProvider = object : MicCountProvider {
        override fun getEmptyMicCount(): Int {
            return boardManager!!.getEmptyMicCount()
        }
    }

    private val onlineUserListener: OnlineItemClickListener = object : OnlineItemClickListener {
        override fun onItemClick(item: OnlineUserItem) {
            onNotice(item.id)
        }
    }

    private var boardListener2 = object : DrawPicCallback {

        // The drawing is saved only while the fragment is attached and has a presenter; the file
        // goes to the image directory under the name "draw".
        override fun saveBitmap(bitmap: Bitmap) {
            if (presenter != null && activity != null) {
                // If write permission is already granted, the bitmap is saved at once; otherwise a
                // dialog explains why, and only the right button asks for the permission again.
                PermissionUtil.checkGrantedPermission(activity, object : PermissionUtil.RequestPermissionLisenter {
                    override fun onRequestSucceed() {
                        val dir = FileUtils.getImageDir()
                        presenter?.saveBitmap(bitmap, dir + "${File.separator}draw")
                    }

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
                                    // Returning false from either button leaves dismissal to the
                                    // dialog's own handling.
                                    return false
                                }

                                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                    b_2(activity as FragmentActivity)
                                        .b("android.permission.WRITE_EXTERNAL_STORAGE")
                                        .b {
                                            if (it) {
                                                val dir = FileUtils.getImageDir()
                                                presenter?.saveBitmap(bitmap, dir + "${File.separator}draw")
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

    /**
     * Every callback here passes through to boardManager or the presenter, and falls back to false
     * or null while boardManager is still unset.
     */
    private val dialogListener = object : PlayerListView {

        override fun isVoting(): Boolean {
            return if (boardManager != null) {
                boardManager!!.isReady(roomDetail)
            } else {
                false
            }
        }

        override fun isPlayerMuted(UID: Int): Boolean {
            // The index is compared against the player count with <=, so an index equal to the
            // count still counts as valid here, unlike the strict bound used when looking up a
            // broadcaster.
            return boardManager != null && UID <= boardManager!!.getPlayerCount()
        }


        override fun getBroadcaster(broadcastersId: Int): BroadcastersResponse? {
            if (boardManager != null && broadcastersId >= 0 && broadcastersId < boardManager!!.getPlayerCount()) {
                val player = boardManager!!.getPlayers()[broadcastersId]
                return player.player
            }
            return null
        }


        override fun isReadyToVote(): Boolean {
            return if (boardManager != null) {
                boardManager!!.containsUid(myAccount)
            } else false
        }

        override fun isUserMuted(uid: String): Boolean {
            return if (boardManager != null) {
                boardManager!!.isTargetUid(uid)
            } else false
        }

        override fun showMessage(uid: String, userName: String) {
            if (mActivity != null && !mActivity!!.isFinishing && !mActivity!!.isDestroyed) {
                val message = "@$userName"
                val builder = FloatEditorConfig.Builder()
                    .setTitleRes(R.string.send_msg)
                    .setInitialText(message)
                    .setSubmitTextRes(R.string.send_a)
                FloatEditorDialog.start(activity, builder.build(), object : FloatEditorCallback {
                    override fun onSubmit(content: String) {
                        // When the "@name" prefix is still in the text, it is stripped and the
                        // mention travels as the uid extra; if the user edited the prefix away,
                        // the text goes as typed with no mention target.
                        if (content.contains(message)) {
                            presenter?.sendLiveMessageWithExtra(
                                getBoardUrl(),
                                1,
                                content.replace(message, ""),
                                uid
                            )
                        } else {
                            presenter?.sendLiveMessageWithExtra(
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

        override fun showPlayerState(UID: Int, liveMuteBean: LiveMuteBean) {
            presenter?.setMute(getBoardUrl(), UID, liveMuteBean)
        }

        override fun showVoteResult(uid: String, pos: Int) {
            presenter?.operateUser(getBoardUrl(), uid, pos)
        }

        override fun onOperateUser(uid: String, type: Int, value: Int) {
            presenter?.operateUserWithValue(getBoardUrl(), uid, type, value)
        }

        override fun showPlayers(baseSelectEntities: List<BaseSelectEntity>, uid: String) {
            applyBoardList(baseSelectEntities, uid)
        }

        override fun updateCountdown(UID: Int, countdownBean: LiveCountdownBean) {
            presenter?.setCountdown(getBoardUrl(), UID, countdownBean)
        }

        override fun updatePlayer(UID: Int) {
            presenter?.sendRequest(getBoardUrl(), UID)
        }

        override fun removePlayer(UID: Int) {
            presenter?.changeSeatState(getBoardUrl(), UID)
        }

    }

}
