/*
 * Shows a full-screen card for one player in a game wait room, with profile details, follow or
 * chat actions and room-management buttons. newInstance stores uid and roomId as arguments.
 * loadData reads them back and asks the WaitUserPresenter set through setListener whether the
 * viewer and the viewed user own the room or are in it, which decides the bottom buttons. It then
 * asks the contract presenter set through setPresenter to load settings, details and follow state.
 * The show methods fill views from the responses they get, and taps route through shared listeners
 * back to those presenters, mostly closing the dialog.
 */
package com.zalranor.detective.module.game.waitroom.waituser

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.RoundAngleFrameLayout
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable
import com.zalranor.detective.model.source.bean.UserFollowBean
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserSettingResponse
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.doLoad
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.opensource.svgaplayer.SVGAImageView

class WaitUserDialog : BaseKTDialogFragment(), WaitUserContract.WaitUserView {
    /**
     * Room-side actions and ownership or membership checks, assigned by setListener. If it is
     * still null when loadData runs, the bottom controller keeps its layout visibility and no room
     * button gets wired.
     */
    private var presenter: WaitUserPresenter? = null
    /**
     * Filled from the arguments in loadData, so getUid and getRoomId return an empty string before
     * then. Every action and load in this dialog is keyed by this id.
     */
    private var uid: String = ""
    private var roomId: String = ""

    private var playerInfo: UserSettingResponse.PlayerInfo? = null

    companion object {
        fun newInstance(
            uid: String,
            roomId: String
        ): WaitUserDialog {
            // The keys "uid" and "roomId" must match the ones loadData reads back.
            val args = Bundle()
            args.putString("uid", uid)
            args.putString("roomId", roomId)
            val fragment =
                WaitUserDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_wait_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in a later callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog's window exists by then. The window then fills the
        // screen in both directions, so taps outside the card land on clParent.
        setWindowStyle(dialog?.window, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
    }

    override fun initView() {
        // Tapping the full-screen parent outside the card closes the dialog.
        requireView().findViewById<ConstraintLayout>(R.id.clParent).setOnClickListener {
            dismiss()
        }
        // These empty listeners make the card and the bottom bar clickable, so they consume taps
        // that would otherwise fall through to clParent and dismiss the dialog.
        requireView().findViewById<RoundAngleFrameLayout>(R.id.clContent).setOnClickListener {

        }
        requireView().findViewById<FrameLayout>(R.id.flBottomController).setOnClickListener {

        }
    }

    fun getUid(): String = uid
    fun getRoomId(): String = roomId

    override fun loadData() {
        // The constructed object is not kept here; the dialog reaches its contract presenter only
        // through setPresenter.
        WaitUserPresenterImpl(this)
        uid = arguments?.getString("uid", "") ?: ""
        roomId = arguments?.getString("roomId", "") ?: ""
        // This block only turns individual buttons visible and never hides one, so every other
        // button keeps the visibility the layout gives it.
        presenter?.let {
            // Until showPlayerInfo replaces it with its own listener, a tap on llReport matches no
            // branch of clickListener and does nothing.
            requireView().findViewById<LinearLayout>(R.id.llReport).setOnClickListener(clickListener)
            val myUid = UserPreferences.getInstance().userId
            val isPlayerInRoom = it.isPlayerInRoom(uid)
            val isSelfInRoom = it.isPlayerInRoom(myUid)
            val isSelfRoomOwner = it.isRoomOwner(myUid)
            val isUserRoomOwner = it.isRoomOwner(uid)

            // && binds tighter than ||. An owner viewing another player gives true, while an owner
            // viewing themself gives false and the bar is hidden. A non-owner viewing someone
            // while both are in the room gives true, and a non-owner when either is outside the
            // room gives false.
            if (isSelfRoomOwner && !isUserRoomOwner || (!isSelfRoomOwner && isPlayerInRoom && isSelfInRoom)) {
                //显示底部操作栏
                requireView().findViewById<FrameLayout>(R.id.flBottomController).visibility =
                    View.VISIBLE
                // Reaching the owner side needs isUserRoomOwner to be false, so uid here is
                // another user. Back-to-wait, exit and swap show only if that user is in the room;
                // otherwise only exit shows.
                if (isSelfRoomOwner) {
                    if (isPlayerInRoom) {
                        //自己是房主，查看其他人
                        requireView().findViewById<LinearLayout>(R.id.llBackWait).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llBackWait)
                            .setOnClickListener(clickListener)

                        requireView().findViewById<LinearLayout>(R.id.llExit).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llExit)
                            .setOnClickListener(clickListener)

                        requireView().findViewById<LinearLayout>(R.id.llSwapCharacter).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llSwapCharacter)
                            .setOnClickListener(clickListener)
                    } else {
                        //是房主，且查看的user不在房间
                        requireView().findViewById<LinearLayout>(R.id.llExit).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llExit)
                            .setOnClickListener(clickListener)
                    }
                } else {
                    // Reached only when both the viewer and the viewed user are in the room.
                    // Viewing another user shows swap, and viewing oneself shows back-to-wait.
                    if (uid != myUid) {
                        //自己不是房主，查看其他房间人
                        requireView().findViewById<LinearLayout>(R.id.llSwapCharacter).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llSwapCharacter)
                            .setOnClickListener(clickListener)
                    } else {
                        //查看自己
                        requireView().findViewById<LinearLayout>(R.id.llBackWait).visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.llBackWait)
                            .setOnClickListener(clickListener)
                    }
                }
            } else {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                requireView().findViewById<FrameLayout>(R.id.flBottomController).visibility =
                    View.INVISIBLE
            }
        }
        // These loads and the button wiring below run even when presenter is null, and uid is an
        // empty string if the arguments lacked it.
        listener?.loadPlayerSetting(uid)
        updateActionButtons(uid)
        requireView().findViewById<CommonHeaderView>(R.id.chvAvatar).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvViewUser).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvAddOrMsg).setOnClickListener(clickListener)
        listener?.loadUserDetail(uid)

    }

    override fun showUserDetail(detailInfoResponse: UserDetailInfoResponse) {
        // Only presence matters: any non-null big_vip shows the badge.
        requireView().findViewById<ImageView>(R.id.ivBigVip).visibility = if (detailInfoResponse.big_vip == null) View.GONE else View.VISIBLE
    }

    //去掉自己查看自己信息的 关注私聊 送礼物按钮
    private fun updateActionButtons(uid: String) {
        // Viewing oneself hides the actions row and its divider and skips the follow-state load.
        // The gift button gets its listener only when viewing another user.
        if (UserPreferences.getInstance().userId == uid) {
            requireView().findViewById<LinearLayout>(R.id.llActions).visibility = View.GONE
            requireView().findViewById<View>(R.id.vDivider).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llActions).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.vDivider).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvGift).setOnClickListener(clickListener)
            listener?.loadFollowState(uid)
        }
    }

    override fun showFollowState(followStatus: FollowListItem) {
        // The label chosen here doubles as state, because the tvAddOrMsg click compares the text
        // against private_chat to choose between chat and follow.
        if (FollowState.hasFollow(followStatus.follow_status)) {
            requireView().findViewById<TextView>(R.id.tvAddOrMsg).text = StringHelper.getResourceString(R.string.private_chat)
        } else {
            requireView().findViewById<TextView>(R.id.tvAddOrMsg).text = StringHelper.getResourceString(R.string.follow)
        }
    }

    /**
     * Sets the room-side presenter, not the contract listener. It must be called before loadData
     * for the bottom bar to be decided.
     */
    fun setListener(presenter: WaitUserPresenter?) {
        this.presenter = presenter
    }

    fun getWaitUserPresenter(): WaitUserPresenter? = presenter

    override fun showPlayerInfo(playerInfo: UserSettingResponse.PlayerInfo) {
        this.playerInfo = playerInfo
        val cstarray = safeContext.resources.getStringArray(R.array.str_constellation)
        requireView().findViewById<CommonHeaderView>(R.id.chvAvatar).setImages(playerInfo.avatar, playerInfo.cos_frame)
        requireView().findViewById<TextView>(R.id.tvNickname).text = playerInfo.nickname
        requireView().findViewById<TextView>(R.id.tvLevel).text = "Lv.${playerInfo.level}"
        // TextUtils.isEmpty treats null and "" alike, so either one hides the city label.
        if (TextUtils.isEmpty(playerInfo.city)) {
            requireView().findViewById<TextView>(R.id.tvCity).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvCity).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvCity).text = playerInfo.city
        }
        // The range 0..12 is inclusive, 13 ids used as direct indexes into str_constellation, so
        // that array needs at least 13 entries. Any id outside the range hides the view.
        if (playerInfo.astro_id in 0..12) {
            requireView().findViewById<TextView>(R.id.tvConstellation).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvConstellation).text = cstarray[playerInfo.astro_id]
        } else {
            requireView().findViewById<TextView>(R.id.tvConstellation).visibility = View.GONE
        }
        // The order matters here: showGender styles tvGender first, and the age set below then
        // becomes that view's text.
        showGender(playerInfo.gender)
        // For example, an age of 10 leaves the chip with only its icon and no text, while 11 is
        // formatted through dynamic_age.
        if (playerInfo.age <= 10) {
            requireView().findViewById<TextView>(R.id.tvGender).text = ""
        } else {
            val text = String.format(getString(R.string.dynamic_age), playerInfo.age)
            requireView().findViewById<TextView>(R.id.tvGender).text = text
        }
        // Each level icon is shown and loaded only when its URL is non-empty; otherwise it is
        // removed from the layout.
        if (!playerInfo.rich_level_icon.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.sivRichLevel).visibility = View.VISIBLE
            ImageLoader.loadImage(requireView().findViewById<ImageView>(R.id.sivRichLevel), playerInfo.rich_level_icon)
        } else requireView().findViewById<ImageView>(R.id.sivRichLevel).visibility = View.GONE
        if (!playerInfo.charm_level_icon.isNullOrEmpty()) {
            requireView().findViewById<ImageView>(R.id.sivCharmLevel).visibility = View.VISIBLE
            ImageLoader.loadImage(requireView().findViewById<ImageView>(R.id.sivCharmLevel), playerInfo.charm_level_icon)
        } else requireView().findViewById<ImageView>(R.id.sivCharmLevel).visibility = View.GONE
        // one listener instance shared by the report button and both level icons
        val reportClickListener = object : OnNoDoubleClickListener2() {
            // Uses the playerInfo passed to this call, and reads the uid and roomId fields at the
            // moment of the tap.
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.sivCharmLevel, R.id.sivRichLevel -> {
                        // Both level icons open the same level-rules page built by
                        // ApiUrls.getWebUrl, then close the dialog.
                        safeContext.startActivity(
                            CommonWebViewActivity.createIntent(
                                activity,
                                ApiUrls.getWebUrl("/rules/level")
                            )
                        )
                        dismiss()
                    }
                    R.id.llReport -> {
                        // Packs the viewed player's room id, nickname, avatar, id, and charm and
                        // level as strings for the report screen.
                        val playerBean = RoomPlayerSerializable()
                        playerBean.roomId = roomId
                        playerBean.playerNickName = playerInfo.nickname
                        playerBean.playerAvatar = playerInfo.avatar
                        playerBean.playerCharm = playerInfo.charm.toString()
                        playerBean.playerLevel = playerInfo.level.toString()
                        playerBean.playerId = uid
                        startActivity(ReportGameUserActivity.newIntent(safeContext, playerBean, 1))
                        dismiss()
                    }
                }
            }
        }
        // Replaces the clickListener that loadData set on llReport. Each later showPlayerInfo call
        // builds and attaches a fresh listener.
        requireView().findViewById<LinearLayout>(R.id.llReport).setOnClickListener(reportClickListener)
        requireView().findViewById<ImageView>(R.id.sivRichLevel).setOnClickListener(reportClickListener)
        requireView().findViewById<ImageView>(R.id.sivCharmLevel).setOnClickListener(reportClickListener)

        // Each layer loads from its own field: svga goes to the foreground, gif to the background
        // and image to the middle view. An empty svga or gif makes its view INVISIBLE, while an
        // empty image leaves svgaUser untouched.
        if (!TextUtils.isEmpty(playerInfo.cos_pop_background.svga)) {
            requireView().findViewById<SVGAImageView>(R.id.svgaUserFg).doLoad(playerInfo.cos_pop_background.svga)
        } else {
            requireView().findViewById<SVGAImageView>(R.id.svgaUserFg).visibility = View.INVISIBLE
        }
        if (!TextUtils.isEmpty(playerInfo.cos_pop_background.gif)) {
            requireView().findViewById<SVGAImageView>(R.id.svgaUserBg).doLoad(playerInfo.cos_pop_background.gif)
        } else {
            requireView().findViewById<SVGAImageView>(R.id.svgaUserBg).visibility = View.INVISIBLE
        }
        if (!TextUtils.isEmpty(playerInfo.cos_pop_background.image)) {
            requireView().findViewById<SVGAImageView>(R.id.svgaUser).doLoad(playerInfo.cos_pop_background.image)
        }
    }

    private fun showGender(gender: Int) {
        // 13dp converted to pixels, used as the square bounds of the gender icon.
        // setCompoundDrawables draws with the drawable's existing bounds, so setBounds has to come
        // first.
        val nicknameSize = DisplayUtils.dp2px(activity, 13f)
        // Case 1 applies male styling and case 2 female. Any other value leaves tvGender's
        // visibility and icon as they were and only sets the male background.
        when (ValueMapper.mapValue(gender)) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvGender).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvGender).setBackgroundResource(R.drawable.bg_live_user_dialog_gender_male)
                ContextCompat.getDrawable(safeContext, R.drawable.ic_gender_male)!!.apply {
                    setBounds(0, 0, nicknameSize, nicknameSize)
                    requireView().findViewById<TextView>(R.id.tvGender).setCompoundDrawables(this, null, null, null)
                }
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvGender).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvGender).setBackgroundResource(R.drawable.bg_live_user_dialog_gender_female)
                ContextCompat.getDrawable(safeContext, R.drawable.ic_gender_female)!!.apply {
                    setBounds(0, 0, nicknameSize, nicknameSize)
                    requireView().findViewById<TextView>(R.id.tvGender).setCompoundDrawables(this, null, null, null)
                }
            }
            else -> requireView().findViewById<TextView>(R.id.tvGender).setBackgroundResource(R.drawable.bg_live_user_dialog_gender_male)
        }
    }


    /**
     * A property initialized at construction, so it already exists when initView and loadData
     * attach it. It picks its action by the tapped view's id.
     */
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            when (v?.id) {
                R.id.llBackWait -> {
                    // Room actions pass the viewed uid to presenter; when presenter is null the
                    // call is skipped but the dialog still closes.
                    presenter?.backToWait(uid)
                    dismiss()
                }
                R.id.llExit -> {
                    presenter?.exitRoom(uid)
                    dismiss()
                }
                R.id.llSwapCharacter -> {
                    presenter?.swapCharacter(uid)
                    dismiss()
                }
                R.id.llKick -> {
                    presenter?.kickPlayer(uid)
                    dismiss()
                }
                R.id.tvAddOrMsg -> {
                    val text = requireView().findViewById<TextView>(R.id.tvAddOrMsg)
                    // Compares against the label set by showFollowState. Before that runs, any
                    // other label takes the follow path.
                    if (text.text.toString() == getString(R.string.private_chat)) {
                        //聊天
                        P2PMessageActivity.start(activity, uid, null, null)
                    } else {
                        // Sends a follow request for the viewed uid. Neither branch of this case
                        // closes the dialog.
                        val bean = UserFollowBean()
                        bean.uid = uid
                        bean.type = 2
                        listener?.followUser(bean)
                    }
                }
                R.id.chvAvatar, R.id.tvViewUser -> {
                    // The avatar and the view-user text both open the viewed uid's profile and
                    // close the dialog.
                    startActivity(
                        UserProfileActivity.createIntent(
                            safeContext,
                            uid
                        )
                    )
                    dismiss()
                }
            }
        }
    }

    /**
     * Exposes the contract listener through the base type. A null listener stays null, but a
     * non-null listener that is not a VoidCallback makes this cast throw.
     */
    override fun getPresenter() = listener as VoidCallback?

    private var listener: WaitUserContract.WaitUserPresenter? = null
    override fun setPresenter(listener: WaitUserContract.WaitUserPresenter?) {
        this.listener = listener
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // A null exception passes a null message to the toast.
        ToastUtils.showToast(exception?.message)
    }

}
