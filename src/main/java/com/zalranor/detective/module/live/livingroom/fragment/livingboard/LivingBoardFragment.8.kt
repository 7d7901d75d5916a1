package com.zalranor.detective.module.live.livingroom.fragment.livingboard

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.herewhite.sdk.Room
import com.zalranor.detective.R
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.BgmSongEvent
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPendingBroadcasterBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong
import com.zalranor.detective.model.source.bean.signalbean.SignalUserEnterResponse
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse
import com.zalranor.detective.model.source.response.LiveUserResponse
import com.zalranor.detective.model.source.response.LivingSongItemResponse
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.emotions.EmotionSelectListener
import com.zalranor.detective.module.live.livingroom.fragment.livingboard.player.BoardPlayerManager
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.module.live.livingroom.fragment.onlineusers.OnlineUsersFragment
import com.zalranor.detective.utils.audio3.VoiceManager
import kotlinx.android.synthetic.main.fragment_living_board_room.*

class LivingBoardFragment : LivingKTFragment(), LivingBoardContract.BoardView {

    private var boardLoaded = false

    private var boardManager: BoardPlayerManager? = null

    override fun isFullScreen(): Boolean {
        // Full screen is shown only while this account holds a slot on the board.
        return isUserOnBoard(myAccount)
    }

    override fun setMuted(isMuted: Boolean) {
        // The room owner always ends up muted here, whatever isMuted asks for.
        activity?.setMuted(isMuted || isRoomOwner)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter2
    }

    override fun isUserOnBoard(uid: String?): Boolean {
        if (boardManager != null && uid != null) {
            // The elvis binds looser than the comparison, so this parses as indexOfUid(uid) ?: (-1
            // >= 0); a null manager would yield false, but the outer check already excludes that.
            return boardManager?.indexOfUid(uid) ?: -1 >= 0
        }
        return false
    }

    override fun onVoiceTokenReceived(token: String?) {
        activity?.onVoiceTokenReceived(token)
    }

    override fun onUserEnter(enterResponse: SignalUserEnterResponse?) {
        //join ignore
    }

    override fun onPlaybackStarted() {

    }

    override fun onPlayingSong(playingSong: SignalPlayingSong) {
        if (playingSong.bgm != null) {
            handleBgm(playingSong.bgm!!, playingSong.isIs_playing)
        } else {
            // No bgm in the signal clears the loaded song, so a later signal for the same id
            // starts it again rather than pausing.
            bgmStatus = 0
            if (boardManager?.isFirstPlayer(myAccount) ?: false) {
                VoiceManager.getInstance().stop()
            }
        }
    }

    override fun onBroadcasterList(broadcasterListBean: SignalBroadcasterListBean) {
        boardManager?.updatePlayers(broadcasterListBean.broadcasters, this)
    }

    private var bgmStatus = 0

    // bgmStatus holds the id of the last song started locally, or 0 when none; only the first
    // player on the board drives VoiceManager, the others just repost the status.
    private fun handleBgm(bgmItem: LivingSongItemResponse, playing: Boolean) {
        val isFirst = boardManager?.isFirstPlayer(myAccount) ?: false
        if (playing) {
            if (isFirst) {
                // A playing signal for the song already loaded pauses it instead of restarting,
                // and any other id starts that song from its url.
                if (bgmStatus == bgmItem.id) {
                    VoiceManager.getInstance().pause()
                } else {
                    bgmStatus = bgmItem.id
                    VoiceManager.getInstance().playRecord(bgmItem.url, bgmStatus)
                }
                val bgmSongEvent = BgmSongEvent()
                bgmSongEvent.songId = bgmStatus
                bgmSongEvent.isPlaying = true
                EventBusUtils.post(bgmSongEvent)
            }
        } else {
            // A stopped signal resumes only when a song was loaded before; bgmStatus 0 means
            // nothing to resume. The event is posted for every user, first player or not.
            if (isFirst && bgmStatus != 0) {
                VoiceManager.getInstance().resume()
            }
            val bgmSongEvent = BgmSongEvent()
            bgmSongEvent.songId = bgmStatus
            bgmSongEvent.isPlaying = false
            EventBusUtils.post(bgmSongEvent)
        }
    }

    override fun onUserLeave(uid: String?) {
        if (!TextUtils.isEmpty(uid)) {
            // A leaving user is passed on as a kick for this room; empty or null uids are dropped.
            presenter2?.kickUser(roomId, uid!!)
        }
    }

    override fun handleLink(url: String): Boolean {
        val linkUri = Uri.parse(url)
        // Only links whose host is "uid" are handled here, and the uid query parameter is passed
        // on even when it is absent; other hosts return false so the caller can handle them.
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
        // An update naming this account means it was put out of the room, so the screen exits.
        if (userResponse.user.id == myAccount) {
            ToastUtils.showToastResId(R.string.you_have_been_out)
            activity?.exitRoom()
        }
    }

    override fun onRoomLeft() {

    }

    override fun setPresenter(presenter: LivingBoardContract.Presenter?) {
        this.presenter2 = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }

    override fun getUserInfo(uid: String?): LiveUserResponse? {
        if (TextUtils.isEmpty(uid)) {
            return null
        }
        return boardManager?.getPlayerByUid(uid!!)?.player?.user
    }

    override fun isBoardEnabled(): Boolean {
        return true
    }

    override fun isUserMuted(uid: String): Boolean {
        if (!TextUtils.isEmpty(uid)) {
            // On the board only the first player counts as muted.
            return boardManager?.isFirstPlayer(uid) ?: false
        }
        return false
    }

    override fun getUserPosition(uid: String): Int = boardManager?.indexOfUid(uid) ?: -1

    override fun getCurrentMode(): Int {
        return 4
    }

    override fun getGiftUsers(from: String): ArrayList<GiftUserBean> {
        // The all-mic entry comes first, followed by one entry per occupied board slot; empty
        // slots are skipped.
        val users = arrayListOf(
                loadAllMicGiftUser()
        )
        boardManager?.players?.forEach {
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
        super.onDestroyView()
        // The whiteboard room is disconnected before its web view is destroyed.
        releaseWhiteRoom()
        wvBoard?.removeAllViews()
        wvBoard?.destroy()
    }

    override fun onClose() {
        // Volume level 1 applies while a player is current; otherwise the room is resumed and
        // level 2 is set.
        if (boardManager?.currentPlayer != null) {
            VoiceManager.getInstance().setPlayerVolume(1)
        } else {
            activity?.onRoomResumed()
            VoiceManager.getInstance().setPlayerVolume(2)
        }
    }

    override fun removePendingBroadcaster(cancelItem: SignalPendingBroadcasterBean) {
        boardManager?.let {
            val cancelUid = cancelItem.pending_broadcaster.user.id
            // Mic buttons are refreshed only when the uid was actually removed.
            if (it.removeUid(cancelUid)) {
                refreshMicButtons()
            }
        }
    }

    override fun isVideoOn(): Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_living_board_room

    private var hasWhiteboard = false

    private var whiteRoom: Room? = null

    // Resets the color and loaded flag so the next board load starts fresh; safe to call when no
    // room exists.
    private fun releaseWhiteRoom() {
        whiteRoom?.let { room ->
            room.disconnect()
            currentColor = ""
        }
        whiteRoom = null
        boardLoaded = false
    }

    private var currentColor: String = ""
    private var roomId: String = ""
    private var onlineUsersFragment: OnlineUsersFragment? = null

    private val emotionListener = object : EmotionSelectListener {
        override fun onSelect(emotion: EmotionItemBean) {
            presenter2?.sendEmotion(roomId, emotion.emotionCode)
            showEmotion(myAccount, emotion.emotionCode)
        }
    }

    companion object {
        /**
         * The room id travels in the fragment arguments under "roomId".
         */
        fun newInstance(roomId: String): LivingBoardFragment {
            val fragment = LivingBoardFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var lotteryDialog: LotteryCallback? = null

    override fun setChatEnabled(isEnabled: Boolean) {
    }

    override fun setAudioEnabled(enabled: Boolean) {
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

    private var presenter2: LivingBoardContract.Presenter? = null
    private val boardListener2 = object : BoardListener3 {
        override fun onBoardAbnormal() {
            // An abnormal board leaves the room before the error toast is shown.
            presenter2?.exitRoom()
            ToastUtils.showToast(R.string.board_connect_error)
        }

        override fun onBoardCountFull(strangerId: String) {
            if (strangerId == myAccount) {
                ToastUtils.showToast("舞台人数已满")
            } else {
                // The character name comes from the board slot, so it shows as null for someone
                // not on the board.
                ToastUtils.showToast("舞台人数已满，${getUserInfo(strangerId)?.characterName}无法上舞台")
            }
        }

    }
}
