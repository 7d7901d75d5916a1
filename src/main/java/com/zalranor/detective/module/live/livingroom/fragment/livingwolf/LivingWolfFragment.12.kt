package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse
import com.zalranor.detective.model.source.response.LiveRankItemResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WolfRoleResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.utils.DialogUtils2
import kotlinx.android.synthetic.main.fragment_living_wolf.*

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2,
    WolfGameEventListener {

    private var wolfRoles: ArrayList<WolfRoleResponse>? = null
    private var wolfStatus: WolfStatusResponse? = null
    private var presenter2: WolfVotePresenter? = null

    private var gameStarted = false
    private var isFreeBroadcast = false
    private var countdown = 0
    private var lotteryResultFragment: LotteryCallback? = null
    private var roomId: String = ""
    private var presenter6: LivingWolfContract.Presenter? = null
    private var flagIndex: Int = 0
    private var darkNightShown = false
    private var currentStatus2 = -1
    private var roomDetail: LiveRoomDetailResponse? = null


    override fun onDestroyView() {
        super.onDestroyView()
        // The channel is released together with the view, so a recreated view must rejoin it.
        mActivity?.releaseChannel()
    }

    override fun onRoomReset() {

    }

    override fun onUserEnter(enterResponse: SignalUserEnterResponse?) {

    }

    override fun onRankList(rankListResponses: List<LiveRankItemResponse>?) {

    }

    override fun onUserLeave(userId: String?) {
    }

    override fun isOtherMode(mode: Int): Boolean {
        // Only modes 6 and 10 belong to this fragment; every other mode counts as another mode.
        return mode != 6 && mode != 10
    }

    override fun onRankListChanged(rankListResponses: List<LiveRankItemResponse>?) {

    }


    /**
     * 刷新座位数字和升降麦按钮文案
     */
    fun refreshPlayerInfo() {
        // Throws if presenter2 was never assigned; every other access in this class uses a safe
        // call instead. Inside this block, isManager, isOnSeat and getApplyCount resolve against
        // presenter2.
        presenter2!!.run {
            // Status 0 is treated as the free mode; the initial value -1 counts as staged play
            // until a status arrives.
            val isFreeMode = currentStatus2 == 0
            val hasBroadcaster = presenter2?.getBroadcaster() != null
            ivRoomSetting.visibility = if (hasBroadcaster || isLandscapeMode()) View.VISIBLE else View.GONE
            when {
                this.isManager(myAccount) -> {//管理员
                    llRoomBgm.visibility = View.VISIBLE
                    // Managers see the apply list only in free mode while the room is not a free
                    // broadcast.
                    tvApplyList.visibility =
                        if (isFreeBroadcast || !isFreeMode) View.GONE else View.VISIBLE
                    ivMuteSelf.visibility = View.VISIBLE
                    ivSendMessage.visibility = View.VISIBLE
                    ivSendMsg.visibility = View.GONE
                    tvRoomUpperMic.visibility = View.GONE
                    ivRoomEmoji.visibility = View.VISIBLE
                }
                // The on-seat branch and the else branch below set identical views; only the
                // apply-list rule differs from the manager branch.
                this.isOnSeat(myAccount) -> {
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
                    // On the broadcast seat during staged play the mic button is hidden;
                    // everywhere else it stays visible.
                    if (hasBroadcaster && !isFreeMode) {//广播位 阶段游戏
                        tvRoomUpperMic.visibility = View.GONE
                    } else {//在位置上 / 游戏自由模式
                        tvRoomUpperMic.visibility = View.VISIBLE
                    }
                    if (hasBroadcaster) {
                        tvRoomUpperMic.text = ""
                        tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_down_mic)
                    } else {
                        if (!this.isUpperSeat(myAccount)) {
                            tvRoomUpperMic.text = ""
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_upper_mic)
                        } else {
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                            tvRoomUpperMic.text = getApplyCount().toString()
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
                        if (!this.isUpperSeat(myAccount)) {
                            tvRoomUpperMic.text = ""
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_live_wolf_upper_mic)
                        } else {
                            tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                            tvRoomUpperMic.text = getApplyCount().toString()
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
        if (isFreeBroadcast) {
            presenter2?.refreshApplyState()
        } else {
            // A count of -1 triggers a fetch of pending applies from the server; any other value
            // is left as is. In free broadcast mode the presenter refreshes the state itself
            // instead.
            if (presenter2?.getApplyCount() == -1) {
                presenter6?.loadPendingApplies(roomId)
            }
        }
    }

    private fun updateRoomDetail(roomDetail: LiveRoomDetailResponse) {
        // The presenter is told only when the mode flips, so a repeated detail with the same mode
        // does not reset it. The owner id is pushed on every update.
        if (this.isFreeBroadcast != roomDetail.isIs_free_broadcast) {  //游戏模式改变了
            this.isFreeBroadcast = roomDetail.isIs_free_broadcast
            presenter2?.setFreeBroadcast(isFreeBroadcast)
        }
        presenter2?.setOwnerId(roomDetail.owner.id)
    }

    override fun setChatEnabled(enable: Boolean) {
    }


    override fun onPendingApplyLoaded(livePendingApplyList: List<LivePendingApplyItemResponse>) {
        presenter2?.run {
            // The list is replaced, not merged: earlier applies are cleared before the loaded ones
            // are added, so duplicates from a reload do not accumulate.
            clearPendingApplies()
            livePendingApplyList.forEach {
                addPendingApply(it.user.id)
            }
            refreshUpperMic()
        }
    }

    /**
     * 刷新
     */
    private fun refreshUpperMic() {
        // Does nothing in free broadcast mode, where the apply count is not displayed.
        if (!isFreeBroadcast) {
            // Calling toString on a nullable Int gives "null" when presenter2 is null, and that
            // text would be shown.
            val uppers = presenter2?.getApplyCount().toString()
            if (presenter2?.isUpperSeat(myAccount) == true) {
                tvRoomUpperMic.setBackgroundResource(R.drawable.bg_oval_solid_59000000)
                tvRoomUpperMic.text = uppers
            } else {
                if (presenter2?.getBroadcaster() == null) {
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

    override fun onDelayedActionDone(msg: String?) {
        mActivity?.run {
            // A finishing activity is skipped so no bubble is posted into a closing room.
            if (!this.isFinishing) {
                showMessage(
                    BubbleEntity.Builder().appendColoredText(msg, Color.parseColor("#67FAFC"))
                        .setItemType(1).build()
                )
            }
        }
    }


    override fun shouldShowGift(): Boolean {
        return true
    }


    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
    }


    override fun setPresenter(presenter: LivingWolfContract.Presenter?) {
        presenter6 = presenter
    }


    override fun onStart() {
        super.onStart()
        // The layout pass runs only while countdown is non-negative. Each start decrements it, so
        // with setCountdown(1) the passes happen on the first two starts (1→0, 0→-1) and stop
        // afterwards.
        if (countdown >= 0) {
            countdown--
            postSeatLayout()
        }
        // First-recharge users get the plain gift icon; others get the recharge variant.
        if (UserPreferences.getInstance().isFirstRecharge) {
            ivRoomGift.setImageResource(R.drawable.ic_living_wolf_gift)
        } else {
            ivRoomGift.setImageResource(R.drawable.ic_living_wolf_gift_recharge)
        }
    }


    fun setCountdown(time: Int) {
        this.countdown = time
    }


    // 座位列表布局完成后，按其底部位置设置消息区域
    private fun postSeatLayout() {
        // Posting defers the measurement until rvPlayers has been laid out, so getLocationOnScreen
        // and measuredHeight return real values.
        rvPlayers.post {
            // The fragment's views or presenter may be gone by the time the posted block runs, so
            // each is rechecked.
            if (liveRoomManager != null && rvPlayers != null && presenter2 != null)  {
                val pairs = IntArray(2)
                rvPlayers.getLocationOnScreen(pairs)
                // The message area starts at the bottom edge of the seat list on screen. For
                // example, a top at 300px with a height of 600px gives y = 900.
                val y = pairs[1] + rvPlayers.measuredHeight
                liveRoomManager?.setLayoutBounds(false, y, y, DisplayUtils.dp2px(activity, 26f), DisplayUtils.dp2px(getFragmentContext(), 55f))
                liveRoomManager?.setBadgeIcon(R.drawable.bg_common_live_msg, 1)
                liveRoomManager?.setBackgroundDrawable(null)
            }
        }
    }

    // 选择 "forever" 时时长为 0，否则为 5
    private fun showBanDialog(items: List<SelectItem>, targetId: String) {
        // Skipped when the fragment is detached, because the dialog needs a live activity.
        if (isAdded) {
            DialogUtils2.showSelectDialog(activity, items, BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as SelectItem
                when (item.tag) {
                    "forever" -> presenter6?.banUser(currentRoomId(), targetId, 0, 0)
                    else -> presenter6?.banUser(currentRoomId(), targetId, 0, 5)
                }
            })
        }
    }

    override fun getLayoutId() = R.layout.fragment_living_wolf

    companion object {
        fun newInstance(roomId: String): LivingWolfFragment {
            val fragment = LivingWolfFragment()
            val args = Bundle()
            // The room id travels in the arguments under the key "roomId" so that it survives
            // fragment recreation.
            args.putString("roomId", roomId)
            fragment.arguments = args
            return fragment
        }
    }
}
