/*
 * Shows a full-screen dialog with one player's profile inside a live room and, depending on the
 * room state that wolfPresenter reports, a bar of management actions for that player. loadData
 * reads uid, roomId, idx and mode from the arguments and asks the presenter for the live state and
 * the user detail, and also for game records in modes 6 and 10. The presenter answers through the
 * show* callbacks, which fill the views. showLiveUserState does most of the work: it fills the
 * profile, picks which actions appear, and routes every tap through one shared click listener that
 * hands the action to wolfPresenter and usually dismisses. The host must assign wolfPresenter
 * before loadData runs, because both the live-state request and the checks in showLiveUserState
 * read it.
 */
package com.zalranor.detective.module.live.livingroom.fragment.userinfo

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.RoundAngleFrameLayout
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.GiftUserBean
import com.zalranor.detective.model.source.bean.LiveCountdownBean
import com.zalranor.detective.model.source.bean.LiveMuteBean
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.bean.signalbean.LiveUserDetailStateResponse
import com.zalranor.detective.model.source.choice.SelectItem
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.WolfGameRecordRes
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.livingroom.fragment.wdgame.player.PlayerListView
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.opensource.svgaplayer.SVGAImageView
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

/**
 * 用户信息弹窗, 用于在狼人杀直播间内, 查看他人信息 / @ 他人 / 管理员禁言、禁麦等
 *
 */
class LiveUserDialog : BaseKTDialogFragment(), UserInfoContract.View2 {

    /**
     * Filled only through setPresenter. While it is null, every presenter?. call in this class is
     * skipped, so no data is requested and no callback fills the views.
     */
    private var presenter: UserInfoContract.Presenter? = null

    /**
     * Id of the viewed user, read from the arguments in loadData. It is used for the live-state,
     * detail and record requests and for opening the profile page.
     */
    var uid = ""
        private set
    var roomId = ""
        private set
    /**
     * Seat index of the viewed user, or -1 when the argument is missing. Every seat-based action
     * (mic mute, countdown, remove from seat, transfer host) returns early while it is below 0.
     */
    var idx = -1
        private set

    /**
     * This is a plain field rather than an argument, so a recreated fragment starts with it null.
     * When it is null the live-state flag is false and showLiveUserState dismisses, because its
     * first check needs isPlayerMuted(idx) to return true.
     */
    var wolfPresenter: PlayerListView? =
        null
    /**
     * Dialog mode from the arguments, or 0 when absent. Only the values 6 and 10 (record requests
     * in loadData) and 8 (transfer host hidden in showLiveUserState) change behaviour here.
     */
    private var mode = 0

    companion object {

        /**
         * @param uid 被访问的用户id
         * @param roomId 房间id
         * @param mode 弹框模式
         * @param idx 被访问的用户在房间中的座位号, 方便房主对其进行管理
         */
        fun newInstance(uid: String, roomId: String, mode: Int, idx: Int): LiveUserDialog {
            // The values travel in the arguments Bundle, which the fragment keeps across
            // recreation. loadData reads them back with the defaults "", "", -1 and 0.
            val fragment = LiveUserDialog()
            val args = Bundle()
            args.putString("uid", uid)
            args.putString("roomId", roomId)
            args.putInt("idx", idx)
            args.putInt("mode", mode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes the dialog title area and applies the common_dialog theme. setStyle has to run
        // here, before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // The window fills the screen, so the clParent backdrop set up in initView covers all of
        // it and any tap outside the content card closes the dialog.
        setWindowStyle(window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    override fun getLayoutId() = R.layout.fragment_user_info_dialog

    override fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.clParent).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RoundAngleFrameLayout>(R.id.clContent).setOnClickListener {
            // consume the click so that it does not reach the parent and close the dialog
        }
        requireView().findViewById<FrameLayout>(R.id.flBottomController).setOnClickListener {
            // intercept the click event in order to avoid close the dialog
        }
    }


    override fun loadData() {
        // The new presenter instance is not stored here. The field is filled only when
        // setPresenter is called, and the fetch calls below depend on that having happened.
        UserInfoPresenter(this)
        // The arguments are read before any request is made, since every request below uses these
        // values.
        uid = arguments?.getString("uid", "") ?: ""
        roomId = arguments?.getString("roomId", "") ?: ""
        idx = arguments?.getInt("idx", -1) ?: -1
        mode = arguments?.getInt("mode", 0) ?: 0

        // The third argument is true when wolfPresenter reports the current account as muted, or
        // the room as ready to vote or voting. With wolfPresenter null, all three checks are
        // false. The same checks later decide which action bar showLiveUserState shows.
        presenter?.fetchLiveState(
            roomId,
            uid,
            wolfPresenter?.isUserMuted(UserPreferences.getInstance().userId) == true || wolfPresenter?.isReadyToVote() == true || wolfPresenter?.isVoting() == true
        )
        presenter?.fetchUserDetail(uid)
        // Game records are requested only in modes 6 and 10. In other modes clWolfInfo keeps its
        // layout visibility, because only the two record callbacks change it.
        if (mode == 6 || mode == 10) {
            presenter?.fetchRecentWolfRecords(uid)
            presenter?.fetchWolfRecords(uid)
        }

    }


    override fun showWolfRecords(res: WolfGameRecordRes) {

        // Both record callbacks reveal this shared record block, so it appears as soon as the
        // first of the two answers arrives.
        requireView().findViewById<ConstraintLayout>(R.id.clWolfInfo).visibility = View.VISIBLE

        // The count is drawn in white and the unit character is appended after it. For example,
        // total 37 gives a white "37" followed by 局.
        requireView().findViewById<TextView>(R.id.tvWolf12Session).apply {
            text = StringHelper.createColoredText(res.total.toString(), Color.WHITE)
            append("局")
        }

        requireView().findViewById<TextView>(R.id.tvWolf12WinSession).apply {
            text = StringHelper.createColoredText(res.win.toString(), Color.WHITE)
            append("胜")
        }
    }

    override fun showRecentWolfRecords(wolfRec: WolfGameRecordRes) {

        requireView().findViewById<ConstraintLayout>(R.id.clWolfInfo).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvWolfGameLevel).apply {
            // The level is shown as "Lv." plus the number, so level 5 gives "Lv.5".
            text = "Lv.${wolfRec.level}"
        }

        requireView().findViewById<TextView>(R.id.tvWolfSession).apply {
            text = StringHelper.createColoredText(wolfRec.total.toString(), Color.WHITE)
            append("局")
        }

        requireView().findViewById<TextView>(R.id.tvWolfWinSession).apply {
            text = StringHelper.createColoredText(wolfRec.win.toString(), Color.WHITE)
            append("胜")
        }
    }

    override fun showUserDetail(response: UserDetailInfoResponse) {
        // The badge is only ever shown. A null big_vip leaves ivBigVip at its layout visibility
        // rather than hiding it.
        response.big_vip?.let {
            requireView().findViewById<ImageView>(R.id.ivBigVip).visibility = View.VISIBLE
        }
    }


    override fun showLiveUserState(response: LiveUserDetailStateResponse) {

        // The profile is filled only when wolfPresenter exists, reports isPlayerMuted for this
        // seat, and the host activity is still alive. In every other case the else branch at the
        // end dismisses the dialog. Passing this check also guarantees that wolfPresenter is
        // non-null for the !! uses below.
        if (wolfPresenter?.isPlayerMuted(idx) == true && activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            val playerInfo = response.playerInfo

            val mGameInfo = response.existResponse
            // Astrology names come from a string array indexed by astro_id.
            val constellationArray =
                requireContext().resources.getStringArray(R.array.str_constellation)

            requireView().findViewById<CommonHeaderView>(R.id.chvAvatar).apply {
                setAvatar(playerInfo.avatar, playerInfo.cos_frame)
            }
            requireView().findViewById<TextView>(R.id.tvNickname).apply {
                text = playerInfo.nickname
            }
            requireView().findViewById<TextView>(R.id.tvLevel).apply {
                text = "Lv.${playerInfo.level}"
            }
            requireView().findViewById<TextView>(R.id.tvCity).apply {
                // The city is hidden rather than shown blank when it is empty or null.
                if (TextUtils.isEmpty(playerInfo.city)) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = playerInfo.city
                }
            }
            requireView().findViewById<TextView>(R.id.tvConstellation).apply {
                // Only ids 0 to 12 are used as an index into the array, and any other id hides the
                // view. For example, astro_id 3 shows entry 3, while -1 hides it.
                if (playerInfo.astro_id in 0..12) {
                    visibility = View.VISIBLE
                    val cons = playerInfo.astro_id
                    text = constellationArray[cons]
                } else {
                    visibility = View.GONE
                }
            }
            // Gender styling is applied first. The age text set just after goes into the same
            // tvGender view, so the icon and the age appear together.
            updateGenderView(playerInfo.gender)
            requireView().findViewById<TextView>(R.id.tvGender).apply {
                // An age of 10 or less gives an empty label with only the gender icon. An age of
                // 25 is formatted into the dynamic_age string.
                if (playerInfo.age <= 10) {
                    text = ""
                } else {
                    val origin = StringHelper.getResourceString(R.string.dynamic_age)
                    text = String.format(origin, playerInfo.age)
                }
            }

            // The numeric uid is turned into text so that updateActionVisibility can compare both
            // ids as strings and find out whether viewers are looking at themselves.
            val playerUid = playerInfo.uid.toString()
            val myAccount = UserPreferences.getInstance().userId

            updateActionVisibility(playerUid, myAccount)
            requireView().findViewById<ImageView>(R.id.sivRichLevel).apply {
                // Each level icon is shown only when a URL is present. Tapping it also opens the
                // level rules page through the shared listener.
                if (!TextUtils.isEmpty(playerInfo.rich_level_icon)) {
                    visibility = View.VISIBLE
                    ImageLoader.loadImage(this, playerInfo.rich_level_icon)
                } else {
                    visibility = View.GONE
                }
            }

            requireView().findViewById<ImageView>(R.id.sivCharmLevel).apply {
                if (!TextUtils.isEmpty(playerInfo.charm_level_icon)) {
                    visibility = View.VISIBLE
                    ImageLoader.loadImage(this, playerInfo.charm_level_icon)
                } else {
                    visibility = View.GONE
                }
            }

            // Broadcaster data for this seat. A null value later hides the seat-based actions.
            val broadcaster = wolfPresenter!!.getBroadcaster(idx)
            // The current mic state, false when there is no broadcaster. The mic button sends the
            // opposite value, and its label shows the cancel text when this is true.
            val isMuted = broadcaster?.isIs_muted ?: false
            // Whether the message ban already exists. It picks both the tvForbiddenMsg label and
            // which wolfPresenter call the llForbiddenMsg tap makes.
            val exist = mGameInfo.isExists
            // A countdown counts as running when countdown_until is above 0. A tap then clears it
            // by sending 0 instead of opening the editor.
            val hasCountDown = broadcaster != null && broadcaster.countdown_until > 0

            // One listener serves every button and branches on the view id. The values used inside
            // it (isMuted, hasCountDown, mGameInfo, playerInfo) are fixed when this response
            // arrives, so they do not follow later room changes while the dialog is open.
            val clickListener = object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View) {
                    when (v.id) {
                        R.id.sivCharmLevel, R.id.sivRichLevel -> {
                            requireContext().startActivity(
                                CommonWebViewActivity.createIntent(
                                    activity,
                                    ApiUrls.getWebUrl("/rules/level")
                                )
                            )
                            dismiss()
                        }
                        R.id.tvAddOrMsg -> {
                            // 私信 OR 关注
                            val msgText = StringHelper.getResourceString(R.string.private_chat)
                            val actionText = requireView().findViewById<TextView>(R.id.tvAddOrMsg)
                            // The button's current label decides the action. If showFollowState
                            // has already set it to the private-chat text, a chat opens. Otherwise
                            // a follow request of type 2 is sent and the dialog stays open.
                            if (msgText == actionText.text) {
                                P2PMessageActivity.start(
                                    activity,
                                    playerInfo.uid.toString(),
                                    null,
                                    null
                                )
                            } else {
                                val followBean = UserFollowBean()
                                followBean.uid = playerInfo.uid
                                followBean.type = 2
                                presenter?.follow(followBean)
                            }
                        }
                        R.id.chvAvatar -> {
                            // Opens the profile for uid from the arguments, not for
                            // playerInfo.uid.
                            startActivity(
                                UserProfileActivity.createIntent(
                                    requireContext(),
                                    uid
                                )
                            )
                            dismiss()
                        }
                        R.id.llForbiddenMic -> {
                            // Seat actions need a valid seat index. With idx -1 the tap does
                            // nothing and the dialog stays open.
                            if (idx < 0) return
                            val liveMuteBean = LiveMuteBean()
                            // Sends the toggled mic state, so isMuted false sends is_muted true.
                            liveMuteBean.setIs_muted(!isMuted)
                            wolfPresenter?.updateMute(idx, liveMuteBean)
                            dismiss()
                        }
                        R.id.tvAt -> {
                            playerInfo?.let {
                                // Hands the user's uid and nickname to wolfPresenter.showMessage,
                                // then closes the dialog.
                                wolfPresenter?.showMessage(it.uid, it.nickname)
                                dismiss()
                            }
                        }
                        R.id.tvGift -> {
                            // The gift target is built from playerInfo, and its uid string is also
                            // passed to showGift as a separate argument.
                            val bean = GiftUserBean()
                            bean.uid = playerInfo.uid.toString()
                            bean.nickName = playerInfo.nickname
                            bean.avatar = playerInfo.avatar
                            wolfPresenter?.showGift(bean, bean.uid)
                            dismiss()
                        }
                        R.id.llCountDown -> {
                            if (idx < 0) return
                            // A running countdown is cleared by sending 0. Otherwise the number
                            // editor opens. The dialog closes in both cases.
                            if (hasCountDown) {
                                val liveCountDownBean = LiveCountdownBean()
                                liveCountDownBean.countdown = 0
                                wolfPresenter?.updateCountdown(idx, liveCountDownBean)
                            } else {
                                openCountdownEditor(idx)
                            }
                            dismiss()
                        }
                        R.id.llDownMic -> {
                            if (idx < 0) return
                            wolfPresenter?.removePlayer(idx)
                            dismiss()
                        }
                        R.id.llTransferHost -> {
                            if (idx < 0) return
                            // The transfer goes through a confirmation dialog, so this dialog
                            // stays open until the confirm button is pressed.
                            confirmTransferHost(idx)
                        }
                        R.id.llForbiddenMsg -> {
                            // With an existing ban, showVoteResult is called. Without one,
                            // showPlayerState is called. Both receive the player uid and 1.
                            if (mGameInfo.isExists) {
                                wolfPresenter?.showVoteResult(playerInfo.uid.toString(), 1)
                            } else {
                                wolfPresenter?.showPlayerState(
                                    playerInfo.uid.toString(),
                                    1, 0
                                )
                            }
                            dismiss()
                        }
                        R.id.llKickOut -> {
                            // Two choices are offered: one with the value "300", and one styled in
                            // red_v2 with the value "forever". wolfPresenter receives the list
                            // together with the player uid.
                            val items = ArrayList<SelectItem>()
                            val origin = StringHelper.getResourceString(R.string.knick_out_5)
                            items.add(SelectItem(origin, "300"))
                            items.add(
                                SelectItem(
                                    StringHelper.getResourceString(R.string.kick_forever),
                                    requireContext().resources.getColor(R.color.red_v2),
                                    "forever"
                                )
                            )
                            wolfPresenter?.showPlayers(items, playerInfo.uid.toString())
                            dismiss()
                        }
                        R.id.llReport -> {
                            // The report screen gets a snapshot of this player and the room id,
                            // with charm and level passed as text and 3 as the last argument.
                            val serializable = RoomPlayerSerializable()
                            serializable.roomId = (roomId)
                            serializable.playerNickName = (playerInfo.nickname)
                            serializable.playerAvatar = (playerInfo.avatar)
                            serializable.playerCharm = (playerInfo.charm.toString())
                            serializable.playerLevel = (playerInfo.level.toString())
                            serializable.playerId = (playerUid)
                            startActivity(
                                ReportGameUserActivity.newIntent(
                                    requireContext(),
                                    serializable,
                                    3
                                )
                            )
                            dismiss()
                        }
                    }
                }
            }
            // These listeners are attached in every case. The management buttons below get the
            // listener only in the branches that show them.
            requireView().findViewById<LinearLayout>(R.id.llReport)
                .setOnClickListener(clickListener)
            requireView().findViewById<TextView>(R.id.tvAt).setOnClickListener(clickListener)
            requireView().findViewById<CommonHeaderView>(R.id.chvAvatar)
                .setOnClickListener(clickListener)
            requireView().findViewById<ImageView>(R.id.sivCharmLevel)
                .setOnClickListener(clickListener)
            requireView().findViewById<ImageView>(R.id.sivRichLevel)
                .setOnClickListener(clickListener)
            requireView().findViewById<TextView>(R.id.tvAddOrMsg).setOnClickListener(clickListener)
            requireView().findViewById<TextView>(R.id.tvGift).setOnClickListener(clickListener)
            // The management bar appears only when wolfPresenter reports isUserMuted for the
            // current account, or reports the room as ready to vote or voting. When none of these
            // holds, flBottomController keeps its layout visibility and no management listener is
            // set.
            if (wolfPresenter!!.isUserMuted(myAccount)) {
                val scroller =
                    requireView().findViewById<HorizontalScrollView>(R.id.hsBottomController)
                OverScrollDecoratorHelper.setUpOverScroll(scroller)
                requireView().findViewById<FrameLayout>(R.id.flBottomController).visibility = View.VISIBLE
                // Without a broadcaster for the seat, all seat-based buttons are hidden and the
                // spacer sAdjustDivider shows in their place. Only the message ban and kick-out
                // remain.
                if (broadcaster == null) {
                    requireView().findViewById<LinearLayout>(R.id.llDownMic).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llCountDown).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llTransferHost).visibility = View.GONE
                    requireView().findViewById<Space>(R.id.sAdjustDivider).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llDownMic).visibility = View.VISIBLE
                    requireView().findViewById<Space>(R.id.sAdjustDivider).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llDownMic)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<TextView>(R.id.tvForbiddenMic).apply {
                        // The label follows the mic state captured above, so isMuted true shows
                        // the cancel text.
                        text = if (isMuted) {
                            StringHelper.getResourceString(R.string.cancel_forbidden_mic)
                        } else {
                            StringHelper.getResourceString(R.string.forbidden_mic)
                        }
                    }

                    requireView().findViewById<LinearLayout>(R.id.llCountDown).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llCountDown)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<TextView>(R.id.tvCancelCountDown).apply {
                        text = if (hasCountDown) {
                            StringHelper.getResourceString(R.string.cancel_countdown)
                        } else {
                            StringHelper.getResourceString(R.string.countdown)
                        }
                    }

                    // Mode 8 hides transfer host. Every other mode shows it in this branch.
                    if (mode == 8) {
                        requireView().findViewById<LinearLayout>(R.id.llTransferHost).visibility = View.GONE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.llTransferHost).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llTransferHost)
                            .setOnClickListener(clickListener)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvForbiddenMsg).apply {
                    text = if (exist) {
                        StringHelper.getResourceString(R.string.cancel_forbidden_msg)
                    } else {
                        StringHelper.getResourceString(R.string.forbidden_msg)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.llForbiddenMsg)
                    .setOnClickListener(clickListener)
                requireView().findViewById<LinearLayout>(R.id.llKickOut)
                    .setOnClickListener(clickListener)

            } else if (wolfPresenter!!.isReadyToVote() || wolfPresenter!!.isVoting()) {
                val scroller =
                    requireView().findViewById<HorizontalScrollView>(R.id.hsBottomController)
                OverScrollDecoratorHelper.setUpOverScroll(scroller)
                requireView().findViewById<FrameLayout>(R.id.flBottomController).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llTransferHost).visibility = View.GONE
                if (broadcaster == null) {
                    requireView().findViewById<LinearLayout>(R.id.llDownMic).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llCountDown).visibility = View.GONE
                    requireView().findViewById<Space>(R.id.sAdjustDivider).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<Space>(R.id.sAdjustDivider).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llDownMic).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llDownMic)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llForbiddenMic)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<TextView>(R.id.tvForbiddenMic).apply {
                        text = if (isMuted) {
                            StringHelper.getResourceString(R.string.cancel_forbidden_mic)
                        } else {
                            StringHelper.getResourceString(R.string.forbidden_mic)
                        }
                    }

                    requireView().findViewById<LinearLayout>(R.id.llCountDown).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llCountDown)
                        .setOnClickListener(clickListener)
                    requireView().findViewById<TextView>(R.id.tvCancelCountDown).apply {
                        text = if (hasCountDown) {
                            StringHelper.getResourceString(R.string.cancel_countdown)
                        } else {
                            StringHelper.getResourceString(R.string.countdown)
                        }
                    }
                }

                requireView().findViewById<TextView>(R.id.tvForbiddenMsg).apply {
                    text = if (exist) {
                        StringHelper.getResourceString(R.string.cancel_forbidden_msg)
                    } else {
                        StringHelper.getResourceString(R.string.forbidden_msg)
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.llForbiddenMsg)
                    .setOnClickListener(clickListener)
                requireView().findViewById<LinearLayout>(R.id.llKickOut)
                    .setOnClickListener(clickListener)
            }

            // Each decoration layer is loaded only when its source is present. An empty svga or
            // gif hides its view with INVISIBLE, which keeps its space in the layout.
            if (TextUtils.isEmpty(playerInfo.cos_pop_background.svga)) {
                requireView().findViewById<SVGAImageView>(R.id.svgaUserFg).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<SVGAImageView>(R.id.svgaUserFg).doLoad(playerInfo.cos_pop_background.svga)
            }

            if (TextUtils.isEmpty(playerInfo.cos_pop_background.gif)) {
                requireView().findViewById<SVGAImageView>(R.id.svgaUserBg).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<SVGAImageView>(R.id.svgaUserBg).doLoad(playerInfo.cos_pop_background.gif)
            }
            // The image layer is never hidden here. With no image it keeps whatever visibility the
            // layout gives it.
            if (!playerInfo.cos_pop_background.image.isNullOrEmpty()) {
                requireView().findViewById<SVGAImageView>(R.id.svgaUser).doLoad(playerInfo.cos_pop_background.image)
            }
        } else {
            // Reached when the check at the top fails. The dialog closes without showing the
            // profile.
            dismiss()
        }
    }

    /**
     * Viewing yourself hides the actions row and its divider and skips the follow lookup, so the
     * follow button label is only requested for other users.
     */
    private fun updateActionVisibility(playerUid: String, myAccount: String) {
        if (myAccount == playerUid) {
            requireView().findViewById<LinearLayout>(R.id.llActions).visibility = View.GONE
            requireView().findViewById<View>(R.id.vDivider).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llActions).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vDivider).visibility = View.VISIBLE
            presenter?.fetchFollowList(playerUid)
        }
    }

    override fun showFollowState(followStatus: FollowListItem) {
        val actionText = requireView().findViewById<TextView>(R.id.tvAddOrMsg)
        // The label set here is what the tvAddOrMsg tap compares against. A followed user gets a
        // chat button, and any other status gets a follow button.
        if (FollowState.hasFollow(followStatus.follow_status)) {
            actionText.text = StringHelper.getResourceString(R.string.private_chat)
        } else {
            actionText.text = StringHelper.getResourceString(R.string.follow)
        }
    }

    /**
     * Returns the stored presenter, which is null until setPresenter has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun setPresenter(presenter: UserInfoContract.Presenter) {
        this.presenter = presenter
    }


    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the error's message as a toast. A null error passes a null message on.
        ToastUtils.showToast(error?.message)
    }

    private fun updateGenderView(gender: Int) {
        // The icon size: 13dp converted to pixels for the current screen.
        val size = DisplayUtils.dp2px(activity, 13f)
        // ValueMapper maps the raw gender first. A result of 1 gets the male style and 2 gets the
        // female style, each with a left icon of the size above.
        when (ValueMapper.mapValue(gender)) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvGender).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(R.drawable.bg_live_user_dialog_gender_male)
                    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_gender_male)
                    // setCompoundDrawables uses the bounds already set on the drawable, so
                    // setBounds must come first or the icon has no size.
                    drawable!!.setBounds(0, 0, size, size)
                    setCompoundDrawables(drawable, null, null, null)
                }
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvGender).apply {
                    visibility = View.VISIBLE
                    setBackgroundResource(R.drawable.bg_live_user_dialog_gender_female)
                    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_gender_female)
                    drawable!!.setBounds(0, 0, size, size)
                    setCompoundDrawables(drawable, null, null, null)
                }
            }
            else -> {
                // Any other value keeps the male background without an icon and leaves the
                // visibility unchanged.
                requireView().findViewById<TextView>(R.id.tvGender)
                    .setBackgroundResource(R.drawable.bg_live_user_dialog_gender_male)
            }
        }


    }

    private fun confirmTransferHost(idx: Int) {
        DialogUtils2.showTwoTextDialog(
            requireContext(),
            StringHelper.getResourceString(R.string.confirm_transfer_host),
            StringHelper.getResourceString(R.string.cancel),
            StringHelper.getResourceString(R.string.affirm),
            object : DialogButtonListener {
                // The cancel button does nothing further.
                override fun onLeftClick(dialog: Dialog, view: View): Boolean = false

                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                    // Confirm sends the transfer for the seat captured when the button was tapped,
                    // then closes this dialog as well.
                    wolfPresenter?.updatePlayer(idx)
                    dismiss()
                    return false
                }
            }
        )
    }

    private fun openCountdownEditor(idx: Int) {
        // Numeric keyboard with a maximum length of 3, so input is at most three digits, for
        // example 999.
        val config = FloatEditorConfig.Builder()
            .setTitleRes(R.string.set_countdown)
            .setHintRes(R.string.set_countdown_hint)
            .setSubmitTextRes(R.string.affirm)
            .setInputType(InputType.TYPE_CLASS_NUMBER)
            .setMaxLength(3)
            .build()

        FloatEditorDialog.start(activity, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Text that does not parse as an int, such as an empty submission, shows a toast
                // and sends nothing.
                val countdown = try {
                    content.toInt()
                } catch (e: Exception) {
                    ToastUtils.showToastResId(R.string.please_input_valid_num)
                    return
                }
                // The entered number is sent as the new countdown for the seat, so "60" sends 60.
                val liveCountDownBean = LiveCountdownBean()
                liveCountDownBean.countdown = countdown
                wolfPresenter?.updateCountdown(idx, liveCountDownBean)
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
