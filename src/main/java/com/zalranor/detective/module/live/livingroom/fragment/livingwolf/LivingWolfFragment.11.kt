package com.zalranor.detective.module.live.livingroom.fragment.livingwolf

import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.event.BgmSongEvent
import com.zalranor.detective.model.source.bean.signalbean.SignalBroadcasterListBean
import com.zalranor.detective.model.source.bean.signalbean.SignalPlayingSong
import com.zalranor.detective.model.source.bean.signalbean.SignalUserResponse
import com.zalranor.detective.model.source.response.BroadcastersResponse
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.LivingSongItemResponse
import com.zalranor.detective.model.source.response.WolfMuteResponse
import com.zalranor.detective.model.source.response.WolfStatusResponse
import com.zalranor.detective.module.live.livingroom.callbacks.BroadcasterListener
import com.zalranor.detective.module.live.livingroom.callbacks.ProgressCallback
import com.zalranor.detective.module.live.livingroom.fragment.LivingKTFragment
import com.zalranor.detective.module.live.livingroom.fragment.applylist.ApplyListDFragment
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.adapter.WolfAdapter
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.listener.WolfGameEventListener
import com.zalranor.detective.module.live.livingroom.fragment.livingwolf.presenter.WolfVotePresenter
import com.zalranor.detective.module.live.livingroom.fragment.lottery.lotteryresult.LotteryCallback
import com.zalranor.detective.utils.audio3.VoiceManager
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.layoutmanager.WDGameLayoutManager

class LivingWolfFragment : LivingKTFragment(), LivingWolfContract.View2, WolfGameEventListener,
    ProgressCallback {

    companion object {
        fun newInstance(roomId: String): LivingWolfFragment {
            val livingRoomFragment = LivingWolfFragment()
            val bundle = Bundle()
            bundle.putString("roomId", roomId)
            livingRoomFragment.arguments = bundle
            return livingRoomFragment
        }
    }

    private var ktPresenter2: LivingWolfContract.Presenter? = null
    private var presenter2: WolfVotePresenter? = null

    private var wolfAdapter: WolfAdapter? = null

    private var lotteryResultFragment: LotteryCallback? = null

    private var applyListFragment: ApplyListDFragment? = null

    private var roomDetail: LiveRoomDetailResponse? = null

    private var roomId: String = ""

    private var bgmPosition: Int = -1

    private var roleType = 6

    override fun setLoading(loading: Boolean) {
        // Returns before any mute change when getCurrentPlayer2() is null while voice is
        // connected. The !! throws if presenter2 has not been assigned yet.
        if (presenter2!!.getCurrentPlayer2() == null && mActivity.isVoiceConnected()) return
        // Only a non-owner finishing a load can be unmuted here; every other case falls through to
        // the mute at the end.
        if (!loading && !isRoomOwner) {
            if (presenter2 != null && presenter2!!.getCurrentPlayer() != null) {
                // In stage 1 a player stays muted unless their role value is 3.
                if (gameStage == 1) {
                    val response = presenter2!!.getCurrentRole()
                    if (response == null || response.role != 3) return
                }
                // In stage 2 a player stays muted unless turn_idx equals their seat idx, so only
                // the player whose turn it is can speak.
                if (gameStage == 2 && wolfStatus != null) {
                    if (wolfStatus!!.turn_idx != (presenter2!!.getCurrentPlayer() as BroadcastersResponse).idx) return
                }
                mActivity?.setMuted(false)
            }
            // A non-owner who is not a current player returns here without any mute change.
            return
        }
        mActivity?.setMuted(true)
    }

    override fun getPresenter(): VoidCallback? {
        return ktPresenter2
    }

    override fun getRoomMode(): Int {
        return roleType
    }

    override fun hasUserBanned(uid: String?): Boolean {
        if (uid == null) return false
        return if (presenter2 != null) {
            presenter2!!.indexOfUid(uid) >= 0
        } else false
    }

    override fun deliverToActivity(text: String?) {
        mActivity?.receiveText(text)
    }

    override fun isUserOnMic(link: String): Boolean {
        val uri = Uri.parse(link)
        when (uri.host) {
            "uid" -> {
                onUserClick(uri.getQueryParameter("uid"))
                return true
            }
        }
        return false
    }

    override fun isFullScreen(): Boolean {
        return hasUserBanned(myAccount)
    }

    override fun onPlayingSong(playingSong: SignalPlayingSong) {
        if (playingSong.bgm != null) {
            updateBgmPlayback(playingSong.bgm!!, playingSong.isIs_playing)
        } else {
            // A null bgm stops playback and sets bgmPosition to 0, so a later room detail update
            // with bgmPosition no longer -1 does not fetch the song again.
            bgmPosition = 0
            VoiceManager.getInstance().stop()
            hideRoomBgm()
        }
    }

    override fun onBroadcasterList(broadcasterListBean: SignalBroadcasterListBean) {
        presenter2?.updateBroadcasters(broadcasterListBean.broadcasters, this as BroadcasterListener)
    }

    override fun onSongLoaded(playingSong: LivingSongItemResponse, isPlaying: Boolean) {
        updateBgmPlayback(playingSong, isPlaying)
    }

    private var animator: ObjectAnimator? = null

    private fun updateBgmPlayback(playingSong: LivingSongItemResponse, isPlaying: Boolean) {
        if (presenter2 == null) {
            return
        }
        //更新bgm
        if (animator == null) {
            // The animator is created once and reused, spinning the icon 360 degrees every 2000 ms
            // with no end.
            animator = ObjectAnimator.ofFloat(requireView().findViewById<ImageView>(R.id.ivRoomBgmIcon), "rotation", 0f, 360f).apply {
                interpolator = LinearInterpolator()
                duration = 2000
                repeatMode = ObjectAnimator.RESTART
                repeatCount = ObjectAnimator.INFINITE
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llRoomBgm).visibility = View.VISIBLE
        if (isPlaying) {
            // Only the current user drives local audio; everyone else only updates the label and
            // the spinning icon.
            if (presenter2!!.isCurrentUser(myAccount)) {
                //开始播放
                if (playingSong.id == bgmPosition) {
                    VoiceManager.getInstance().pause()
                } else {
                    bgmPosition = playingSong.id
                    VoiceManager.getInstance().playRecord(playingSong.url, bgmPosition)
                }
                EventBusUtils.post(BgmSongEvent().also {
                    it.setSongId(bgmPosition)
                    it.setPlaying(true)
                })
            }
            animator!!.start()
            requireView().findViewById<TextView>(R.id.tvRoomBgmSong).text = playingSong.name
        } else {
            requireView().findViewById<TextView>(R.id.tvRoomBgmSong).text = playingSong.name
            // bgmPosition 0 means no song has been loaded locally, so there is nothing to resume.
            if (presenter2!!.isCurrentUser(myAccount) && bgmPosition != 0) {
                VoiceManager.getInstance().resume()
            }
            EventBusUtils.post(BgmSongEvent().also {
                it.setSongId(bgmPosition)
                it.setPlaying(false)
            })
            // Pausing rather than cancelling keeps the icon's current angle, so a later start
            // continues from there.
            if (animator!!.isRunning)
                animator!!.pause()
        }
    }

    override fun onMuteAllChanged(muteAll: Boolean) {
        view?.findViewById<ImageView>(R.id.ivMuteAll)?.setImageResource(
            if (muteAll) R.drawable.ic_live_wolf_mute_all else R.drawable.ic_live_wolf_unmute_all
        )
    }

    override fun onUserRemoved(userResponse: SignalUserResponse) {
        val user = userResponse.user
        if (user.id == myAccount) {
            ToastUtils.showShort(R.string.you_have_been_out)
            mActivity?.exitRoom()
        }
    }

    override fun onMuteSelfChanged(muted: Boolean) {
        if (muted) {
            requireView().findViewById<ImageView>(R.id.ivMuteSelf).setImageResource(R.drawable.ic_living_wolf_mute)
        } else {
            requireView().findViewById<ImageView>(R.id.ivMuteSelf).setImageResource(R.drawable.ic_living_wolf_unmute)
        }
    }

    override fun refreshApplyList() {
        if (applyListFragment != null && applyListFragment!!.isAdded && applyListFragment!!.isVisible) {
            applyListFragment!!.refresh()
        }
    }

    private var gameStarted = false
    private var darkNightShown = false

    private var gameStage = 0
    private var counter = 0

    override fun onProgress(progress: Int) {
        // Only a changed mode reloads the room type and wolf roles, so repeated room detail
        // updates with the same mode do no extra work.
        if (roleType != progress) {
            roleType = progress
            ktPresenter2?.setRoomType(roleType)
            ktPresenter2?.loadWolfRoles(roomId)
            // After a mode change during a game, the stored mute response is dropped.
            if (gameStarted && muteResponse != null) muteResponse = null
        }
    }

    override fun isLandscapeMode(): Boolean {
        return presenter2?.isSeated(myAccount) == true ||
                presenter2?.isCurrentUser(myAccount) == true ||
                presenter2?.isManager(roomDetail) == true
    }

    private var muteResponse: WolfMuteResponse? = null

    private var wolfStatus: WolfStatusResponse? = null

    override fun onRoomDetailUpdated(response: LiveRoomDetailResponse) {
        if (wolfAdapter == null) return
        //禁言跟随
        if (isLoading != response.isMute_user_chat) {
            if (response.isMute_user_chat) {
                mActivity?.onPublicChatClosed()
                requireView().findViewById<ImageView>(R.id.ivSendMsg).setImageResource(R.drawable.img_living_wolf_disable_msg)
            } else {
                mActivity?.onPublicChatOpened()
                requireView().findViewById<ImageView>(R.id.ivSendMsg).setImageResource(R.drawable.img_living_wolf_msg)
            }
            isLoading = response.isMute_user_chat
        }

        roomDetail = response

        // -1 means no song has been fetched yet. Setting bgmPosition to 0 right after the fetch
        // request stops later updates from fetching again before the song arrives.
        if (bgmPosition == -1 && response.bgm_id != 0) {
            ktPresenter2?.fetchSong(roomId, response.isBgm_is_playing)
            bgmPosition = 0
        }
        requireView().findViewById<StrokeTextView>(R.id.tvRoomId).text = "ID:" + response.id
        requireView().findViewById<StrokeTextView>(R.id.tvRoomPopularity).text = String.format(loadString(R.string.room_pop_num), response.popularity)
        requireView().findViewById<StrokeTextView>(R.id.tvRoomName).text = response.name
        requireView().findViewById<StrokeTextView>(R.id.tvRoomUserAmount).text = String.format(loadString(R.string.online_user_num2), response.user_count)

        // Other modes only get the header fields above; seat handling below is skipped.
        if (isOtherMode(roomDetail!!.mode)) {
            return
        }
        // Seats already match the room's broadcaster count: only refresh the details
        if (presenter2?.getRoleCount() != 0 && presenter2!!.getPlayerCount() == roomDetail!!.broadcaster_cnt) {
            updateRoomDetail(response)
            checkApplyStatus()
            refreshPlayerInfo()
            return
        }
        // onProgress runs before resetPlayers so the mode read back by getRoomMode() is already
        // the new one.
        onProgress(roomDetail!!.mode)
        // The count passed is broadcaster_cnt - 1. For example, a room with 10 broadcasters passes
        // 9.
        presenter2?.resetPlayers(roomDetail!!.broadcaster_cnt - 1, getRoomMode())

        // The majority count only applies when the list uses WDGameLayoutManager; any other layout
        // manager is left unchanged.
        if (requireView().findViewById<RecyclerView>(R.id.rvPlayers).layoutManager is WDGameLayoutManager) {
            (requireView().findViewById<RecyclerView>(R.id.rvPlayers).layoutManager as WDGameLayoutManager).setMajorityCount(presenter2!!.getMajorityCount())
        }
        postSeatLayout()
        // If a game is in progress when the seats are rebuilt, gameRunning is cleared and the
        // broadcasters are reloaded so the new seats fill again.
        if (gameStarted) {
            gameRunning = false
            ktPresenter2?.loadBroadcasters(roomId)
        }
        updateRoomDetail(response)
        checkApplyStatus()
        refreshPlayerInfo()
    }

    private var gameRunning = false

}
