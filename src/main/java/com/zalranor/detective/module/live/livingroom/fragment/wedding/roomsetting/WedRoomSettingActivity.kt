/*
 * Shows and edits a wedding room's settings: name, cover, background style, chat mute, and the MC,
 * maid and best man roles. initData creates the presenter, which hands itself back through
 * onSuccess2, then reads roomId and myRole from the intent built by createIntent and requests both
 * the room detail and the wedding info. Results arrive in showRoomDetail and showWeddingInfo,
 * which fill the views and keep the detail and the style change uri for later clicks. Edits go
 * back through the presenter, and each room update answers with a fresh detail that redraws the
 * page.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.IOSSwitchView
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse
import com.zalranor.detective.model.source.response.WeddingInfoRes
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.live.livingroom.fragment.wedding.roomsetting.updatewedrole.UpdateWedRoleActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.utils.refresh.showToast
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_wed_room_setting.*

/**
 * 婚礼房间设置
 */
class WedRoomSettingActivity : BasePhotoActivity(), WedRoomSettingContract.RoomSettingView {


    // initData reads these extras back under the same keys, so the key strings must match there.
    companion object {
        fun createIntent(context: Context, roomId: String, myRole: Int): Intent {
            return Intent(context, WedRoomSettingActivity::class.java).apply {
                putExtra("roomId", roomId)
                putExtra("myRole", myRole)
            }
        }
    }

    // Set only by onSuccess2, so it stays null until the presenter is constructed in initData;
    // every use goes through ?. and does nothing before then.
    var roomSettingPresenter: WedRoomSettingContract.RoomSettingPresenter? = null
        private set
    // Last detail from the server, used to prefill the name dialog.
    private var roomDetailResponse: LiveRoomDetailResponse? = null
    // Set when the style page is opened, so the wedding info is reloaded once on return.
    private var needRefresh = false
    // Filled from the wedding info; while it is null the style row does nothing.
    private var bgChangeUri: String? = null

    private var roomId: String = ""
    // Defaults to 1 when the extra is missing; 0 and 1 are the only values the click checks accept
    // for editing.
    private var myRole: Int = 1

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })

        // Every row except the cover checks myRole first: with 0 or 1 the action runs, and any
        // other value only shows a toast. The MC, maid and best man rows open
        // UpdateWedRoleActivity with 2, 3 and 4 respectively.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llRoomCover -> {
                        pickAvatar(true)
                    }
                    R.id.llRoomName -> {
                        if (myRole == 1 || myRole == 0) {
                            showRoomNameDialogFor(roomDetailResponse?.name
                                    ?: "")
                        } else {
                            ToastUtils.showToast(getString(R.string.has_refresh_room_name))
                        }

                    }
                    R.id.llRoomStyle -> {
                        if (myRole == 1 || myRole == 0) {
                            // If the wedding info has not arrived yet, the click is ignored and
                            // needRefresh stays false.
                            getBgChangeUri()?.let {
                                needRefresh = true
                                DeepLinkHandler().handleUri(it, this@WedRoomSettingActivity)
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.only_newer_can_set_style))
                        }

                    }
                    R.id.llSetMc -> {
                        if (myRole == 1 || myRole == 0) {
                            startActivity(UpdateWedRoleActivity.createIntent(roomId, 2, this@WedRoomSettingActivity))
                        } else {
                            ToastUtils.showToast(getString(R.string.only_newer_can_set_mc))
                        }

                    }
                    R.id.llSetMaid -> {
                        if (myRole == 1 || myRole == 0) {
                            startActivity(UpdateWedRoleActivity.createIntent(roomId, 3, this@WedRoomSettingActivity))
                        } else {
                            ToastUtils.showToast(getString(R.string.only_newer_can_set_maid))
                        }

                    }
                    R.id.llSetBestman -> {
                        if (myRole == 1 || myRole == 0) {
                            startActivity(UpdateWedRoleActivity.createIntent(roomId, 4, this@WedRoomSettingActivity))
                        } else {
                            ToastUtils.showToast(getString(R.string.only_newer_can_set_bestman))
                        }
                    }
                }
            }
        }

        llRoomName.setOnClickListener(clickListener)
        llRoomStyle.setOnClickListener(clickListener)
        llSetMc.setOnClickListener(clickListener)
        llSetMaid.setOnClickListener(clickListener)
        llSetBestman.setOnClickListener(clickListener)
        llRoomCover.setOnClickListener(clickListener)
    }

    // The dialog starts with the current name, or with empty text if no detail has loaded, and
    // accepts at most 32 characters. On submit, only the name is set and flagged as modified
    // before it is sent.
    private fun showRoomNameDialogFor(name: String) {
        val config = FloatEditorConfig.Builder()
                .setTitleRes(R.string.room_name)
                .setHintRes(R.string.Please_enter_room_name)
                .setSubmitTextRes(R.string.affirm)
                .setMaxLength(32)
                .setInitialText(name)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                val bean = LiveUpdateRoomBean()
                bean.name = content
                bean.isName_modified = true
                updateRoom(bean)
            }
        })
    }

    // A null uri sends nothing; otherwise the chosen path goes into the cover upload chain.
    override fun onImageSelected(uri: String?, original: Boolean) {
        if (uri != null)
            roomSettingPresenter?.uploadRoomCover(uri, roomId)
    }

    // Returning from the style page reloads the wedding info, so the style name and change uri
    // follow the new choice. The flag is cleared first, so later restarts do not reload.
    override fun onRestart() {
        super.onRestart()
        if (needRefresh) {
            needRefresh = false
            roomSettingPresenter?.loadWeddingInfo(roomId)
        }
    }

    private fun updateRoom(bean: LiveUpdateRoomBean) {
        roomSettingPresenter?.updateRoomInfo(roomId, bean)
    }

    // The presenter must be created before the loads below, because its constructor is what sets
    // roomSettingPresenter; roomId is read before the requests so they carry the intent's id.
    override fun initData() {
        RoomSettingPresenterImpl(this)
        roomId = intent.getStringExtra("roomId") ?: ""
        myRole = intent.getIntExtra("myRole", 1)
        roomSettingPresenter?.loadRoomDetail(roomId)
        roomSettingPresenter?.loadWeddingInfo(roomId)
    }

    fun getBgChangeUri(): String? {

        return bgChangeUri
    }

    override fun showWeddingInfo(response: WeddingInfoRes) {
        tvRoomStyle.text = response.bg_info.name
        bgChangeUri = response.bg_change_uri
    }

    override fun showRoomDetail(response: LiveRoomDetailResponse) {
        roomDetailResponse = response
        tvRoomName.text = response.name
        // This only syncs the mute switch with the server state.
        showMuteState(response.isMute_user_chat)
        ImageLoader.loadUrl(ivRoomCover, response.cover_img_url)
    }

    override fun onUpdateSuccess() {
        ToastUtils.showToastResId(R.string.update_successfully)
    }

    // The listener is removed while setOn runs, so setting the switch to the server state cannot
    // reach muteSwitchListener and send a request; it is attached again afterwards.
    private fun showMuteState(isMute: Boolean) {
        svRoomChat.setOnSwitchStateChangeListener(null)
        svRoomChat.setOn(isMute)
        svRoomChat.setOnSwitchStateChangeListener(muteSwitchListener)
    }

    // Only user changes reach this, since showMuteState detaches it while it sets the switch; each
    // change sends the new state at once.
    private var muteSwitchListener = object : IOSSwitchView.OnSwitchStateChangeListener {
        override fun onStateSwitched(isOn: Boolean) {
            roomSettingPresenter?.updateRoomMute(roomId, UpdateRoomMuteBean(isOn))
        }
    }

    override fun onSuccess2(presenter: WedRoomSettingContract.RoomSettingPresenter?) {
        this.roomSettingPresenter = presenter
    }

    // Returns the presenter as a VoidCallback; its dispose disposes every pending request.
    override fun getPresenter(): VoidCallback? {
        return roomSettingPresenter
    }

    // Shows the failure message as a toast.
    override fun onError2(e: ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int = R.layout.activity_wed_room_setting
}
