package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.app.Dialog
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.device.StatusBarUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineItemClickListener
import com.zalranor.detective.module.live.roomsong.LivingRoomSongsActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.drawcontroller.DrawControllerLayout
import com.zalranor.detective.view.drawcontroller.DrawControllerListener

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.View {
    private var isBoardReady = false

    private var applyListFragment: ApplyListDFragment? = null

    private var configAdapter: ConfigAdapter? = null

    private val boardCleanListener = BoardCleanListener()

    private val boardListener = BoardListener()

    /**
     * The activity is captured when the fragment object is built, before it is attached, so it can
     * be null at this point.
     */
    private val onlineUserListener = OnlineItemClickListener(activity)

    companion object {
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val bundle = Bundle()
            // "roomId" is the argument key the room id is stored under.
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews() {
        // Top padding equal to the status bar height keeps the room content below the status bar.
        clRoomContent.setPadding(0, StatusBarUtils.getStatusBarHeight(getHostActivity()), 0, 0)
        ivBack.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                AnalyticsTracker.trackInteractiveRoomQuit(boardUrl)
                livingActivity?.onBackPressed()
            }
        })
        rvPlayer.layoutManager = GridLayoutManager(mActivity, 6)
        rvPlayer.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                onBoardTouch(e)
                // Touches on the player grid are only observed here for onBoardTouch; the super
                // call returns false, so the grid still gets its normal scrolling and item clicks.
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
            override fun onNoDoubleClick(v: View) {
                livingActivity?.let { activity ->
                    if (!activity.isVoiceConnected() && !activity.isPlayerSpeaking()) {
                        // When neither the voice channel is connected nor the player is speaking,
                        // the self-mute button is clicked programmatically, so its listener runs
                        // as if tapped.
                        iv_mute_self.performClick()
                    }
                    activity.dismissLoading(!activity.isPlayerSpeaking())
                }
            }
        })
        dlController.setCallback(object : DrawControllerListener() {
            override fun onUndo() {
                boardPresenter?.submitDrawAction(boardUrl)
            }

            override fun onClean() {
                cleanBoard(0)
            }

            override fun onShowLine(lineType: Int) {
                hideConfigViews()
            }

            override fun onVisibleLineColor() {
                if (rvConfigs.visibility != View.VISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    // The color toggle loads sizeItemsType2, and the size toggle loads colorItems,
                    // so each button shows the other list; the pairing is kept as it stands.
                    configAdapter?.setNewData(configAdapter?.sizeItemsType2)
                } else {
                    hideConfigViews()
                }
                // The stroke is re-applied from the checked positions even when the panel is being
                // closed, so these indices must stay inside colorItems and sizeItemsType2.
                applyStrokeColor(configAdapter!!.colorItems[configAdapter!!.checkedPosition1].getColor())
                applyStrokeWidth(configAdapter!!.sizeItemsType2[configAdapter!!.checkedPosition2].getSize())
            }

            override fun onVisibleLineSize() {
                // Unlike the color toggles, this checks for INVISIBLE specifically;
                // hideConfigViews sets INVISIBLE, so a list that is GONE would be hidden again
                // rather than shown.
                if (rvConfigs.visibility == View.INVISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    configAdapter?.setNewData(configAdapter?.colorItems)
                } else {
                    hideConfigViews()
                }
                applyStrokeWidth(configAdapter!!.sizeItemsType2[configAdapter!!.checkedPosition2].getSize())
                applyStrokeColor(configAdapter!!.colorItems[configAdapter!!.checkedPosition1].getColor())
            }

            override fun onVisibleBoardColor() {
                if (rvConfigs.visibility != View.VISIBLE) {
                    rvConfigs.visibility = View.VISIBLE
                    tvBoardClean.visibility = View.VISIBLE
                    VConfigDivider.visibility = View.VISIBLE
                    configAdapter?.setNewData(configAdapter?.sizeItemsType3)
                } else {
                    hideConfigViews()
                }
                // The first call passes boardRoomId and is immediately overridden by the size from
                // sizeItemsType3, so the checked type-3 size is what remains in effect.
                applyStrokeWidth(boardRoomId)
                applyStrokeWidth(configAdapter!!.sizeItemsType3[configAdapter!!.checkedPosition3].getSize())
            }

            override fun onClearBoard() {
                // Undo is sent only while the board is visible; with no room the safe call does
                // nothing.
                if (wvBoard.visibility == View.VISIBLE) {
                    room?.undo()
                }
            }

            override fun onGotoSong() {
                // The song screen opens only when isUserMuted(myAccount) is true and room details
                // are loaded; otherwise the tap is ignored.
                if (isUserMuted(myAccount)) {
                    roomDetail?.let {
                        startActivity(LivingRoomSongsActivity.createIntent(activity, boardUrl, it.bgm_mode))
                    }
                }

            }
        })
        tvBoardClean.setOnClickListener(boardCleanListener)
        rvConfigs.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        initConfigAdapter()
        ivBoardController.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // Statuses 0 and 4 can be cancelled directly; statuses 1 to 3 need confirmation
                // first, because confirming exits the room rather than only cancelling the draw.
                when (drawStatus) {
                    0, 4 ->
                        boardPresenter?.cancelDraw(boardUrl, v)
                    1, 2, 3 ->
                        DialogUtils2.showListenerDialog(getHostActivity(),
                                StringHelper.getResourceString(R.string.confirm_force_close_draw_game),
                                object : DialogButtonListener() {
                                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                                        boardPresenter?.exitRoom(boardUrl)
                                        // Returning false from either button leaves the dialog's
                                        // own dismissal to DialogUtils2.
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean {
                                        return false
                                    }

                                })
                }
            }
        })
        vBoardForeground.setOnTouchListener { view, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // A positive drawStatus with a visible board but no room means the board
                // connection is being re-established, so the user is told instead of drawing into
                // nothing.
                if (drawStatus > 0 && wvBoard.visibility == View.VISIBLE && room == null) {
                    ToastUtils.showToastResId(R.string.is_reconnecting_board)
                }
                if (rvConfigs.visibility == View.VISIBLE) {
                    hideConfigViews()
                }
            }
            // Returning true consumes the whole gesture, so touches are blocked from the board
            // while it is visible but not yet ready; once ready, events pass through to the board
            // underneath.
            wvBoard.visibility == View.VISIBLE && !isBoardReady
        }
    }

    private fun initConfigAdapter() {
        // The adapter and its click listener are created only once, but the stroke defaults below
        // are re-applied on every call.
        if (configAdapter == null) {
            configAdapter = ConfigAdapter(mutableListOf())
            configAdapter!!.bindToRecyclerView(rvConfigs)
            configAdapter!!.onItemClickListener = object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    val item = configAdapter!!.getItem(position)
                    val type = item?.getItemType()
                    when (type) {
                        1 -> {
                            // The old checked position is stored before being overwritten so that
                            // both the old and the new cell redraw their selection state.
                            val lastPosition = configAdapter!!.checkedPosition1
                            configAdapter!!.checkedPosition1 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeColor(item.getColor())
                            dlController.setPaintColor(configAdapter!!.getItem(position)!!.getColor())
                            hideConfigViews()
                        }
                        2 -> {
                            val lastPosition = configAdapter!!.checkedPosition2
                            configAdapter!!.checkedPosition2 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeWidth(item.getSize())
                            // The paint width is passed as a 1-based position string, so the first
                            // size item becomes "1".
                            dlController.setPaintwidth("${position + 1}")
                            hideConfigViews()
                        }
                        3 -> {
                            val lastPosition = configAdapter!!.checkedPosition3
                            configAdapter!!.checkedPosition3 = position
                            configAdapter!!.notifyItemChanged(lastPosition)
                            configAdapter!!.notifyItemChanged(position)
                            applyStrokeWidth(item.getSize())
                            hideConfigViews()
                        }
                    }
                }
            }
        }
        // The defaults are the first color and the first type-2 size, so colorItems and
        // sizeItemsType2 must never be empty.
        applyStrokeColor(configAdapter!!.colorItems[0].getColor())
        applyStrokeWidth(configAdapter!!.sizeItemsType2[0].getSize())
        dlController.setPaintColor(configAdapter!!.colorItems[0].getColor())
        setDrawResultShown(false)
    }

    /**
     * INVISIBLE keeps layout space, so showing the panel again does not shift the board; the
     * toggle checks above rely on this state.
     */
    private fun hideConfigViews() {
        rvConfigs.visibility = View.INVISIBLE
        VConfigDivider.visibility = View.INVISIBLE
        tvBoardClean.visibility = View.INVISIBLE
    }

}
