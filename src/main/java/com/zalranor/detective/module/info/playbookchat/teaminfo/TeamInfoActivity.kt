/*
 * Shows one chat team, with its name, avatar, member count and members, and lets the user invite,
 * rename, change the avatar, toggle mute and leave or dissolve the team. initData creates
 * TeamInfoPresenterImpl and calls loadTeam through presenter, which only setPresenter assigns.
 * showTeam stores the team, decides ownership and reads serverTeamId from the team's extServer
 * JSON. It then triggers loadTeamOptions and loadMembers, whose answers come back in showOptions
 * and showMembers. Calls to the presenter use serverTeamId, while the NIM SDK calls use
 * neteaseTeamId. Screens opened for a result report back in onActivityResult under request codes
 * 137 and 138.
 */
package com.zalranor.detective.module.info.playbookchat.teaminfo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.ClickUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.a.StringHolder
import com.velvivik.base.utils.EventBusUtils
import com.velvivik.base.utils.ToastUtils
import com.velvivik.base.view.IOSSwitchView
import com.google.gson.Gson
import com.zalranor.detective.R
import com.zalranor.detective.base.BasePhotoActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.InviteTeamMemberBean
import com.zalranor.detective.model.source.bean.TeamEditBean
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.model.source.response.TeamOption
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.playbookchat.teammember.TeamMemberActivity
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nim.uikit.netease_extension.bean.TeamServerExtBean
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import kotlinx.android.synthetic.main.activity_team_info.*

class TeamInfoActivity : BasePhotoActivity(), TeamInfoContract.TeamInfoView {
    private var presenter: TeamInfoContract.TeamInfoPresenter? = null
    // True only when the team's creator equals the logged-in user id, as set in showTeam. It gates
    // the avatar picker and the exit wording.
    private var owner = false
    //群信息
    private var team: Team? = null
    //网易id
    var neteaseTeamId = ""
    //服务器id
    var serverTeamId: String = ""
    // Starts empty and is bound to rvMember in initData. Its content is replaced by showMembers.
    private val memberAdapter = TeamMemberAdapter(mutableListOf())

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            // The toolbar's back action goes through onBackPressed, so it behaves like the system
            // back key.
            override fun onBack(view: View) {
                onBackPressed()
            }

        })
        tvViewMember.setOnClickListener(clickListener)
        ClickUtils.applyPressedViewScale(tvViewMember)
    }

    override fun initData() {
        TeamInfoPresenterImpl(this)
        // Falls back to an empty string when the extra is missing, and loadTeam is still called
        // with it.
        neteaseTeamId = intent.getStringExtra("neteaseTeamId") ?: ""
        presenter?.loadTeam(neteaseTeamId)
        memberAdapter.bindToRecyclerView(rvMember)
    }

    override fun onImageSelected(path: String?, isCrop: Boolean) {
        // A null or empty path means nothing usable was picked, so nothing is uploaded.
        if (path.isNullOrEmpty()) return
        presenter?.uploadAvatar(path)
    }

    override fun isSupportedImage(url: String) {
        // Called with the uploaded url, which is passed as the second TeamEditBean argument. The
        // name slot stays null, so only the image changes.
        presenter?.updateTeam(TeamEditBean(serverTeamId, url, null, null))
    }

    override fun onUploadFailed() {
        ToastUtils.showToastResId(R.string.upload_pic_failed)
    }

    override fun showMembers(teamMemberRes: TeamMemberRes) {
        // Hands the new items to the adapter as a diff, rather than resetting the list.
        memberAdapter.setNewDiffData(TeamMemberDiff(teamMemberRes.items))
    }

    override fun onTeamExited(neteaseTeamId: String) {

        // Subscribers receive the NetEase team id. The team's recent-contact session is deleted
        // before the screen closes.
        EventBusUtils.post(StringHolder(neteaseTeamId))
        NIMClient.getService(MsgService::class.java).deleteRecentContact2(neteaseTeamId, SessionTypeEnum.Team)
        finish()
    }

    override fun onTeamEdited(bean: TeamEditBean) {
        // Only non-null fields are applied, so a rename leaves the avatar as it is, and the
        // reverse.
        bean.name?.let {
            tvTeamName.text = it
        }
        bean.image?.let {
            ImageLoader.loadCircleUrl(ivTeamAvatar, it)
        }
    }

    override fun showOptions(teamOption: TeamOption) {
        //不足最大人数，显示邀请入口
        team?.run {
            if (memberCount < teamOption.max_num) {
                if (memberAdapter.footerLayoutCount == 0) {
                    memberAdapter.setFooterViewAsFlow(true)
                    val view = LayoutInflater.from(this@TeamInfoActivity).inflate(R.layout.foot_team_member, null)
                    view.setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(view: View?) {
                            // Request code 138 brings the picked contact back to onActivityResult,
                            // which sends the invite.
                            startActivityForResult(ContactListActivity.newIntent(this@TeamInfoActivity, "teamInfo"), 138)
                        }
                    })
                    // An index of -1 appends the footer after any existing footers.
                    memberAdapter.addFooterView(view, -1, LinearLayout.HORIZONTAL)
                }
            } else {
                if (memberAdapter.footerLayoutCount > 0) {
                    memberAdapter.removeAllFooterView()
                }
            }
        }
    }

    fun isOwner(): Boolean {
        return owner
    }

    override fun showTeam(team: Team) {
        this.team = team
        // team is assigned before this call, so showOptions can read memberCount when the options
        // arrive.
        presenter?.loadTeamOptions()
        tvMemberCapacity.text = String.format(getString(R.string.team_member_count), team.memberCount)
        var creator: String = team.creator
        //是否是群主
        if (creator == UserPreferences.getInstance().userId) {
            owner = true
            tvExit.text = getString(R.string.dissolved_my_team)
            // Only the owner gets the tap handler on the name row that opens the rename editor.
            llTeamName.setOnClickListener(clickListener)
        } else {
            owner = false
            tvExit.text = getString(R.string.exit_my_team)
        }
        ImageLoader.loadCircleUrl(ivTeamAvatar, team.icon)

        ivTeamAvatar.setOnClickListener(clickListener)
        tvTeamName.text = team.name
        tvExit.setOnClickListener(clickListener)
        val gson = Gson()
        // If the JSON yields nothing or team_id is empty, serverTeamId keeps its previous value
        // and members are not loaded.
        val teamServerExtBean = gson.fromJson(team.extServer, TeamServerExtBean::class.java)
        if (teamServerExtBean != null && !TextUtils.isEmpty(teamServerExtBean.team_id)) {
            teamServerExtBean.team_id!!.let {
                serverTeamId = it
            }
            presenter?.loadMembers(serverTeamId)
        }
        // The listener is detached while isOn is set from the team, so showing the current state
        // does not send a muteTeam request. It is reattached afterwards.
        svNotify.setOnSwitchStateChangeListener(null)
        // Switch on means the team is muted; any other notify type shows the switch off.
        svNotify.isOn = team.messageNotifyType == TeamMessageNotifyTypeEnum.Mute
        svNotify.setOnSwitchStateChangeListener(object : IOSSwitchView.OnSwitchStateChangeListener {
            override fun onStateSwitched(isOn: Boolean) {
                val type = if (isOn) {
                    TeamMessageNotifyTypeEnum.Mute
                } else {
                    TeamMessageNotifyTypeEnum.All
                }

                // The switch state goes to TeamMuteCallback so the success toast matches the
                // direction of the change.
                NIMClient.getService(TeamService::class.java).muteTeam(neteaseTeamId, type).setCallback(TeamMuteCallback(isOn))
            }
        })
    }

    override fun setPresenter(presenter: TeamInfoContract.TeamInfoPresenter) {
        this.presenter = presenter
    }

    override fun onInviteSuccess() {
        ToastUtils.showToastResId(R.string.has_send_team_invite)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 137 comes from the member screen. Members and the team are reloaded whatever
        // resultCode is, since membership may have changed there.
        if (requestCode == 137) {
            presenter?.loadMembers(serverTeamId)

            presenter?.loadTeam(neteaseTeamId)
        } else if (requestCode == 138) {
            // Code 138 comes from the contact list. An invite goes out only on RESULT_OK with a
            // non-null user_id.
            if (resultCode == Activity.RESULT_OK && data != null) {
                var userId = data.getStringExtra("user_id")
                userId?.let {
                    presenter?.inviteMembers(InviteTeamMemberBean(serverTeamId, it, null))
                }
            }
        }
    }

    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_team_info
    }

    /**
     * 页面点击侦听
     */
    private val clickListener: OnNoDoubleClickListener2 = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            // A single listener serves several views, so the view id selects the action. A null
            // view matches no branch.
            when (view?.id) {
                R.id.tvViewMember -> {
                    startActivityForResult(TeamMemberActivity.createIntent(this@TeamInfoActivity, neteaseTeamId, serverTeamId), 137)
                }
                R.id.ivTeamAvatar -> {
                    // Only the owner can start the picker. The chosen image comes back through
                    // onImageSelected.
                    if (isOwner()) {
                        pickImage(true, 512, 512)
                    }
                }
                R.id.tvExit -> {
                    // The confirmation text depends on ownership, and the team name falls back to
                    // an empty string if no team is loaded yet.
                    val message = if (isOwner()) {
                        String.format(getString(R.string.confirm_dissolution_team), team?.name
                                ?: "")
                    } else {
                        String.format(getString(R.string.confirm_exit_team), team?.name
                                ?: "")
                    }
                    com.zalranor.detective.utils.DialogUtils2.showListenerDialog(this@TeamInfoActivity, message, object : DialogButtonListener {
                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                            // Both ids go to exitTeam, and the team id falls back to an empty
                            // string when team is null. Success returns through onTeamExited.
                            presenter?.exitTeam(serverTeamId, team?.id ?: "")
                            return false
                        }

                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                            return false
                        }
                    })
                }
                R.id.llTeamName -> {
                    // The editor is set not to allow an empty submit. The entered text is sent as
                    // the third TeamEditBean argument, with the image slot left null.
                    val config = FloatEditorConfig.Builder()
                            .setTitle(getString(R.string.team_settings_name))
                            .setHintRes(R.string.please_input_your_team_name)
                            .setSubmitTextRes(R.string.confirm)
                            .setAllowEmptySubmit(false)
                            .build()
                    FloatEditorDialog.start(this@TeamInfoActivity, config, object : FloatEditorCallback {
                        override fun onSubmit(content: String) {
                            presenter?.updateTeam(TeamEditBean(serverTeamId, null, content, null))
                        }

                    })

                }
            }
        }
    }

    companion object {
        /**
         * Puts in the only extra that initData reads.
         */
        fun createIntent(context: Context, neteaseTeamId: String): Intent {
            val intent = Intent(context, TeamInfoActivity::class.java).apply {
                putExtra("neteaseTeamId", neteaseTeamId)
            }
            return intent
        }
    }

}
