package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zalranor.detective.R
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.WolfPlayerBean
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalDownMicBean
import com.zalranor.detective.model.source.bean.signalbean.SignalEmotionBean
import com.zalranor.detective.model.source.bean.signalbean.SignalLiveRoomDetailResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalLotteryBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.utils.audio3.VoiceManager

class LivingWolfFragment : LivingKTFragment(), ProgressCallback, LivingWolfContract.View2, WolfGameEventListener {

    companion object {
        //status in wolf room
        const val FREE_STATE = 0
        const val READY_STATE = 1
        const val IN_GAME_STATE = 2

        fun newInstance(roomId: String) = LivingWolfFragment().apply {
            arguments = Bundle().apply {
                putString("roomId", roomId)
            }
        }
    }

    private var gameRunning: Boolean = false

    /**
     * Holds one of FREE_STATE, READY_STATE or IN_GAME_STATE.
     */
    private var flagO: Int = FREE_STATE

    private var skillState: Int = 0

    private var lotteryResultFragment: LotteryCallback? = null

    private var wolfAdapter: WolfAdapter? = null

    private var wolfStatus: WolfStatusResponse? = null

    private var animator: ObjectAnimator? = null

    private var presenter6: LivingWolfContract.Presenter? = null

    private var presenter2: WolfVotePresenter? = null

    private var roomId: String = ""
    /**
     * Starts at -1 and is set to 0 once a muted user's seat request has run.
     */
    private var bgmPosition: Int = -1

    override fun setLotteryBean(bean: SignalLotteryBean) {
        super.setLotteryBean(bean)
        // The callback is built once and reused on later lottery signals; getLotteryBean reads the
        // field at call time, so it always returns the latest bean.
        if (lotteryResultFragment == null) {
            lotteryResultFragment = object : LotteryCallback {
                override fun onLotteryResult(result: Int, msg: String) {
                    presenter6?.postDelayedAction(result, msg)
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

    private fun hideRoomBgm() {
        presenter2?.let {
            // The bgm row is hidden only for users who are not muted.
            if (!it.isUserMuted(userId)) {
                requireView().findViewById<LinearLayout>(R.id.llRoomBgm).visibility = View.INVISIBLE
            }
        }
    }

    override fun onEmotion(signalEmotionBean: SignalEmotionBean, animPath: String) {
        wolfAdapter?.let { adp ->
            presenter2?.let { presenter ->
                val uid = signalEmotionBean.emotion.user.id
                adp.playEmotionAnim(signalEmotionBean, animPath, presenter.indexOfUid(uid))
            }
        }
    }

    override fun isMicOn(): Boolean {
        presenter2?.let {
            // A user with no bound seat always gets the mic.
            it.getCurrentPlayer() ?: return true
            if (flagO == READY_STATE) {
                val role = it.getRole()
                // While players are getting ready, every role except 3 keeps the mic; role 3 falls
                // through to the owner check below.
                if (role == null || role.role != 3) {
                    return true
                }
            }
            if (flagO == IN_GAME_STATE) {
                val status = this.wolfStatus
                // In game the mic is on only when the turn index equals the current player's seat
                // index; with no status loaded it stays on.
                return status == null || status.turn_idx != (it.getCurrentPlayer()!! as BroadcastersResponse).idx
            }
            // Outside the cases above, only the room owner keeps the mic.
            return isRoomOwner
        }
        // With no vote presenter yet, the mic defaults to on.
        return true
    }

    override fun onBroadcaster(bean: SignalBroadcasterBean) {
        presenter2?.let { presenter ->
            if (presenter.removeUser(bean.broadcaster.user.id))
                refreshUpperMic()

            // Seat indexes outside 0 until the player count are ignored rather than written.
            if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < presenter.getPlayerCount()) {
                presenter.setPlayerAt(bean.broadcaster.idx, bean.broadcaster)
            }
            //current user become a broadcaster
            if (userId == bean.broadcaster.user.id) {
                presenter.bindPlayer(bean.broadcaster, this@LivingWolfFragment)
                refreshPlayerInfo()
                onClose()
                wolfStatus?.let { showWolfStatus(it) }
            }
        }
    }

    override fun onDownMic(downMicBean: SignalDownMicBean) {
        presenter2?.let { presenter ->
            if (downMicBean.idx >= 0 && downMicBean.idx < presenter.getPlayerCount()) {
                // The seat is cleared only if someone is sitting there; an empty seat leaves state
                // untouched.
                val playerBean = (presenter.getPlayers()[downMicBean.idx] as WolfPlayerBean).player
                playerBean?.let {
                    presenter.clearPlayerAt(downMicBean.idx, it.user.id)
                    clearBroadcaster(downMicBean.idx)
                }
            }
        }
    }

    private fun clearBroadcaster(i: Int) {

        presenter2?.let { presenter ->
            if (presenter.getCurrentIndex() == i) {
                presenter.bindPlayer(null, this@LivingWolfFragment)
                refreshPlayerInfo()
                onClose()
                wolfStatus?.let { showWolfStatus(it) }
            }
        }
    }

    override fun onPendingBroadcaster(applyItem: SignalPendingBroadcasterBean) {
        presenter2?.let {
            if (it.addUser(applyItem.pending_broadcaster.user.id)) {
                refreshUpperMic()
            }
        }
    }

    override fun refreshUI() {
        presenter6?.loadBroadcasters(roomId)
        presenter6?.loadWolfStatus(roomId)
    }

    override fun onClose() {
        // A seated user plays back at volume 1; anyone not in a seat resumes the room and plays
        // back at volume 2.
        if (presenter2?.indexOfUid(userId) ?: -1 >= 0) {
            VoiceManager.getInstance().setPlayerVolume(1)
        } else {
            livingActivity?.onRoomResumed()
            VoiceManager.getInstance().setPlayerVolume(2)
        }
    }

    override fun isReady(): Boolean {
        // The fragment counts as ready once the main presenter exists.
        return this.presenter6 != null
    }

    override fun setMicEnabled(toMic: Boolean) {
        if (presenter2 == null) {
            return
        }

        // A running icon animation is cancelled before the bgm row is hidden.
        if (requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon).animation != null) {
            requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon).animation.cancel()
        }
        hideRoomBgm()

        // requestSeat uses the stored bgmPosition before it is reset to 0, so the order matters;
        // the first call sends -1.
        if (presenter2!!.isUserMuted(userId)) {
            if (toMic) {
                presenter6?.requestSeat(roomId, bgmPosition)
            }
            bgmPosition = 0
            animator?.run {
                if (isRunning) {
                    pause()
                }
            }
        }
    }

    override fun removeBroadcaster(updatedBroadcaster: SignalBroadcasterBean) {
        if (updatedBroadcaster.broadcaster.user.id == userId) {
            presenter2?.bindPlayer(updatedBroadcaster.broadcaster, this)
            refreshPlayerInfo()
        }

        if (presenter2 != null && updatedBroadcaster.broadcaster.idx >= 0
                && updatedBroadcaster.broadcaster.idx < presenter2!!.getPlayerCount()) {
            presenter2!!.setPlayerAt(updatedBroadcaster.broadcaster.idx, updatedBroadcaster.broadcaster)
        }
    }

    override fun removePendingBroadcaster(cancelItem: SignalPendingBroadcasterBean) {
        presenter2?.let {
            if (it.removeUser(cancelItem.pending_broadcaster.user.id)) {
                refreshUpperMic()
            }
        }
    }

    override fun onUserLevel(uid: String, level: Int) {
        // Voice waves are drawn only while a game runs.
        if (!gameRunning) return
        presenter2?.apply {
            // Only levels above 10 count as speech.
            if (level > 10) {
                val index = indexOfUid(uid)
                if (index < 0) {
                    // A speaking uid with no seat is reported, and playVoiceWave still gets the
                    // negative index.
                    countAndReport(roomId, uid)
                }
                wolfAdapter?.playVoiceWave(index)
            }
        }
    }

    override fun isUserMuted(uid: String): Boolean {
        // An empty uid is never treated as muted, and with no presenter nobody is muted.
        return !TextUtils.isEmpty(uid) && presenter2?.isUserMuted(uid) ?: false
    }

    override fun isUserBlocked(uid: String): Boolean {
        return presenter2?.isUserBlocked(uid) ?: false
    }

    override fun onNotice(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            // A notice of -1 goes to refreshNotice; null or empty text is dropped.
            refreshNotice(text!!, -1)
        }
    }

    override fun onRoomDetail(roomDetailResponse: SignalLiveRoomDetailResponse) {
        onRoomDetailUpdated(roomDetailResponse.room)
    }

    override fun isVideoOn(): Boolean {
        // Video follows the ready-state role rule of isMicOn; in every other state it is off.
        presenter2?.let {
            if (flagO == READY_STATE) {
                val role = it.getRole()
                if (role == null || role.role != 3) {
                    return true
                }
            }
        }
        return false
    }

    override fun getUserInfo(s: String?): LiveUserResponse? {
        if (TextUtils.isEmpty(s))
            return null

        presenter2?.apply {
            // The cast tolerates null, so an unknown uid gives null instead of failing.
            return (getPlayerByUid(s!!) as WolfPlayerBean?)?.player?.user
        }
        return null
    }

    override fun getGiftUsers(from: String): ArrayList<GiftUserBean> {
        // The all-mic target always comes first, so the list is never empty even with no presenter
        // or no seated players.
        val allTarget = createAllMicTarget()
        val list: ArrayList<GiftUserBean> = arrayListOf(allTarget)
        presenter2?.let { presenter ->
            for (it in presenter.getPlayers()) {
                // Empty seats are skipped.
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
}
