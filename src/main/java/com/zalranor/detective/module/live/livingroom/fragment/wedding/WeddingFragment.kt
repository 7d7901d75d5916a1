/*
 * Builds the wedding room screen and keeps its seats in step with the room. initView finds the
 * views and creates the presenter, then the seat adapter, then the WeddingRoleAssigner that holds
 * the seat slots. lazyLoad then takes the room detail from the activity and loads the wedding info
 * and the rank list. Loaded data and room signals both update the slots through the role assigner,
 * and each seat change is followed by showCouple so the couple line matches. The settings entry is
 * visible only when the user's role is a main role.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.SignalWeddingInfo
import com.zalranor.detective.model.source.bean.signalbean.*
import com.zalranor.detective.model.source.response.*
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.LivingBaseFragment
import com.zalranor.detective.module.live.livingroom.fragment.userinfo.LiveUserDialog
import com.zalranor.detective.module.live.livingroom.fragment.wedding.adapter.WeddingAdapter
import com.zalranor.detective.module.live.livingroom.fragment.wedding.player.RoleConstants
import com.zalranor.detective.module.live.livingroom.fragment.wedding.player.WeddingRoleAssigner
import com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.WedRoomSettingActivity
import com.zalranor.detective.utils.audio3.VoiceManager
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener

/**
 * The wedding room (mode 8): the MC, groom and bride seats over the guests' seats, the couple and
 * the room's heat, blessings and the wedding settings. Seats and chat go through the voice room's
 * calls (WeddingPresenterImpl extends LivingVoicePresenterImpl); the room's wedding signals come in
 * through WeddingSignalCallback.
 */
class WeddingFragment : LivingBaseFragment(), WeddingContract.WeddingView, WeddingSignalCallback {

    companion object {
        fun newInstance(roomId: String): WeddingFragment {
            val fragment = WeddingFragment()
            fragment.arguments = Bundle().apply { putString("roomId", roomId) }
            return fragment
        }
    }

    /**
     * Null until setPresenter runs; getPresenter and isReady both read it.
     */
    private var weddingPresenter: WeddingContract.WeddingPresenter? = null
    private var roomId: String = ""
    private var roomDetail: LiveRoomDetailResponse? = null
    private var weddingInfo: WeddingInfoRes? = null
    private lateinit var seatAdapter: WeddingAdapter
    private lateinit var roles: WeddingRoleAssigner
    private lateinit var titleText: TextView
    private lateinit var coupleText: TextView
    private lateinit var heatText: TextView
    private lateinit var settingText: TextView
    private lateinit var topGiverText: TextView

    override fun getLayoutId() = R.layout.fragment_live_wedding

    override fun getPresenter(): VoidCallback? = weddingPresenter

    override fun setPresenter(presenter: WeddingContract.WeddingPresenter) {
        weddingPresenter = presenter
    }

    override fun initView(view: View) {
        // A missing id leaves the empty string, which every request below then uses.
        roomId = arguments?.getString("roomId", "") ?: ""
        titleText = view.findViewById(R.id.tv_wedding_title)
        coupleText = view.findViewById(R.id.tv_wedding_couple)
        heatText = view.findViewById(R.id.tv_wedding_heat)
        settingText = view.findViewById(R.id.tv_wedding_setting)
        topGiverText = view.findViewById(R.id.tv_wedding_top_giver)
        settingText.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                // The role is read at tap time, so later role changes are followed.
                startActivity(WedRoomSettingActivity.createIntent(requireContext(), roomId, myRole()))
            }
        })
        view.findViewById<View>(R.id.tv_wedding_exit).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                activity?.exitRoom()
            }
        })
        view.findViewById<View>(R.id.tv_wedding_chat).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                showInput(R.string.send_msg) { weddingPresenter?.sendLiveMessage(roomId, 1, it) }
            }
        })
        view.findViewById<View>(R.id.tv_wedding_bless).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                weddingPresenter?.loadBlessInfo()
            }
        })
        view.findViewById<View>(R.id.tv_wedding_gift).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View) {
                activity?.showGiftPanel("")
            }
        })
        val seats = view.findViewById<RecyclerView>(R.id.rv_wedding_seats)
        seats.layoutManager = GridLayoutManager(context, 3)
        // The new presenter is not kept here. weddingPresenter has to be set through setPresenter
        // during this call, or the !! on the next line throws.
        WeddingPresenterImpl(this)
        seatAdapter = WeddingAdapter(requireContext(), userId, ArrayList(), weddingPresenter!!.disposables)
        seatAdapter.bindToRecyclerView(seats)
        seatAdapter.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped position indexes the role assigner's slots directly. An empty seat is
                // requested through fetchBroadcaster when the room allows free broadcasting, and
                // through moveSeat otherwise. An occupied seat opens that user's dialog.
                val broadcaster = roles.getPlayers()[position].broadcaster
                if (broadcaster == null) {
                    if (roomDetail?.isIs_free_broadcast == true) weddingPresenter?.fetchBroadcaster(roomId, position)
                    else weddingPresenter?.moveSeat(roomId, position)
                } else {
                    LiveUserDialog.newInstance(broadcaster.user.id, roomId, getCurrentMode(), position)
                            .show(childFragmentManager, "LiveUserDialog")
                }
            }
        })
        // Created after the adapter because it is built on it; the click handler above reads roles
        // only when a tap happens, after this line.
        roles = WeddingRoleAssigner(userId, seatAdapter)
    }

    override fun lazyLoad() {
        // When the activity has no detail yet, onRoomDetailUpdated returns at once and the slots
        // are not resized.
        roomDetail = activity?.roomDetail
        onRoomDetailUpdated(roomDetail)
        // Wedding info brings the staff roles and the heat; the rank list fills the top-giver
        // line.
        weddingPresenter?.loadWeddingInfo(roomId)
        weddingPresenter?.loadRankList(roomId)
        super.lazyLoad()
    }

    override fun onRefresh() {
        // Reloads the seat list, the same call that onActionSucceeded, onUserLeave and refreshUI
        // make.
        weddingPresenter?.loadBroadcasters(roomId)
    }

    private fun showInput(title: Int, onSubmit: (String) -> Unit) {
        // Input is capped at 150 characters; the callback gets the submitted text unchanged.
        val config = FloatEditorConfig.Builder()
                .setTitleRes(title)
                .setHintRes(R.string.Say_something)
                .setSubmitTextRes(R.string.send_a)
                .setMaxLength(150)
                .build()
        FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                onSubmit(content)
            }
        })
    }

    /**
     * Asked of the role assigner on every call and never cached here.
     */
    private fun myRole(): Int = roles.getRoleOf(userId)

    /** The couple: the users on the groom's and the bride's seats. */
    private fun showCouple() {
        val players = roles.getPlayers()
        // Fewer than three slots means the groom and bride seats are not there yet, so the line
        // keeps its old text.
        if (players.size < 3) return
        // An empty seat shows the role's name instead of a nickname; for example, an empty bride
        // seat gives the groom's nickname next to the bride label.
        val groom = players[1].broadcaster?.user?.nickname ?: StringHelper.getResourceString(R.string.wed_groom)
        val bride = players[2].broadcaster?.user?.nickname ?: StringHelper.getResourceString(R.string.wed_bridge)
        coupleText.text = getString(R.string.wedding_couple, groom, bride)
    }

    // ---- WeddingView ----

    override fun showWeddingInfo(weddingInfoRes: WeddingInfoRes) {
        weddingInfo = weddingInfoRes
        // Roles are assigned before the settings check below, so that check sees the new roles.
        roles.assignRoles(weddingInfoRes.staffs)
        onRoomHeat(weddingInfoRes.heat)
        settingText.visibility = if (RoleConstants.isMainRole(myRole())) View.VISIBLE else View.GONE
    }

    override fun onWeddingEnded() {
        ToastUtils.showToastResId(R.string.wedding_ended)
        // Reloading passes through showWeddingInfo again, so roles, heat and settings visibility
        // are rebuilt from the fresh reply.
        weddingPresenter?.loadWeddingInfo(roomId)
    }

    override fun showBlessInfo(weddingInfoRes: WedBlessInfoRes) {
        // Without loaded wedding info there is no marriage id, and the reply is dropped without
        // any message.
        val marriageId = weddingInfo?.marriage_id ?: return
        // The blessing input opens only when enable is exactly 1; any other value shows the closed
        // toast.
        if (weddingInfoRes.enable == 1) {
            showInput(R.string.wedding_bless) { weddingPresenter?.sendBless(marriageId, roomId, it) }
        } else {
            ToastUtils.showToastResId(R.string.wedding_bless_closed)
        }
    }

    override fun onBlessSent() {
        ToastUtils.showToastResId(R.string.wedding_bless_sent)
    }

    // ---- WeddingSignalCallback ----

    override fun onWeddingSignal(info: SignalWeddingInfo) {
        // A signal without staffs keeps the current roles; the status is copied only into wedding
        // info that is already loaded.
        info.staffs?.let { roles.assignRoles(it) }
        weddingInfo?.status = info.status
        settingText.visibility = if (RoleConstants.isMainRole(myRole())) View.VISIBLE else View.GONE
    }

    override fun onRoomHeat(res: RoomHeatRes) {
        heatText.text = getString(R.string.wedding_heat, res.current)
    }

    /** The gift panel's source: gifts to the couple are the hosts', others the guests'. */
    override fun resolveLabel(label: String): String {
        // Only seat indexes 1 and 2, the groom and the bride, count as hosts. For example, the MC
        // on seat 0, or a uid with any other index, gives "wedding_guests".
        return if (roles.indexOfUid(label) == 1 || roles.indexOfUid(label) == 2) "wedding_hosts" else "wedding_guests"
    }

    // ---- voice room callbacks ----

    override fun onRoomDetailUpdated(liveRoomDetailResponse: LiveRoomDetailResponse?) {
        val detail = liveRoomDetailResponse ?: return
        roomDetail = detail
        titleText.text = detail.name
        // The owner's id becomes the role assigner's target uid, which isUserMuted and
        // isLandscapeMode read later.
        detail.owner?.let { roles.setTargetUid(it.id) }
        // the three wedding seats (MC, groom, bride) come before the guests' seats
        if (roles.getPlayerCount() != detail.broadcaster_cnt + 3) roles.resetPlayers(detail.broadcaster_cnt + 2, 0)
    }

    override fun onBroadcastersLoaded(data: List<BroadcastersResponse>) {
        // syncPlayers also gets this fragment; the couple line is rebuilt afterwards.
        roles.syncPlayers(data, this)
        showCouple()
    }

    override fun onActionSucceeded() {
        weddingPresenter?.loadBroadcasters(roomId)
    }

    override fun onSongLoaded(liveStatusCode: LivingSongItemResponse, isImcrement: Boolean) {
        VoiceManager.getInstance().play(liveStatusCode.url)
    }

    override fun onPendingApplyLoaded(resultResponse: List<LivePendingApplyItemResponse>) {
        // The list is cleared first, so it holds exactly the applicants of the latest reply.
        roles.resetUidList()
        resultResponse.forEach { roles.addUid(it.user.id) }
    }

    /** The room's top giver of the day shows beside the heat. */
    override fun onRankLoaded(data: List<LiveRankItemResponse>) {
        // An empty rank list clears the name.
        topGiverText.text = data.firstOrNull()?.user?.nickname ?: ""
    }

    override fun onHostEffectsLoaded() {
        // the wedding room loads no host effects (it has no effect bar); nothing to show
    }

    override fun onDelayedActionDone(action: String) {
        // The action text becomes one chat bubble of item type 1.
        activity?.addMessage(com.zalranor.detective.module.live.livingroom.adapter.bubble.BubbleEntity.Builder()
                .appendText(action).setItemType(1).build())
    }

    override fun onError2(exception: ErrorHandler.ApiException2) {
        ToastUtils.showToast(exception.message)
    }

    // ---- room signals ----

    override fun onUserEnter(response: SignalUserEnterResponse) {
        // Shows the heat saved from the last wedding info, not anything from the signal; before
        // the info loads, nothing changes.
        onRoomHeat(weddingInfo?.heat ?: return)
    }

    override fun onUserUpdate(response: SignalUserResponse) {
        // an update naming this user removes them from the room
        if (response.user.id == userId) {
            ToastUtils.showToastResId(R.string.you_have_been_out)
            activity?.exitRoom()
        }
    }

    override fun onRoomDetail(response: SignalLiveRoomDetailResponse) {
        onRoomDetailUpdated(response.room)
    }

    override fun onEmotion(response: SignalEmotionBean, id: String) {
        seatAdapter.playEmotion(response, id, roles.indexOfUid(response.emotion.user.id))
    }

    override fun onBroadcaster(bean: SignalBroadcasterBean) {
        // The user now has a seat, so they leave the uid list first.
        roles.removeUid(bean.broadcaster.user.id)
        // Only indexes inside the slot list are bound; with 8 slots, an idx of 8 or -1 is skipped,
        // while the own-user update and the couple line still run.
        if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < roles.getPlayerCount()) {
            roles.bindPlayerAt(bean.broadcaster.idx, bean.broadcaster)
        }
        // Changes to the user's own seat go to the role assigner, together with this fragment.
        if (bean.broadcaster.user.id == userId) roles.onPlayerUpdate(bean.broadcaster, this)
        showCouple()
    }

    override fun onBroadcasterList(response: SignalBroadcasterListBean) {
        roles.updatePlayers(response.broadcasters, this)
        showCouple()
    }

    override fun onPendingBroadcaster(bean: SignalPendingBroadcasterBean) {
        roles.addUid(bean.pending_broadcaster.user.id)
    }

    override fun removePendingBroadcaster(bean: SignalPendingBroadcasterBean) {
        roles.removeUid(bean.pending_broadcaster.user.id)
    }

    override fun onDownMic(response: SignalDownMicBean) {
        if (response.idx >= 0 && response.idx < roles.getPlayerCount()) {
            // A seat that is already empty ends here, with no clearing and no couple redraw.
            val broadcaster = roles.getPlayers()[response.idx].broadcaster ?: return
            // When the user leaves their own seat, the role assigner gets null for the current
            // player before the slot is cleared.
            if (broadcaster.user.id == userId) roles.onPlayerUpdate(null, this)
            roles.clearPlayerAt(response.idx, broadcaster.user.id)
            showCouple()
        }
    }

    override fun removeBroadcaster(bean: SignalBroadcasterBean) {
        // Unlike onBroadcaster, this keeps the uid list and does not redraw the couple line; the
        // own-user update runs before the slot is bound.
        if (bean.broadcaster.user.id == userId) roles.onPlayerUpdate(bean.broadcaster, this)
        if (bean.broadcaster.idx >= 0 && bean.broadcaster.idx < roles.getPlayerCount()) {
            roles.bindPlayerAt(bean.broadcaster.idx, bean.broadcaster)
        }
    }

    /**
     * True whenever the role assigner finds an index of zero or more for the uid, the same lookup
     * used for seats.
     */
    override fun hasUserBanned(otherId: String): Boolean = roles.indexOfUid(otherId) >= 0

    /**
     * True once setPresenter has run.
     */
    override fun isReady(): Boolean = weddingPresenter != null

    override fun onPlayingSong(response: SignalPlayingSong) {
        // Only a missing bgm stops playback; a signal naming a song leaves the player as it is.
        if (response.bgm == null) VoiceManager.getInstance().stop()
    }

    override fun onRankList(response: List<LiveRankItemResponse>) {
        onRankLoaded(response)
    }

    // ---- the room's controls ----

    override fun onNotice(notice: String) {
        // An empty notice opens nothing; otherwise the notice is used as the user id, with -1 as
        // the seat.
        if (notice.isNotEmpty()) LiveUserDialog.newInstance(notice, roomId, getCurrentMode(), -1)
                .show(childFragmentManager, "LiveUserDialog")
    }

    override fun onError(notice: String) {
        activity?.showError(notice)
    }

    override fun setLoading(loading: Boolean) {
        // Loading true mutes the microphone, and false unmutes it.
        activity?.setMicMuted(loading)
    }

    override fun onUserLevel(uid: String, level: Int) {
        // Levels up to 10 draw no wave; 11 and above start one at the user's seat index.
        if (level > 10) seatAdapter.startVoiceWave(roles.indexOfUid(uid))
    }

    override fun getGiftUsers(roomId: String): ArrayList<GiftUserBean> {
        val users = ArrayList<GiftUserBean>()
        // The everyone-on-mic target goes first, then each seated user in seat order. Empty seats
        // add nothing, and character names are left blank.
        users.add(createAllMicTarget())
        roles.getPlayers().forEach { slot ->
            slot.broadcaster?.user?.let {
                users.add(GiftUserBean().apply {
                    characterName = ""
                    nickName = it.nickname
                    avatar = it.avatar
                    uid = it.id
                })
            }
        }
        return users
    }

    override fun setAudioEnabled(on: Boolean) {
        // The flag is inverted: on means not muted.
        activity?.setAllMuted(!on)
    }

    override fun onUserLeave(userId: String) {
        weddingPresenter?.loadBroadcasters(roomId)
    }

    override fun setSpeakerEnabled(on: Boolean) {
        activity?.setMuted(!on)
    }

    override fun setMicEnabled(enable: Boolean) {
        activity?.setMicMuted(!enable)
    }

    override fun isUserOnMic(strUid: String): Boolean {
        val uri = android.net.Uri.parse(strUid)
        if (uri.host != "uid") return false
        onNotice(uri.getQueryParameter("uid") ?: "")
        return true
    }

    /**
     * False when the user has no current seat, since null is not equal to false.
     */
    override fun isMicOn(): Boolean = roles.getCurrentPlayer()?.isIs_muted == false

    override fun isVideoOn(): Boolean = isPaused

    /**
     * True when the user has a seat index, matches the target uid, or the room detail marks them a
     * manager.
     */
    override fun isLandscapeMode(): Boolean = roles.indexOfUid(userId) >= 0 || roles.isTargetUid(userId) || roles.isManager(roomDetail)

    override fun isFullScreen(): Boolean = hasUserBanned(userId)

    override fun onClose() {
        // Seated users get player volume 1; everyone else gets 2.
        VoiceManager.getInstance().setPlayerVolume(if (roles.indexOfUid(userId) >= 0) 1 else 2)
    }

    override fun isUserMuted(userId: String): Boolean = roles.isTargetUid(userId)

    override fun isUserBlocked(userId: String): Boolean = roles.isFirstPlayer(userId)

    override fun refreshUI() {
        weddingPresenter?.loadBroadcasters(roomId)
    }

    override fun getUserInfo(userId: String): LiveUserResponse? = roles.getPlayerByUid(userId)?.broadcaster?.user

    /**
     * Falls back to 8, the wedding mode, until the room detail arrives.
     */
    override fun getCurrentMode(): Int = roomDetail?.mode ?: 8

    override fun getUserPosition(uid: String): Int = roles.indexOfUid(uid)

    override fun setChatEnabled(enabled: Boolean) {
        // After the view is destroyed, view is null and the call does nothing.
        view?.findViewById<View>(R.id.tv_wedding_chat)?.isEnabled = enabled
    }

    /**
     * Every mode except 8 counts as other.
     */
    override fun isOtherMode(mode: Int): Boolean = mode != 8
}
