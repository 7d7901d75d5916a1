package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveRankItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.LivingSongItemResponse
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.View {

    companion object {

        /**
         * 创建Fragment
         */
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val args = Bundle()
            // The room id travels in the arguments under "roomId", so it survives fragment
            // recreation.
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }

    private var presenter3: LivingBoardContract.Presenter? = null

    /**
     * 标题栏是否已显示加锁图标
     */
    private var isLabelNameSet: Boolean = false

    private lateinit var dialogListener: PlayerListView

    private var roomDetail: LiveRoomDetailResponse? = null

    private fun applyRoomDetail(response: LiveRoomDetailResponse) {
        // The board icon is redrawn only when the free-broadcast flag actually changes, not on
        // every detail update.
        if (boardEnabled != response.isIs_free_broadcast) {
            boardEnabled = response.isIs_free_broadcast
            updateBoardIcon()
        }
        boardManager?.setTargetUid(response.owner.id)
    }

    private fun refreshRoomHeader() {
        // roomDetail must be set before this runs, or the non-null assertion throws.
        val response = roomDetail!!

        if (response.isHas_password) {
            // isLabelNameSet keeps repeated header refreshes from reattaching the lock drawable.
            // It also tracks when the drawable must be cleared after the password is removed.
            if (!isLabelNameSet) {
                isLabelNameSet = true
                val drawableEndPx = DisplayUtils.dp2px(myContext, 16f)
                val paddingPx = DisplayUtils.dp2px(myContext, 5f)
                val drawableEnd = myContext.resources.getDrawable(R.drawable.ic_live_lock)

                // setCompoundDrawables draws nothing without bounds, so the lock is given a 16dp
                // square. For example, at density 2.0 that is 32 by 32 px.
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
        // A null popularity is shown as 0.
        requireView().findViewById<TextView>(R.id.tvRoomPopularity).text = String
                .format(StringHelper.getResourceString(R.string.room_pop_num), roomDetail?.popularity
                        ?: 0)
    }

    private var boardEnabled: Boolean = false

    private var boardManager: BoardPlayerManager? = null

    private var boardVisible = false
    private var broadcastersLoaded = false

    private var hasWhiteboard = false

    private var lotteryDialog: LotteryCallback? = null

    private var boardAdapter: BoardAdapter? = null

    private var roomId = ""

    override fun onBroadcastersLoaded(broadcastersResponses: MutableList<BroadcastersResponse>) {
        boardManager?.syncPlayers(broadcastersResponses, this)
        updateRoomControls()
        onClose()
        // The draw status is requested only on the first broadcaster load, so later reloads of the
        // broadcaster list do not repeat that request.
        if (!broadcastersLoaded) {
            broadcastersLoaded = true
            presenter3?.loadDrawStatus(roomId)
        }
        view?.findViewById<TextView>(R.id.tvRoomOnline)?.let {
            setDrawableRight(it, R.drawable.ic_right_arrows)
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        // hasWhiteboard is set before the room is rejoined.
        hasWhiteboard = true
        presenter3?.joinRoom(roomId)
    }

    override fun onSongLoaded(playingSong: LivingSongItemResponse, changeSong: Boolean) {
        handleSong(playingSong, changeSong)
    }

    override fun onDelayedActionDone(message: String?) {
        // The bubble is skipped when the activity is gone or finishing.
        if (mActivity != null && !mActivity.isFinishing) {
            mActivity.showMessage(BubbleEntity.Builder()
                .appendColoredText(message, Color.parseColor("#67FAFC")).setItemType(1).build())
        }
    }

    override fun setLotteryBean(bean: SignalLotteryBean) {
        super.setLotteryBean(bean)
        // The callback is created once and reused across later lottery signals.
        if (lotteryDialog == null) {
            lotteryDialog = object : LotteryCallback {
                override fun onLotteryResult(id: Int, msg: String) {
                    presenter3?.onLotteryResult(id, msg)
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

                // This reads the fragment's current lotteryBean on every call, so a later
                // setLotteryBean is seen without recreating the callback.
                override fun getLotteryBean(): SignalLotteryBean? = this@LivingBoardFragment.lotteryBean
            }
        }
        showLotteryResult(lotteryDialog)
    }

    override fun onBroadcaster(bean: SignalBroadcasterBean) {
        val manager = boardManager ?: return
        // removeUid reports whether the pending uid list changed. The mic buttons are redrawn only
        // then, because they show that list's size.
        val listSized = manager.removeUid(bean.broadcaster.user.id)
        if (listSized) {
            refreshMicButtons()
        }
        // The slot index comes from the signal and is bound only when it lies in 0 until
        // playerCount. Any other value is ignored instead of indexing outside the player slots.
        if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < manager.playerCount) {
            manager.bindPlayerAt(bean.broadcaster.idx, bean.broadcaster)
        }
        // Only the signal about the current account rebinds this user's own broadcaster state and
        // the room controls.
        if (myAccount == bean.broadcaster.user.id) {
            manager.bindBroadcaster(bean.broadcaster, this)
            updateRoomControls()
            onClose()
            view?.findViewById<TextView>(R.id.tvRoomOnline)?.let {
                setDrawableRight(it, if (isUserMuted(myAccount)) R.drawable.ic_right_arrows else 0)
            }
        }
    }

    private fun refreshMicButtons() {
        // The mic counters and the up/down label are maintained only while free broadcast is off.
        if (!boardEnabled) {
            val micCount = boardManager?.uidListSize.toString()
            // A user already in the pending list sees the list size on the button, with an empty
            // tag. Otherwise the tag tells the click handler whether this is an up-mic or a
            // down-mic action.
            if (boardManager?.containsUid(myAccount) == true) {
                requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = micCount
                requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = ""

            } else {
                if (boardManager?.currentPlayer == null) {
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = StringHelper.getResourceString(R.string.shangmai)
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = upDirection
                } else {
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).text = StringHelper.getResourceString(R.string.xiamai)
                    requireView().findViewById<TextView>(R.id.tv_room_upper_mic).tag = downDirection
                }
            }

            requireView().findViewById<TextView>(R.id.tv_apply_list).text = micCount
        }
    }

    override fun onDownMic(downMicBean: SignalDownMicBean) {
        val manager = boardManager ?: return
        // A down-mic signal with an index outside the player slots, or for an empty slot, is
        // dropped.
        if (downMicBean.idx < 0 || downMicBean.idx >= manager.playerCount) return
        manager.players[downMicBean.idx].player?.let { downBroadcaster ->
            manager.clearPlayerAt(downMicBean.idx, downBroadcaster.user.id)
            clearMicSlot(downMicBean.idx)
        }
    }

    private fun clearMicSlot(index: Int) {
        // The local broadcaster is unbound only when the cleared slot is the one this user
        // occupies.
        if (boardManager?.currentIndex == index) {
            boardManager?.bindBroadcaster(null, this)
            onClose()
            updateRoomControls()
        }
    }

    override fun onPendingBroadcaster(applyItem: SignalPendingBroadcasterBean) {
        val manager = boardManager ?: return
        if (manager.addUid(applyItem.pending_broadcaster.user.id)) {
            refreshMicButtons()
        }
    }

    override fun onEmotion(signalEmotionBean: SignalEmotionBean, animPath: String) {
        if (boardAdapter != null && boardManager != null) {
            // indexOfUid may return a negative index for a user not on the board, and it is passed
            // on unchanged.
            boardAdapter!!.playEmotion(signalEmotionBean, animPath, boardManager!!.indexOfUid(signalEmotionBean.emotion.user.id))
        }
    }

    override fun onRankList(reardList: MutableList<LiveRankItemResponse>) {
        onRankLoaded(reardList)
    }

    override fun isReady(): Boolean = presenter3 != null

    override fun onNotice(userId: String?) {
        // Null or empty user ids open no dialog. A position of -1 means the user is not tied to a
        // board slot.
        if (!TextUtils.isEmpty(userId)) {
            showLiveUserDialog(userId!!, -1)
        }
    }

    private var bgmStatus = 0
    protected override fun setMicEnabled(boolean: Boolean) {
        val manager = boardManager ?: return
        // Only the first player reports the mic state. bgmStatus is reset to 0 after every call,
        // even when the mic is being disabled.
        if (manager.isFirstPlayer(myAccount)) {
            presenter3?.let {
                if (boolean) {
                    it.setMicState(roomId, bgmStatus)
                }
                bgmStatus = 0
            }
        }
    }

    protected override fun refreshUI() {
        presenter3?.joinRoom(roomId)
        presenter3?.loadDrawStatus(roomId)
    }

    override fun isMicOn(): Boolean {
        // With no current player this is always false. The room owner counts as on whenever a
        // player is bound.
        return boardManager?.currentPlayer?.let { it.isIs_muted || isRoomOwner }
                ?: false
    }

    private fun showLiveUserDialog(userId: String, position: Int) {
        // The dialog is not shown once the fragment is detached or the activity is finishing or
        // destroyed, because show() on the child fragment manager would fail there.
        if (!isAdded || mActivity == null || mActivity.isFinishing || mActivity.isDestroyed) return
        LiveUserDialog.newInstance(userId, roomId, getCurrentMode(), position).apply {
            setWolfPresenter(dialogListener)
            show(childFragmentManager, "LiveUserDialog")
        }
    }

    override fun onRoomDetail(roomDetailResponse: SignalLiveRoomDetailResponse) {
        onRoomDetailUpdated(roomDetailResponse.room)
    }

    override fun removeBroadcaster(updatedBroadcaster: SignalBroadcasterBean) {
        if (updatedBroadcaster.broadcaster.user.id == myAccount) {
            boardManager?.bindBroadcaster(updatedBroadcaster.broadcaster, this)
            updateRoomControls()
        }
        if (boardManager != null && updatedBroadcaster.broadcaster.idx >= 0
                && updatedBroadcaster.broadcaster.idx < boardManager!!.playerCount) {
            boardManager!!.bindPlayerAt(updatedBroadcaster.broadcaster.idx, updatedBroadcaster.broadcaster)
        }
    }

    override fun onUserLevel(uid: String, level: Int) {
        // Level signals are ignored until the first broadcaster list has loaded. Before that, uid
        // lookups against the board would be meaningless.
        if (!broadcastersLoaded || boardManager == null) return
        // Only levels above 10 are acted on. A uid that is not on the board is reported, and the
        // wave call then receives index -1.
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
}
