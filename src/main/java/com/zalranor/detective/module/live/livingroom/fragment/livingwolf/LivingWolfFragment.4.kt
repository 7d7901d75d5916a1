package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.utils.device.StatusBarUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.signalbean.MultiIdxUserBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WolfMuteResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.DeadUserAdapter
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.adapter.PkUserAdapter
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.layoutmanager.WDGameLayoutManager
import kotlinx.android.synthetic.main.fragment_living_wolf.*

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {

    override fun initViews() {
        // Pads the content area by the status bar height so the top controls sit below the status
        // bar instead of under it.
        clContent.setPadding(0, StatusBarUtils.getStatusBarHeight(myContext), 0, 0)
        ivBack.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                AnalyticsTracker.trackLeaveRoom(getRoomId())
                mActivity?.onBackPressed()
            }

        })
        rvPlayers.layoutManager = WDGameLayoutManager()
        rvPlayers.setHasFixedSize(true)
        // Every touch on the player grid is also passed to the fragment's own touch handling, and
        // the default interception result is still returned, so the list keeps scrolling and
        // clicking normally.
        rvPlayers.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                this@LivingWolfFragment.dispatchTouch(e)
                return super.onInterceptTouchEvent(rv, e)
            }
        })

        tvRoomUserAmount.setOnClickListener(viewClickListener)
        llWolfExplose.setOnClickListener(viewClickListener)
        tvRoomName.setOnClickListener(viewClickListener)

        ivMuteSelf.setOnClickListener(viewClickListener)
        ivRoomGift.setOnClickListener(viewClickListener)
        ivSendMessage.setOnClickListener(viewClickListener)
        ivSendMsg.setOnClickListener(viewClickListener)
        tvApplyList.setOnClickListener(viewClickListener)
        tvRoomUpperMic.setOnClickListener(viewClickListener)
        ivRoomSetting.setOnClickListener(viewClickListener)
        ivRoomEmoji.setOnClickListener(viewClickListener)
        ivMicOrder.setOnClickListener(viewClickListener)
        ivGameEnd.setOnClickListener(viewClickListener)
        ivMore.setOnClickListener(viewClickListener)
        ivShareRoom.setOnClickListener(viewClickListener)

        llRoomBgm.setOnClickListener(viewClickListener)
        tvRoomNoticement.setOnClickListener(viewClickListener)


        tvStart.setOnClickListener(viewClickListener)
        tvGiveUp.setOnClickListener(viewClickListener)
        tvUseSkill.setOnClickListener(viewClickListener)
        tvUseSkill.setText(getResString(R.string.use))
        tvGiveUp.setText(getResString(R.string.giveup))
        tvStart.setText(getResString(R.string.start))


        tvRoleSkill.typeface = Typeface.createFromAsset(myContext.assets, "fonts/wolf_title.ttf")
        tvFinishTurn.setOnClickListener(viewClickListener)
        tvUndo.setOnClickListener(viewClickListener)

        ivWolf12Rules.setOnClickListener(viewClickListener)




        // These views go to the shared utility together, after their click listeners are set and
        // before the mute-all listener replaces any earlier one on ivMuteAll.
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
        ivMuteAll.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // While the mute mode is locked, the whole-room voice toggle is refused and only a
                // toast is shown.
                if (isMuteModeLocked()) {
                    ToastUtils.showToastResId(R.string.can_not_mute_mode)
                } else {
                    if (mActivity != null) {
                        // The wolf turn is set to the opposite of whether the player is speaking
                        // right now, so the two flip together.
                        setWolfTurn(!mActivity.isPlayerSpeaking())
                    }
                    mActivity?.let {
                        // If the voice channel is not connected and the player is not speaking,
                        // the self-mute button is clicked in code so the player's own mute state
                        // follows the room toggle.
                        if (!it.isVoiceConnected() && !it.isPlayerSpeaking()) {
                            ivMuteSelf.performClick()
                        }
                        it.dismissLoading(!it.isPlayerSpeaking())
                    }
                }
            }

        })

        roleTitleView = rootView?.findViewById(R.id.tvRoleSkill)
        initDeadUsers()
        tvUndo.text = getResString(R.string.undo_campaign)
        tvFinishTurn.text = getResString(R.string.voice_complete)
    }

    private var muteResponse: WolfMuteResponse? = null
    private var gameStage = 0
    private var isGameStarted = false
    private var inGame = false
    private var isRoleShown = false
    private var isPkShown = false
    private var isMuteChecked = false

    private var deadUserAdapter: DeadUserAdapter? = null

    private var pkUserAdapter: PkUserAdapter? = null


    private var wolfAdapter: WolfAdapter? = null
    private var roleTitleView: TextView? = null
    private var wolfStatus: WolfStatusResponse? = null
    private var presenter6: LivingWolfContract.Presenter? = null
    private var presenter2: WolfVotePresenter? = null
    // Starts with an empty single-column list; the adapter owns this list and later updates go
    // through deadUserAdapter.
    private fun initDeadUsers() {
        rvDead.layoutManager = GridLayoutManager(myContext, 1)
        val deadUsers = mutableListOf<MultiIdxUserBean>()
        val adapter = DeadUserAdapter(deadUsers)
        adapter.bindToRecyclerView(rvDead)
        deadUserAdapter = adapter
    }

    private fun tryToggleVoice() {
        val votePresenter = presenter2
        // Nothing happens until the vote presenter exists and knows the current player; the casts
        // below rely on that player being a BroadcastersResponse.
        if (votePresenter == null || votePresenter.getCurrentPlayer() == null) return
        // In stage 1, only a player whose role value is 3 may talk, and a missing role is refused
        // as well.
        if (gameStage == 1) {
            val role = votePresenter.getCurrentRole()
            if (role == null || role.role != 3) {
                ToastUtils.showToastResId(R.string.can_not_voice_while_wolf)
                return
            }
        }
        // In stage 2, a player may talk only when the status turn_idx matches their seat idx; with
        // no status loaded yet, the check is skipped.
        if (gameStage == 2) {
            val status = wolfStatus
            if (status != null && status.turn_idx != (votePresenter.getCurrentPlayer() as BroadcastersResponse).idx) {
                ToastUtils.showToastResId(R.string.can_not_voice_while_not_your_turn)
                return
            }
        }
        // A player muted on the server side cannot unmute themselves, whatever the stage.
        if ((votePresenter.getCurrentPlayer() as BroadcastersResponse).isIs_muted) {
            ToastUtils.showToastResId(R.string.you_have_been_mute)
            return
        }
        // The new mute state is the reverse of whether voice is currently connected, so each call
        // flips it.
        isMuted = !mActivity.isVoiceConnected()
        mActivity.setMuted(isMuted)
    }


    private var onlineUsersFragment: OnlineUsersFragment? = null
    private var applyListFragment: ApplyListDFragment? = null


    // The dialog is created once and reused; if it is already showing, a second tap returns early
    // so the same fragment is not added twice.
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
        // Showing the list needs presenter2 to tell whether this account is the host, so it does
        // nothing until the presenter exists.
        if (presenter2 == null) return
        if (applyListFragment == null) {
            applyListFragment = ApplyListDFragment.newInstance(roomId, currentMode)
        } else if (applyListFragment?.isAdded == true) {
            return
        }
        applyListFragment!!.setHost(presenter2!!.isUserHost(myAccount))
        applyListFragment!!.setMicProvider(applyCountProvider)
        applyListFragment!!.show(childFragmentManager, "ApplyListDFragment")
    }

    private var roomId: String = ""

    companion object {

        /**
         * The room id travels in the arguments bundle under "roomId", which lets it survive the
         * fragment being rebuilt; initData reads it back with "" as the default.
         */
        fun newInstance(roomId: String): LivingWolfFragment {
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            val livingWolfFragment = LivingWolfFragment()
            livingWolfFragment.arguments = bundle
            return livingWolfFragment
        }
    }

    private var selectedIdx = -1

    private var selectedUid = ""


    fun getRoomId(): String {
        return roomId
    }

    fun getRoomDetail(): LiveRoomDetailResponse? {
        return roomDetail
    }

    override fun initData() {
        roomDetail = mActivity?.roomDetail
        // If there is no room detail or mode, the role type falls back to 6.
        roleType = roomDetail?.getMode() ?: 6
        // The presenter is created here and not kept; presenter6 is expected to be set through the
        // view contract.
        LivingWolfPresenter(this, roleType)
        arguments?.let {
            roomId = it.getString("roomId", "")
        }
        if (mActivity == null || roomDetail == null) onError(getResString(R.string.error_state))
        mActivity.bindWolfCallback(this)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && roomDetail == null) {
            onError("")
        }
        initPlayerAdapter()
        // This assumes roomDetail is set; a null value throws here even after onError has been
        // called above.
        onRoomDetailUpdated(roomDetail!!)
        // Broadcasters load at once only when onRefresh has already marked the game as started;
        // otherwise onRefresh starts the load itself.
        if (isGameStarted) {
            presenter6?.loadBroadcasters(roomId)

        }


    }

    private var roomDetail: LiveRoomDetailResponse? = null

    override fun onRefresh() {
        super.onRefresh()
        isGameStarted = true
        presenter6?.loadBroadcasters(roomId)
    }

    fun isInGame(): Boolean {
        return inGame
    }

    fun getWolfAdapter(): WolfAdapter? {
        return wolfAdapter
    }

    private var roleType: Int = 6

}
