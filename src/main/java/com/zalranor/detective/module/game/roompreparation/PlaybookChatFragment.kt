/*
 * Hosts a team chat for room preparation in a child container and tracks the Team that the chat
 * belongs to. openTeamChat puts a configured TeamMessageFragment into fl_container and then
 * resolves the team through loadTeam, which takes it from the cache or fetches it. Each resolved
 * or updated team goes through setTeam, so the field and the message fragment stay in step. A
 * team-data observer, registered in initView and removed in onDestroyView, refreshes the held team
 * when it changes and shows a toast when it is removed.
 */
package com.zalranor.detective.module.game.roompreparation

import com.zalranor.detective.base.VoidCallback
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.FragmentUtils
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseFragment
import com.zalranor.detective.base.BasePresenter
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.SimpleCallback
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment
import com.netease.nim.uikit.impl.customization.DefaultTeamSessionCustomization
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.model.Team

open class PlaybookChatFragment : BaseFragment() {
    companion object {
        fun newInstance(): PlaybookChatFragment {
            return PlaybookChatFragment()
        }
    }

    fun registerObserver() {
        registerTeamObserver(true)
    }

    private var teamMessageFragment: TeamMessageFragment? = null
    private var team: Team? = null

    private val teamDataObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: MutableList<Team>?) {
            val teamId = team?.id
            teams?.forEach {
                // Updates for teams other than the one held are ignored.
                if (it.id == teamId) {
                    setTeam(it)
                    // forEach is inline, so this return leaves onUpdateTeams itself after the
                    // first match.
                    return
                }
            }
        }

        override fun onRemoveTeam(removeTeam: Team?) {
            val teamId = team?.id
            // The emptiness check means no toast is shown while no team is held yet.
            if (removeTeam != null && !TextUtils.isEmpty(teamId) && removeTeam.id == teamId) {
                ToastUtils.showToast("您已被移除了群组")
            }
        }
    }

    /**
     * Becomes true as soon as openTeamChat runs, even before the team has loaded.
     */
    open fun hasChat() = team != null || teamMessageFragment != null

    open fun openTeamChat(teamId: String) {
        val bundle = Bundle().apply {
            putSerializable("type", SessionTypeEnum.Team)
            putString("account", teamId)
            putBoolean("clear_action", true)
            putBoolean("same_side", true)
            putBoolean("remove_bg", true)
            putBoolean("text_audio_show", false)
            putSerializable(
                "customization",
                DefaultTeamSessionCustomization()
            )
        }
        // replace swaps out any earlier chat in fl_container. The field is set before loadTeam so
        // that setTeam can pass the team on to this new fragment.
        teamMessageFragment = TeamMessageFragment().apply { arguments = bundle }
            .also { FragmentUtils.replace(childFragmentManager, it, R.id.fl_container) }
        loadTeam(teamId)

    }

    fun loadTeam(teamId: String) {
        // A cached team is applied at once. Otherwise the fetch result arrives later through the
        // callback, and a failed or null result leaves team unchanged and shows a toast.
        val team = NimUIKit.getTeamProvider().getTeamById(teamId)
        if (team != null) setTeam(team)
        else {
            NimUIKit.getTeamProvider().fetchTeamById(
                teamId,
                object : SimpleCallback<Team> {
                    override fun onResult(success: Boolean, result: Team?, code: Int) {
                        if (success && result != null) setTeam(result)
                        else {
                            ToastUtils.showToast("获取约本群组消息失败")
                        }
                    }
                })
        }
    }

    fun getTeam(): Team? = team

    fun setTeam(team: Team) {
        this.team = team
        teamMessageFragment?.setTeam(team)
    }

    fun registerTeamObserver(register: Boolean) {
        // The same observer instance is passed for both calls, so the false call in onDestroyView
        // removes exactly what initView added.
        NimUIKit.getTeamChangedObservable()
            .registerTeamDataChangedObserver(teamDataObserver, register)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        registerTeamObserver(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playbook_chat
    }

    override fun getPresenter(): VoidCallback? {
        return null
    }

    override fun initView(view: View) {
        registerObserver()
    }
}
