package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.os.Bundle
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.OnlineUserItem
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.LivingActivity
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.MicCountProvider
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {

    //region 成员变量
    private var roomId = ""
    /**
     * -1 marks that no day count has been received yet.
     */
    private var days = -1
    private var currentStatus = -1
    /**
     * -1 means no seat is selected.
     */
    private var selectedIdx = -1 //选择的位置
    private var selectedUid = ""
    private var bgmPosition = -1
    private var wolfStatus: WolfStatusResponse? = null
    private var isInitialized = false
    private var isRefreshing = false
    private var isWaiting = false
    private var isShowing = false
    private var isHandled = false
    /**
     * Starts at 6 until a role is set.
     */
    private var roleType = 6

    private var currentStatus2 = -1
    //endregion

    private var presenter6: LivingWolfContract.Presenter? = null

    /**
     * Stays null until set; the callbacks below, except the mic count, then fall back to defaults.
     */
    private var presenter2: WolfVotePresenter? = null

    private var deadUserAdapter: DeadUserAdapter? = null

    /**
     * Starts at 0, so the first time check always sees a large gap.
     */
    private var lastActionTime: Long = 0


    companion object {
        /**
         * The room id is passed through the arguments bundle under "roomId" so it survives the
         * fragment being recreated.
         */
        fun newInstance(roomId: String): LivingWolfFragment {
            return LivingWolfFragment().apply {
                val bundle = Bundle()
                bundle.putString("roomId", roomId)
                this.arguments = bundle
            }
        }
    }

    //region 按钮回调 Listener
    private val onlineUserListener = object : OnlineItemClickListener {
        override fun onItemClick(item: OnlineUserItem) {
            onUserClick(item.getId())

        }

    }

    private val applyCountProvider = object : MicCountProvider {
        override fun getEmptyMicCount(): Int {
            // Throws if presenter2 is still null when the count is asked for, unlike the other
            // callbacks, which fall back to a default.
            return presenter2!!.getEmptyMicCount()
        }

    }

    private val wdgameListener = object : PlayerListView {
        override fun showMessage(uid: String, userName: String) {
            livingActivity?.let {
                // The editor dialog is opened only while the host activity is neither finishing
                // nor destroyed.
                if (!it.isFinishing && !it.isDestroyed) {
                    val prefix = "@$userName"
                    val extra = FloatEditorConfig.Builder()
                            .setTitleRes(R.string.send_msg)
                            .setPrefix(prefix)
                            .setSubmitTextRes(R.string.send_a)
                            .build()
                    FloatEditorDialog.start(activity, extra, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            // Only a message that still holds the "@name" prefix is treated as
                            // addressed to that player.
                            if (content.contains(prefix)) {
                                // The prefix is stripped as a literal (Regex.escape), so
                                // characters in the user name are not read as regex syntax; the
                                // bare text is sent with the target uid.
                                presenter6?.sendLiveMessageWithExtra(getRoomId(), 1, content.replace(Regex(Regex.escape(prefix)), ""), uid)
                            } else {
                                // If the user deleted the "@name" prefix, the message goes out as
                                // a plain room message with no target uid.
                                presenter6?.sendLiveMessageWithExtra(getRoomId(), 1, content, null)
                            }
                        }
                    })
                }
            }
        }

        override fun isVoting(): Boolean {
            // With no presenter yet, the room counts as not votable.
            return presenter2?.isRoomVotable(getRoomDetail()) ?: false
        }

        override fun isPlayerMuted(toIndex: Int): Boolean {
            return presenter2?.let {
                // With 8 players, indexes 0 through 8 give true and 9 gives false; with no
                // presenter the answer is false.
                toIndex <= it.getPlayerCount()
            } ?: false
        }

        override fun getBroadcaster(playerIndex: Int): BroadcastersResponse? {
            // A negative index gives null without touching the presenter; an index at or past the
            // player count also gives null.
            return if (playerIndex < 0) {
                null
            } else {
                presenter2?.let {
                    if (playerIndex < it.getPlayerCount()) {
                        // This return leaves getBroadcaster itself, not only the let block, so a
                        // valid index yields that seat's player.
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
            presenter6?.changeSeatState(getRoomId(), playerIndex)
        }

        override fun updateMute(playerIndex: Int, liveMuteBean: LiveMuteBean) {
            presenter6?.setMute(getRoomId(), playerIndex, liveMuteBean)
        }

        override fun updateCountdown(playerIndex: Int, countdownBean: LiveCountdownBean) {
            presenter6?.setCountdown(getRoomId(), playerIndex, countdownBean)
        }

        override fun showVoteResult(uid: String, index: Int) {
            presenter6?.updateSeatInfo(getRoomId(), uid, index)
        }

        override fun showPlayerState(uid: String, playerIndex: Int, state: Int) {
            presenter6?.updateSeatSetting(getRoomId(), uid, playerIndex, state)
        }

        override fun showPlayers(baseSelectEntities: List<SelectItem>, uid: String) {
            showItemChooser(baseSelectEntities, uid)
        }

        override fun updatePlayer(playerIndex: Int) {
            presenter6?.sendRequest(getRoomId(), playerIndex)
        }

        override fun isReadyToVote(): Boolean {
            // Voting readiness is false until presenter2 exists.
            return presenter2?.canVote(myAccount) ?: false
        }

        override fun isUserMuted(uid: String): Boolean {
            // Returns whatever isUidAllowed reports for this uid, or false when there is no
            // presenter.
            return presenter2?.isUidAllowed(uid) ?: false
        }

    }
    //endregion

}
