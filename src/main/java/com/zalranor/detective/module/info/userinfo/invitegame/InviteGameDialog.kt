/*
 * Shows a dialog for opening a room reached through an invitation. loadData builds the presenter,
 * which hands itself back through onSuccess2, then asks it for the room detail. When
 * showRoomDetail gets status 0, 1, 2, 6 or 7, the detail goes straight to listener and the dialog
 * closes. Any other status shows a closed notice and asks the presenter for quick-start rooms,
 * listed in rvMoreRooms, where a tap calls joinRoom. showRoomJoined and showGameCreated each build
 * an EnterRoomBean and enter the room through RoomEnterUtils, while onError2 shows a toast and
 * closes the dialog.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ClickUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.AnalyticsTracker
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.EnterRoomBean
import com.zalranor.detective.model.source.response.GameCreateResponse
import com.zalranor.detective.model.source.response.PlayBookDetailResponse
import com.zalranor.detective.model.source.response.QuickStartResponse
import com.zalranor.detective.model.source.response.RoomDetailResponse
import com.zalranor.detective.model.source.response.RoomJoinResponse
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.utils.RoomEnterUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_invite_game_dialog.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

//邀请好友一起游戏
class InviteGameDialog : BaseKTDialogFragment(), InviteGameContract.View2 {

    companion object {
        /**
         * Only non-empty inviteSrc and inviteFromUid are stored, so an empty value and a missing
         * one both read back as null in showRoomDetail, which needs both to treat the open as an
         * invite.
         */
        fun newInstance(roomId: String, isWatch: Boolean, inviteSrc: String?, inviteFromUid: String?): InviteGameDialog {
            return InviteGameDialog().apply {
                arguments = Bundle().apply {
                    putString("roomId", roomId)
                    if (!TextUtils.isEmpty(inviteSrc)) {
                        putString("inviteSrc", inviteSrc)
                    }
                    if (!TextUtils.isEmpty(inviteFromUid)) {
                        putString("inviteFromUid", inviteFromUid)
                    }
                    putBoolean("isWatch", isWatch)
                }
            }
        }
    }

    /**
     * 是否是邀请拉起
     */
    var fromInvite = false
        private set

    /**
     * Null until onSuccess2 runs; every call through it uses a safe call, so calls made before
     * then do nothing.
     */
    private var presenter: InviteGameContract.Presenter? = null

    /**
     * Holds the last detail from showRoomDetail; while it is null, a tap on tvEnter only shows the
     * still-loading toast.
     */
    var roomDetail: RoomDetailResponse? = null
        private set
    private var roomId: String = ""

    private var playBookDetail: PlayBookDetailResponse? = null

    /**
     * Gets the room detail, with false as the first argument and fromInvite as the second, either
     * from showRoomDetail for the open statuses or from a tap on tvEnter.
     */
    var listener: RoomDetailListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Fixes the dialog width at 286dp converted to pixels, with the height wrapping its
        // content.
        setWindowStyle(dialog!!.window, DisplayUtils.dp2px(safeContext, 286f), ViewGroup.LayoutParams.WRAP_CONTENT, true)
    }

    override fun initView() {
        ClickUtils.applyPressedViewScale(tvEnter)

        // With roomDetail loaded, a tap passes it to listener and closes the dialog; before that,
        // the dialog stays open and only a toast is shown.
        tvEnter.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(view: View?) {
                when (view?.id) {
                    R.id.tvEnter -> {
                        roomDetail?.let {
                            listener?.onRoomDetailLoaded(false, fromInvite, it)
                            dismiss()
                        } ?: ToastUtils.showToast(StringHelper.getResourceString(R.string.geting_room_info))
                    }
                }
            }
        })
        // Horizontal list for recommended rooms, filled later by showQuickStartRooms.
        rvMoreRooms.layoutManager = LinearLayoutManager(safeContext, RecyclerView.HORIZONTAL, false)
    }

    override fun showRoomDetail(response: RoomDetailResponse) {
        val inviteSrc = arguments?.getString("inviteSrc")
        val inviteFromUid = arguments?.getString("inviteFromUid")
        // Both extras must be non-empty for fromInvite to become true; the open is then tracked
        // with the roomId set in loadData and the status as a string.
        if (!TextUtils.isEmpty(inviteFromUid) && !TextUtils.isEmpty(inviteSrc)) {
            fromInvite = true
            AnalyticsTracker.trackOpenInvite(roomId, response.fetchPlaybookId(), response.status.toString(), inviteSrc, inviteFromUid)
        }
        roomDetail = response
        // 这些状态直接交给监听方进入房间，其余状态显示已关闭并推荐更多房间
        when (response.status) {
            0, 1, 2, 6, 7 -> {
                llParent.visibility = View.INVISIBLE
                // For example, status 6 hides the layout, calls listener with (false, fromInvite,
                // response) and dismisses without showing anything.
                listener?.onRoomDetailLoaded(false, fromInvite, response)
                dismiss()
            }

            else -> {
                // Any other status, for example 3, hides the share tip, game info, enter button
                // and note, and shows the closed notice with the recommended list in their place.
                llParent.visibility = View.VISIBLE
                tvShareTips.visibility = View.GONE
                llGameInfo.visibility = View.GONE
                tvEnter.visibility = View.GONE
                tvRoomNote.visibility = View.GONE
                tvGameClosed.visibility = View.VISIBLE

                rvMoreRooms.visibility = View.VISIBLE
                OverScrollDecoratorHelper.setUpOverScroll(rvMoreRooms, 1)
                tvMoreTitle.visibility = View.VISIBLE

                // The source sent to quickStart is "lobby" when the host activity is
                // RoomOrAppointmentListActivity and "uri" otherwise; with no attached activity, no
                // request is made.
                activity?.let {
                    presenter?.quickStart(if (it is RoomOrAppointmentListActivity) "lobby" else "uri", response.fetchPlaybookId())
                }

            }


        }
    }


    override fun showQuickStartRooms(quickStartResponse: QuickStartResponse) {
        // Each response builds and binds a new adapter, which replaces any earlier one on
        // rvMoreRooms.
        val roomAdapter = MoreRoomAdapter(quickStartResponse.items)
        roomAdapter.onItemClickListener = InviteItemClickListener(roomAdapter, this)
        roomAdapter.bindToRecyclerView(rvMoreRooms)
    }

    override fun showGameCreated(
        response: GameCreateResponse,
        playBookId: String,
        playbookName: String,
        playbookImage: String
    ) {
        // The created game's id is used as the room id, with an empty string as the third
        // argument.
        val roomInfo = RoomEnterUtils.buildEnterRoomBean(playBookId, response.game_id.toString(), "", playbookName, playbookImage)
        RoomEnterUtils.enterRoom(safeContext, roomInfo)
    }

    override fun openPlaybookDetail(playbook_id: String) {
        // isAdded is checked because startActivity needs the fragment attached; a callback that
        // arrives after the dialog is gone is dropped.
        if (isAdded) {
            startActivity(PlayBookDetailActivity.createIntentWithBuyType(safeContext, playbook_id, 1))
        }
    }

    override fun showRoomJoined(response: RoomJoinResponse) {
        // The bean is filled by hand from the join response, with an empty playbook image and
        // handleErrorCode set to true, rather than through buildEnterRoomBean as in
        // showGameCreated.
        val roomInfo = EnterRoomBean()
        roomInfo.roomTitle = response.title
        roomInfo.playbook_id = response.playbook_id.toString()
        roomInfo.playbookImg = ""
        roomInfo.roomId = response.id
        roomInfo.handleErrorCode = true
        RoomEnterUtils.enterRoom(safeContext, roomInfo)
    }

    override fun createGame(playbookId: String) {
        // Forwards to the presenter and does nothing while it is null.
        presenter?.createGame(playbookId)
    }

    override fun showPlaybookDetail(response: PlayBookDetailResponse) {
        this.playBookDetail = response
        tvPlaybookName.text = response.name
        // estimated_time fills the placeholder of the time_count_hour string resource.
        tvPlaybookDuration.text = String.format(StringHelper.getResourceString(R.string.time_count_hour), response.estimated_time)
        tvStyle.text = response.style
        tvDifficulty.text = response.level
        tvTime.text = response.time
    }


    override fun loadData() {
        // The presenter constructor hands itself back through onSuccess2, so this must run
        // before fetchRoomDetail. Otherwise presenter stays null and the fetch is silently
        // skipped.
        InviteGamePresenter(this)
        // A missing argument leaves roomId empty, and that empty id is still passed to
        // fetchRoomDetail.
        roomId = arguments?.getString("roomId") ?: ""
        presenter?.fetchRoomDetail(roomId)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onSuccess2(presenter: InviteGameContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Any API error shows its message and closes the dialog, so the dialog does not stay open
        // after a failed request.
        ToastUtils.showToast(error?.message)
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_invite_game_dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 探索更多
     */
    class InviteItemClickListener(private val roomAdapter: MoreRoomAdapter, private val dialog: InviteGameDialog) :
        OnNoDoubleItemClickListener() {
        override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
            // Taps at positions past the adapter's item count are dropped; for a valid position,
            // the room's id goes to joinRoom, which is skipped while the presenter is null.
            if (position < roomAdapter.itemCount) {
                dialog.presenter?.joinRoom(roomAdapter.getItem(position)!!.id)
            }

        }

    }
}
