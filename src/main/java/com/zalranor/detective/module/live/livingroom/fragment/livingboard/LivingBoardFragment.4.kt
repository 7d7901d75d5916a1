package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.herewhite.sdk.Room
import com.herewhite.sdk.WhiteSdk
import com.herewhite.sdk.WhiteboardView
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.callback.EmptyCallback
import com.zalranor.detective.model.source.bean.BoardPlayerBean
import com.zalranor.detective.model.source.model.BaseSelectEntity
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.gameresult.DrawGameResultFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.fragment.pickword.PickWordFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.drawcontroller.DrawControllerLayout

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.View {
    private var boardEnable = false
    private var lastTime = 0L
    private var roomDetail: LiveRoomDetailResponse? = null
    private var onlineUsersFragment: OnlineUsersFragment? = null
    private var boardAdapter: BoardAdapter? = null
    private var boardManager: BoardPlayerManager? = null
    private var applyListFragment: ApplyListDFragment? = null
    private var boardConfig: DrawRoomConfig? = null
    private var boardLoaded = false
    private var hasWhiteboard = false
    private var lotteryCallback: LotteryCallback? = null
    private var mPresenter: LivingBoardContract.Presenter? = null
    private var whiteRoom: Room? = null
    private var whiteSdk: WhiteSdk? = null
    private var roomId = ""
    private var boardStatus = 0
    private var pendingSeatIndex = 0
    private var extraInfo: String? = null

    private fun showOnlineUsers() {
        // The dialog is created once and reused; if it is already showing, it is not shown again.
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

    private fun confirmMicApply(index: Int) {
        DialogUtils2.showListenerDialog(
            activity, StringHelper.getResourceString(R.string.confirm_apply_mic), object : DialogButtonListener {
                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                    mPresenter?.applyMic(getBoardUrl(), index)
                    return false
                }

                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                    return false
                }
            })
    }

    private fun showApplyList() {
        if (boardManager == null) {
            return
        }
        // As with online users, the same dialog instance is reused and not re-shown while it is
        // added.
        if (applyListFragment == null) {
            applyListFragment =
                    ApplyListDFragment.newInstance(roomId, getRoomMode())
        } else if (applyListFragment?.isAdded == true) {
            return
        }
        // boardManager was null-checked above; the first player is treated as host of the apply
        // list.
        applyListFragment?.setHost(boardManager!!.isFirstPlayer(myAccount))
        applyListFragment?.setMicProvider(applyListCallback)
        applyListFragment?.show(childFragmentManager, "ApplyListDFragment")
    }

    override fun initData() {
        // The presenter constructor is expected to set mPresenter through the view, since it is
        // dereferenced with !! below.
        LivingBoardPresenter(this)
        arguments?.let {
            roomId = it.getString("roomId", "")
        }
        roomDetail = livingActivity!!.getRoomDetail()
        // On KitKat a missing room detail stops initialisation here. On other versions a missing
        // detail fails at the !! below.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && roomDetail == null) {
            return
        }
        boardAdapter = BoardAdapter(mutableListOf(), mPresenter!!.rxManage).apply {
            bindToRecyclerView(requireView().findViewById(R.id.rvPlayer))
        }
        initAdapter()
        boardManager = BoardPlayerManager(myAccount, boardAdapter!!)
        onRoomDetailUpdated(roomDetail!!)
        mPresenter?.loadBoardConfig(roomId)
        requireView().findViewById<LinearLayout>(R.id.ll_input)
            .visibility = View.VISIBLE
        // Board players load only when hasWhiteboard is already true at this point.
        if (hasWhiteboard) {
            mPresenter?.loadBoardPlayers(roomId)
        }
    }

    override fun showErrorMessage(msg: String) {
        // Errors after detach or before the presenter exists are dropped. Confirming the dialog
        // exits the room.
        if (!isAdded || mPresenter == null) {
            return
        }
        DialogUtils2.showListenerDialog(getHostContext(), msg, object : DialogButtonListener {
            override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                mPresenter?.exitRoom(getBoardUrl())
                return false
            }

            override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                return false
            }
        })
    }

    private fun initAdapter() {
        boardAdapter!!.openLoadAnimation(4)
        boardAdapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = boardAdapter!!.data[position] as BoardPlayerBean
                // An empty seat is taken directly by a player with control, or goes through a
                // mic-apply confirmation otherwise. An occupied seat opens that player's steps.
                if (item.player == null) {
                    if (hasControl()) {
                        mPresenter?.selectBoardSeat(getBoardUrl(), item.mIndex)
                    } else {
                        confirmMicApply(item.mIndex)
                    }
                } else {
                    showBoardStep(item.player!!.user.id, item.player!!.idx)
                }
            }
        }
    }

    private fun showSelectItems(items: List<BaseSelectEntity>, targetId: String) {
        if (isAdded) {
            DialogUtils2.showSelectDialogNoTitle(
                activity, items, BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val item = adapter.getItem(position) as BaseSelectEntity
                    // "forever" passes 0 as the last argument; any other tag passes 5.
                    when (item.tag) {
                        "forever" -> {
                            mPresenter?.setBoardStatus(getBoardUrl(), targetId, 0, 0)
                        }
                        else -> {
                            mPresenter?.setBoardStatus(getBoardUrl(), targetId, 0, 5)
                        }
                    }
                })
        }
    }

    override fun onActionSucceeded() {
        // The apply list reloads only while it is attached and visible.
        if (null != applyListFragment && applyListFragment?.isAdded == true && applyListFragment?.isVisible == true) {
            applyListFragment?.loadApplyList()
        }
    }

    override fun onPendingApplyLoaded(livePendingApplyList: List<LivePendingApplyItemResponse>) {
        // The pending uid set is rebuilt from scratch, so applicants missing from this list lose
        // their pending mark.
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

    private fun updateBoardIcon() {
        when {
            // While a round runs the add icon is always shown; when idle, a player without control
            // sees a lock.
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

    //是否已显示选词面板
    private var isHostPresent = false

    fun setPickWordShown(shown: Boolean) {
        isHostPresent = shown
    }

    fun hasControl(): Boolean {
        return boardEnable
    }

    private fun handleBoardState(drawStatus: LiveDrawStatusResponse, isMyTurn: Boolean) {
        if (boardConfig == null) {
            return
        }
        //0 为白板，1 为无白板
        when (boardConfig!!.draw_type) {
            0 -> {
                requireView().findViewById<WhiteboardView>(R.id.wvBoard).visibility = View.VISIBLE
                //初始化
                when {
                    // The SDK is created lazily, once, on the first snapshot that uses the
                    // whiteboard.
                    whiteSdk == null -> {
                        initWhiteSdk()
                    }
                }
                when (drawStatus.status) {
                    0 -> {
                        // Status 0 means no round is running, so a joined board is released;
                        // nothing happens if none was joined.
                        if (boardLoaded) {
                            releaseWhiteRoom()
                        }
                    }
                    else -> when {
                        // boardLoaded is set before joinBoard so repeated snapshots during the
                        // join do not trigger a second join; resetBoardLoaded clears it to allow a
                        // rejoin.
                        !boardLoaded -> {
                            boardLoaded = true
                            mPresenter?.joinBoard(
                                whiteSdk!!,
                                drawStatus.netless_room_uuid ?: "",
                                drawStatus.netless_room_token ?: "",
                                if (isMyTurn) drawStatus.wb_id ?: "" else ""
                            )
                        }
                        else -> {
                            // Board already joined: only the scene path is refreshed. Players
                            // whose turn it is not get an empty wb_id.
                            whiteRoom?.let { setScenePathIfChanged(it, if (isMyTurn) drawStatus.wb_id ?: "" else "", false) }
                        }
                    }
                }
            }
            1 -> {
            }
            else -> {
                // Any draw_type other than 0 or 1 is shown as an error.
                showError(StringHelper.getResourceString(R.string.error_state))
            }
        }
    }


    override fun resetBoardLoaded() {
        boardLoaded = false
    }

    override fun showDrawStatus(drawStatus: LiveDrawStatusResponse) {
        // draw_type is derived here: an empty netless_appid gives 1 (no whiteboard), otherwise 0.
        // handleBoardState returns early until this has run once.
        boardConfig = DrawRoomConfig(if (TextUtils.isEmpty(drawStatus.netless_appid)) 1 else 0, drawStatus.netless_appid, drawStatus.wb_id)
    }

    /**
     * Applies one server draw-status snapshot to the UI, in order: countdown, status/turn change
     * tracking, title, icons, controller visibility, whiteboard state, then per-status panels, and
     * last scores and item refresh. boardManager may be null, so every use goes through ?. or an
     * explicit null check.
     */
    override fun showDrawRoom(drawStatus: LiveDrawStatusResponse) {
        if (mPresenter == null) {
            return
        }
        var countdownMs = 0L//单位毫秒

        when {
            // A zero or negative remaining time is clamped to a 0 countdown. Otherwise
            // milliseconds are cut to whole seconds, e.g. 4500 ms gives 4.
            drawStatus.cd_ms_remain <= 0 -> {
                mPresenter?.countDown(0)
            }
            else -> {
                // countdownMs keeps the millisecond value so the pick-word panel can start from
                // the same remaining time.
                countdownMs = drawStatus.cd_ms_remain.toLong()
                mPresenter?.countDown(countdownMs / 1000)
            }
        }
        //状态发生变更
        if (boardStatus != drawStatus.status) {
            // updateRoomControls runs only when the status actually changes, not on every
            // snapshot.
            boardStatus = drawStatus.status
            updateRoomControls()
        }
        // Must be computed before pendingSeatIndex is overwritten; status 4 uses it so the result
        // dialog opens only once per turn change and not on every repeated status-4 snapshot.
        val cdsIdxChanged = pendingSeatIndex != drawStatus.turn_idx
        if (cdsIdxChanged) {
            pendingSeatIndex = drawStatus.turn_idx
            boardManager?.resetAnswerStates()
        }
        val turnIdx = drawStatus.turn_idx

        // When boardManager or its current player is null, the left side is null and never equals
        // an Int, so isMyTurn is false.
        val isMyTurn = boardManager?.currentPlayer?.idx == turnIdx

        //标题问题
        when (boardStatus) {
            // While drawing or revealing, the drawer sees the answer and everyone else sees the
            // hint. With no current player the hint is shown.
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
        if (boardStatus != 0) {
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setDownloadBoardVisible(true)
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setAddTimeVisible(boardStatus == 2)
        } else {
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setDownloadBoardVisible(false)
            requireView().findViewById<DrawControllerLayout>(R.id.dlController).setAddTimeVisible(false)
        }
        boardConfig?.wb_id = drawStatus.wb_id
        handleBoardState(drawStatus, isMyTurn)

        val first = boardManager?.isFirstPlayer(myAccount) ?: false

        // The draw result stays on screen only in status 3; every other status dismisses it.
        if (drawStatus.status != 3) {
            dismissDrawResult()
        }

        when (drawStatus.status) {
            0 -> {
                updateController(first)
                setDrawResultShown(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_start_game)
            }
            //选词
            1 -> {
                if (boardManager?.currentPlayer?.idx == drawStatus.turn_idx) {
                    // isHostPresent stops a second pick-word panel from opening on repeated
                    // status-1 snapshots; the dismiss callback clears it. An already chosen word
                    // also suppresses the panel.
                    if (!isHostPresent && TextUtils.isEmpty(drawStatus.result?.right_word)) {
                        isHostPresent = true
                        PickWordFragment.newInstance(countdownMs, roomId).also { fragment ->
                            fragment.setOnDismiss(object : EmptyCallback {
                                override fun onTrigger() {
                                    setPickWordShown(false)
                                }
                            })
                        }.show(childFragmentManager, "PickWordFragment")
                    }
                }
                updateController(first)
                setDrawResultShown(false)
                // turn_idx is range-checked before indexing the player list; when it is out of
                // range the status falls back to the no-player form.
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
                boardManager?.setAnswer(drawStatus.turn_idx, StringHelper.getResourceString(R.string.drawing), 3)
                // Only the drawing player gets the result view and the drawing controller.
                if (boardManager?.currentPlayer?.idx == drawStatus.turn_idx) {
                    setDrawResultShown(true)
                    updateController(first, true)
                } else {
                    setDrawResultShown(false)
                    updateController(first)
                }
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_end_game)
            }
            3 -> {
                updateController(first)
                setDrawResultShown(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_end_game)
                captureBoard(1, drawStatus)
            }
            //游戏结束
            4 -> {
                updateController(first)
                setDrawResultShown(false)
                updateBoardStatus()
                requireView().findViewById<ImageView>(R.id.ivBoardController).setImageResource(R.drawable.ic_live_board_start_game)
                // The game result dialog is shown only on a turn change, so the same finished
                // state does not reopen it.
                if (cdsIdxChanged) {
                    DrawGameResultFragment.newInstance(buildDrawResultPlayers())
                            .show(childFragmentManager, "DrawGameResultFragment")
                }
            }
            else -> {
                updateController(first)
            }
        }
        // Scores and items are refreshed for every status, including unknown ones.
        boardManager?.updateScores(drawStatus)
        boardManager?.refreshItem(drawStatus.status)
    }


    companion object {
        /**
         * 创建实例
         */
        fun newInstance(roomId: String): LivingBoardFragment = LivingBoardFragment().apply {
            arguments = Bundle().apply {
                putString("roomId", roomId)
            }
        }
    }

}
