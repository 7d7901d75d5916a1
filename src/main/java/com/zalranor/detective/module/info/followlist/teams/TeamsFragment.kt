/*
 * Lists the user's teams, opens a chat when a row is tapped and asks to leave when it is
 * long-pressed. loadData builds the presenter, which hands itself back through onSuccess2, starts
 * a load and sets up the adapter and its listeners. Results come back through showTeams, which
 * diffs them into the list. A team observer, registered at the end of loadData and unregistered in
 * onDestroy, reloads the whole list whenever the chat SDK reports updated or removed teams.
 */
package com.zalranor.detective.module.info.followlist.teams

import android.app.Dialog
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ExitTeamBean
import com.zalranor.detective.module.info.fanclub.fanclubchat.FanClubChatActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean
import com.netease.nimlib.sdk.team.model.Team
import kotlinx.android.synthetic.main.fragment_teams.*
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class TeamsFragment : BaseKtFragment(), TeamsContract.View2 {


    companion object Factory {
        fun newInstance(): TeamsFragment {
            return TeamsFragment()
        }
    }

    /**
     * Set only through onSuccess2; the null-safe calls cover the time before TeamsPresenter is
     * built in loadData.
     */
    private var presenter: TeamsContract.Presenter? = null
    /**
     * Assigned in loadData and read by the click handlers and by showTeams, so each of them uses
     * null-safe calls.
     */
    var adapter: TeamListAdapter? = null
    override fun getLayoutId(): Int = R.layout.fragment_teams

    override fun initView() {
        // Adds a vertical overscroll bounce to the team list.
        OverScrollDecoratorHelper.setUpOverScroll(rvTeams, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
    }

    /**
     * Both callbacks ignore which teams changed and reload the full list from the presenter.
     */
    private val teamObserver: TeamDataChangedObserver = object : TeamDataChangedObserver {
        override fun onUpdateTeams(teams: List<Team>) {
            presenter?.loadTeams()
        }

        override fun onRemoveTeam(team: Team) {
            presenter?.loadTeams()
        }
    }

    private fun registerTeamObserver(register: Boolean) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, register)
    }

    override fun loadData() {
        // The presenter constructor calls onSuccess2(this), so presenter is non-null from here
        // on; the load must come after this line.
        TeamsPresenter(this)
        presenter?.loadTeams()

        // Starts empty; rows arrive later through showTeams.
        val adapter = TeamListAdapter(listOf())

        adapter.bindToRecyclerView(rvTeams)
        this.adapter = adapter
        this.adapter?.onItemClickListener = object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reads the row from the fragment's typed adapter field rather than the callback's
                // untyped parameter, so it gets a TeamItem.
                val item = this@TeamsFragment.adapter?.getItem(position)
                if (item != null) {
                    // Group teams open the SDK team session. Other teams open the fan-club chat,
                    // with an empty club id when the extension has none.
                    if (item.extra.isGroupTeam) {
                        NimUIKit.startTeamSession(myContext, item.team.id)
                    } else {
                        startActivity(FanClubChatActivity.newIntent(myContext, item.team.id, item.extra.club_id
                                ?: ""))
                    }

                }
            }
        }
        this.adapter?.onItemLongClickListener = object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int): Boolean {
                this@TeamsFragment.adapter?.getItem(position)?.let {
                    if (it.extra.isGroupTeam) {
                        // The user counts as the owner when their id equals the team creator. That
                        // only switches the prompt text from leaving to dissolving; both prompts
                        // confirm the same quitTeam call.
                        val isMaster = UserPreferences.getInstance().userId == it.team.creator

                        val message = if (isMaster) {
                            String.format(getString(R.string.confirm_dissolution_team), it.team.name)
                        } else {
                            String.format(getString(R.string.confirm_exit_team), it.team.name)
                        }
                        DialogUtils2.showTwoTextDialog(myContext, message, getString(R.string.cancel), getString(R.string.confirm), object : DialogButtonListener {
                            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                return false
                            }

                            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                // The exit request carries the extension's team_id, or an empty
                                // string when it is missing, while the SDK team id is passed
                                // separately.
                                presenter?.quitTeam(ExitTeamBean(it.extra.team_id
                                        ?: ""), it.team.id)
                                return false
                            }

                        })
                    } else {
                        DialogUtils2.showListenerDialog(myContext, getString(R.string.whether_quit_current_houyuantuan), object : DialogButtonListener {
                            override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                return false
                            }

                            override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                val bean = FanClubExitBean()
                                // A missing club_id becomes an empty string in the exit request.
                                bean.club_id = it.extra.club_id ?: ""
                                presenter?.quitFanClub(bean)
                                return false
                            }

                        })
                    }
                }
                // Reports the long press as handled, even when no item is at that position.
                return true
            }
        }
        // Registered last, after the presenter exists, so reloads triggered by the observer have a
        // presenter to call.
        registerTeamObserver(true)
    }


    override fun showQuitSuccess() {
        ToastUtils.showToastResId(R.string.quit_team_success)
    }

    override fun showTeams(list: List<TeamItem>) {
        // An empty list also installs the empty-state view. The diff below still runs, so any old
        // rows are removed.
        if (list.isEmpty()) {

            (adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext)))
        }
        // Diffing keeps unchanged rows in place; a kept id whose name or icon changed is redrawn.
        adapter?.setNewDiffData(TeamChangeDiff(list))
    }

    /**
     * Exposes the presenter as a VoidCallback; it returns null until onSuccess2 has run.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Called from the TeamsPresenter constructor; this is the only place the fragment gets its
     * presenter.
     */
    override fun onSuccess2(p: TeamsContract.Presenter?) {
        presenter = p
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops SDK team changes from triggering reloads through this fragment after it is
        // destroyed.
        registerTeamObserver(false)
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Shows the API error message. A null error passes a null message to the toast.
        ToastUtils.showToast(error?.message)
    }

}
