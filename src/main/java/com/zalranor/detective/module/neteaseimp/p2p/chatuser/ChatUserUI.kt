/*
 * Shows a chat partner's profile and per-contact settings, and passes user actions either to a
 * ChatUserContract.Presenter or straight to NIM services. initData constructs ChatUserPresenter,
 * which hands itself back through setPresenter. It then asks the presenter for the user detail,
 * the current user, the follow state and the blacklist state, and the answers arrive through View2
 * callbacks such as updateUserDetail, updateFollowItem and showBlacklistResult. The isFriend flag
 * decides which controls apply. Changes the caller must react to, a cleared history or a new chat
 * background, are handed back through finishWithResult.
 */
package com.zalranor.detective.module.neteaseimp.p2p.chatuser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.LogUtils
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.IOSSwitchView
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.BlackListBean
import com.zalranor.detective.model.source.bean.RoomPlayerSerializable
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.module.game.reportuser.ReportGameUserActivity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.ValueMapper
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.netease.NimClientUtils
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import kotlinx.android.synthetic.main.activity_chat_user_ui.*

/**
 * 聊天用户信息页
 */
class ChatUserUI : BasePhotoActivity(), ChatUserContract.View2 {

    companion object {
        /**
         * initData reads the same "account" extra back, so the key must match in both places.
         */
        fun createIntent(context: Context, account: String): Intent {
            val intent = Intent(context, ChatUserUI::class.java)
            intent.putExtra("account", account)
            return intent
        }
    }

    // Runs when the blacklist switch changes: on asks to blacklist, off asks to remove.
    // updateBlacklistSwitch detaches this listener while it sets the switch from code, so a
    // presenter result never reopens a dialog.
    private val blackListSwitchListener = object : IOSSwitchView.OnSwitchStateChangeListener {
        override fun onStateSwitched(isOn: Boolean) {
            if (isOn)
                showAddBlacklistDialog()
            else
                showRemoveBlacklistDialog()
        }
    }

    // On means refuse notifications, so NIM gets the negation: switching on calls
    // setMessageNotify(account, false). updateFriendViews attaches this listener only for friends.
    private val notifySwitchListener = object : IOSSwitchView.OnSwitchStateChangeListener {
        override fun onStateSwitched(isOn: Boolean) {
            NIMClient.getService(FriendService::class.java)
                .setMessageNotify(account, !isOn)
                .setCallback(RefreshNotifyCallback())
        }
    }

    // Peer account id, empty until initData reads it from the intent; every NIM and presenter call
    // here is keyed on it.
    private var account: String = ""
    // Set by updateFriendViews, true only when follow_status is 1; it gates the chat background
    // action.
    private var isFriend = false
    // Filled by updateUserDetail and used for the report screen and the toolbar title, while
    // detailInfo comes from showUserDetail and is only checked for big_vip.
    private var userInfo: UserDetailInfoResponse? = null
    private var detailInfo: UserDetailInfoResponse? = null
    // Becomes true once a new background is written to the friend extension; finishWithResult
    // reports it to the caller.
    private var chatBgUpdated = false

    // Null until the presenter calls setPresenter during initData.
    override fun getPresenter(): VoidCallback? = chatPresenter

    var chatPresenter: ChatUserContract.Presenter? = null
        private set

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_user_ui
    }

    override fun onBackPressed() {
        finishWithResult(false)
    }

    // A result is set only when something changed. For example, backing out after a background
    // update returns clear=false and updateChatBg=true, while a plain back press sets no result.
    private fun finishWithResult(clear: Boolean) {
        if (clear || chatBgUpdated) {
            val data = Intent().apply {
                putExtra("clear", clear)
                putExtra("updateChatBg", chatBgUpdated)
            }
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        val listener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llUserInfo -> {
                        startActivity(UserProfileActivity.createIntent(this@ChatUserUI, account))
                    }
                    R.id.llAlias -> {
                        showAliasEditor()
                    }
                    R.id.llChatBg -> {
                        // The chat background needs both friendship and a non-null big_vip on the
                        // detail from showUserDetail; if that detail has not arrived yet, the
                        // privilege toast is shown instead.
                        if (!isFriend) ToastUtils.showToastResId(R.string.not_supplied_with_nonfriend) else
                        {
                            val currentUserInfo =  detailInfo
                            if(currentUserInfo?.big_vip != null)
                            {
                                // The picker is anchored horizontally at the screen centre and
                                // vertically at half of the real screen height minus BarUtils.getStatusBarHeight().
                                val top = (DisplayUtils.getRealScreenHeight(this@ChatUserUI) - BarUtils.getStatusBarHeight()) / 2
                                // For example, a screen 1080 pixels wide gives left = 540.
                                val left = DisplayUtils.getScreenWidth(this@ChatUserUI) / 2
                                pickImage(true, left, top)
                            }
                            else{
                                ToastUtils.showToastResId(R.string.bigvip_privilege)
                            }

                        }
                    }
                    R.id.llReport -> {
                        // Nothing happens until updateUserDetail has stored userInfo. The
                        // nickname, avatar, charm, level and id are copied, with numbers turned
                        // into strings, into a RoomPlayerSerializable with room id "0".
                        userInfo?.apply {
                            val roomPlayerSerializable = RoomPlayerSerializable().apply {
                                roomId = "0"
                                playerNickName = nickname
                                playerAvatar = avatar
                                playerCharm = charm.toString()
                                playerLevel = level.toString()
                                playerId = id.toString()
                            }
                            startActivity(
                                ReportGameUserActivity.newIntent(
                                    this@ChatUserUI,
                                    roomPlayerSerializable,
                                    3
                                )
                            )
                        }
                    }
                    R.id.tvDelete -> {
                        // The presenter deletes the friend only after the right-hand button is
                        // pressed.
                        DialogUtils2.showDialogWithRightClick(
                            this@ChatUserUI,
                            resources.getString(R.string.delete_friend_dialog_content),
                            View.OnClickListener { chatPresenter?.deleteFriend(account) }
                        )
                    }
                    R.id.tvDeleteChatHistory -> {
                        DialogUtils2.showListenerDialog(this@ChatUserUI, getString(R.string.confirm_delete_contact_msgs), object : DialogButtonListener {
                            override fun onLeftClick(dialog: Dialog?, child: View?): Boolean = false

                            override fun onRightClick(dialog: Dialog?, child: View?): Boolean {
                                // Local history is cleared first, then server history, before the
                                // page closes with clear=true, so the caller is told that history
                                // was cleared.
                                NIMClient.getService(MsgService::class.java).clearChattingHistory(account, SessionTypeEnum.P2P, false)
                                NIMClient.getService(MsgService::class.java).clearServerHistory(account, SessionTypeEnum.P2P, true, "")
                                ToastUtils.showToastResId(R.string.has_clear)
                                finishWithResult(true)
                                return false
                            }
                        })
                    }
                }
            }
        }


        // One shared listener serves every row and dispatches on the view id.
        llUserInfo.setOnClickListener(listener)
        llAlias.setOnClickListener(listener)
        llAddBlack.setOnClickListener(listener)
        llReport.setOnClickListener(listener)
        tvDelete.setOnClickListener(listener)
        tvDeleteChatHistory.setOnClickListener(listener)
        llChatBg.setOnClickListener(listener)
        ClickUtils.applyPressedViewScale(tvDelete)
    }

    override fun showUserDetail(userInfo: UserDetailInfoResponse) {
        detailInfo = userInfo
    }

    // A null path is ignored; the uploaded file's URL comes back through showAvatarUrl.
    override fun onImageSelected(imagePath: String?, check: Boolean) {
        imagePath?.let {
            chatPresenter?.uploadFile(it)
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    // Saves the uploaded URL as the chat background under key chat_bg in the NIM friend extension,
    // then writes the whole map back as the EXTENSION field. Without a local friend record it only
    // shows a failure toast and saves nothing.
    override fun showAvatarUrl(fileUrl: String) {

        val friend = NIMClient.getService(FriendService::class.java).getFriendByAccount(account)
        if (friend == null) {
            ToastUtils.showToastResId(R.string.get_user_info_fail)
            return
        }
        // Starting from the existing extension keeps its other keys; a new map is used when the
        // friend has none.
        val ext: MutableMap<String, Any> = friend.extension ?: HashMap<String, Any>()
        ext["chat_bg"] = fileUrl
        val fields = hashMapOf<FriendFieldEnum, Any>(Pair(FriendFieldEnum.EXTENSION, ext))
        NIMClient.getService(FriendService::class.java).updateFriendFields(account, fields)
            .setCallback(object : RequestCallback<Void> {

                override fun onSuccess(result: Void?) {
                    ToastUtils.showToastResId(R.string.update_success)
                    // Only success marks the background as updated; failures are just logged, so
                    // the caller is not told about them.
                    chatBgUpdated = true
                }

                override fun onFailed(code: Int) {
                    LogUtils.e("updateFriendFields onFailed" + code)
                }

                override fun onException(exception: Throwable?) {
                    LogUtils.e("updateFriendFields onException" + exception?.message)
                }
            })
    }

    // Cancelling sets the switch back to on, because the user stays blacklisted. Confirming sends
    // value 0 for this account to the presenter, whose reply goes through showBlacklistResult.
    private fun showRemoveBlacklistDialog() {
        DialogUtils2.showListenerDialog(this, "确定要将当前用户移出黑名单吗？", object : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog?, child: View?): Boolean {
                showBlacklistResult(true, null)
                return false
            }

            override fun onRightClick(dialog: Dialog?, child: View?): Boolean {
                chatPresenter?.removeFromBlackList(BlackListBean().apply {
                    uid = account
                    value = 0
                })
                return false
            }
        })
    }

    // Mirrors the removal dialog: cancelling sets the switch back to off, and confirming sends
    // value 1.
    private fun showAddBlacklistDialog() {
        DialogUtils2.showListenerDialog(this, resources.getString(R.string.report_friend_dialog_content), object : DialogButtonListener {
            override fun onLeftClick(dialog: Dialog?, child: View?): Boolean {
                showBlacklistResult(false, null)
                return false
            }

            override fun onRightClick(dialog: Dialog?, child: View?): Boolean {
                chatPresenter?.addToBlackList(BlackListBean().apply {
                    uid = account
                    value = 1
                })
                return false
            }
        })
    }

    // Used both by presenter replies and by dialog cancels; a null msg shows no toast and only
    // syncs the switch.
    override fun showBlacklistResult(isBlacklisted: Boolean, msg: String?) {
        msg?.apply { showToast() }
        updateBlacklistSwitch(isBlacklisted)
    }

    // The listener is removed for the programmatic set and then reattached, so no dialog opens.
    private fun updateBlacklistSwitch(isBlacklisted: Boolean) {
        ssvBlackUser.setOnSwitchStateChangeListener(null)
        ssvBlackUser.setOn(isBlacklisted, true)
        ssvBlackUser.setOnSwitchStateChangeListener(blackListSwitchListener)
    }

    // Edits the NIM friend alias, limited to 10 characters, and allows an empty submission. The
    // current alias is prefilled, or an empty string when there is none.
    private fun showAliasEditor() {
        val alias = NimClientUtils.getFriendAlias(account)
        val config = FloatEditorConfig.Builder()
            .setHint("请输入备注名称")
            .setTitle("设置备注")
            .setInitialText(alias?:"")
            .setInputType(1)
            .setMaxLength(10)
            .setAllowEmptySubmit(true)
            .build()
        
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Newlines are stripped before saving, so "a\nb" becomes "ab".
                val finalContent = if (content.contains("\n")) {
                    content.replace("\n", "")
                } else {
                    content
                }
                NimClientUtils.setFriendAlias(account, finalContent, object : RequestCallback<Any> {
                    override fun onSuccess(result: Any?) {
                        ToastUtils.showToast("更新备注成功")
                        // The callback can arrive after the screen is gone, so the title is
                        // refreshed only while the activity is alive and tvAlias exists.
                        if (!isDestroyed && !isFinishing && tvAlias != null) {
                            updateToolbarTitle()
                        }
                    }

                    override fun onFailed(code: Int) {
                        ToastUtils.showToast("更新备注失败")
                    }

                    override fun onException(exception: Throwable?) {
                        ToastUtils.showToast("更新备注失败")
                    }
                })
            }
        })
    }

    // Shows the unfriended toast, then redraws the friend-only controls from the returned follow
    // item.
    override fun showFollowItem(followItem: FollowListItem) {
        ToastUtils.showToastResId(R.string.unfriended)
        updateFriendViews(followItem)
    }

    // The constructor result is discarded because the presenter registers itself through
    // setPresenter. It must run before the load calls, or chatPresenter is still null and each ?.
    // call is skipped.
    override fun initData() {
        ChatUserPresenter(this)
        account = intent.getStringExtra("account")
        chatPresenter?.loadUserInfo(account)
        chatPresenter?.loadCurrentUser()
        chatPresenter?.loadFollowItem(account)
        chatPresenter?.checkBlacklisted(account)
    }

    override fun updateFollowItem(followItem: FollowListItem) {
        updateFriendViews(followItem)
    }

    // follow_status 1 shows the friend-only rows and sets the notify switch to the inverse of
    // isNeedMessageNotify. Any other value hides them, but clearing chat history stays visible
    // either way.
    private fun updateFriendViews(followItem: FollowListItem) {
        if (followItem.follow_status == 1) {
            isFriend = true
            llAlias.visibility = View.VISIBLE
            llChatBg.visibility = View.VISIBLE
            tvAlias.visibility = View.VISIBLE
            vFriendDivider.visibility = View.VISIBLE
            tvDelete.visibility = View.VISIBLE
            tvDeleteChatHistory.visibility = View.VISIBLE
            val needMessageNotify = NIMClient.getService(FriendService::class.java).isNeedMessageNotify(account)
            ssvRefuseNotify.isOn = !needMessageNotify
            ssvRefuseNotify.setOnSwitchStateChangeListener(notifySwitchListener)
        } else {
            isFriend = false
            llAlias.visibility = View.GONE
            llChatBg.visibility = View.GONE
            tvAlias.visibility = View.INVISIBLE
            vFriendDivider.visibility = View.INVISIBLE
            tvDelete.visibility = View.GONE
            tvDeleteChatHistory.visibility = View.VISIBLE
        }
    }

    // Stores the detail for reporting and title use, then fills avatar, name, gender, age and
    // city.
    override fun updateUserDetail(userInfo: UserDetailInfoResponse) {
        this.userInfo = userInfo
        ImageLoader.loadCircleUrl(ivAvatar, userInfo.avatar)
        tvName.text = userInfo.nickname
        // Despite its name, this is the side length in pixels of the 17dp square gender icon.
        val compoundRightDrawable = DisplayUtils.dp2px(this, 17f)
        var drawableLeft: Drawable? = null
        // After ValueMapper, 1 gives the male icon and background and 2 the female ones. Any other
        // value clears the icon and keeps the current background.
        when (ValueMapper.mapValue(userInfo.gender)) {
            1 -> {
                drawableLeft = ContextCompat.getDrawable(this, R.drawable.ic_gender_male)
                drawableLeft?.setBounds(0, 0, compoundRightDrawable, compoundRightDrawable)
                tvGender.setBackgroundResource(R.drawable.bg_user_gender_male)

            }
            2 -> {
                drawableLeft = ContextCompat.getDrawable(this, R.drawable.ic_gender_female)
                drawableLeft?.setBounds(0, 0, compoundRightDrawable, compoundRightDrawable)
                tvGender.setBackgroundResource(R.drawable.bg_common_red)
            }
        }
        tvGender.setCompoundDrawables(drawableLeft, null, null, null)
        // An empty age or "0" shows nothing; "25" shows as "25" followed by two spaces.
        tvGender.text = if (TextUtils.isEmpty(userInfo.age) || "0" == userInfo.age) "" else "${userInfo.age}  "
        if (TextUtils.isEmpty(userInfo.city_name)) {
            tvLocation.visibility = View.INVISIBLE
        } else {
            tvLocation.visibility = View.VISIBLE
            tvLocation.text = userInfo.city_name
        }
        
        updateToolbarTitle()
    }
    
    // Uses the visibility of llAlias, set by updateFriendViews, as the friend test. With a
    // non-empty alias the title is the alias, otherwise the nickname; non-friends always see the
    // nickname and the alias label is hidden.
    private fun updateToolbarTitle() {
        if (llAlias.visibility == View.VISIBLE) {
            val alias = NimClientUtils.getFriendAlias(account)
            when {
                TextUtils.isEmpty(alias) -> {
                    tvAlias.text = "备注："
                    ctbToolbar.title = userInfo?.nickname
                }
                else -> {
                    tvAlias.text = "备注：$alias"
                    ctbToolbar.title = alias
                }
            }
        } else {
            ctbToolbar.title = userInfo?.nickname
            tvAlias.visibility = View.INVISIBLE
        }
    }

    // Called by ChatUserPresenter during initData; every later presenter call goes through this
    // reference.
    override fun setPresenter(presenter: ChatUserContract.Presenter) {
        this.chatPresenter = presenter
    }
}
