/*
 * Lists a team's members with pull-to-refresh and load-more, in pages of 20. initData builds the
 * presenter, which hands itself back through onSuccess2. It then fetches the team, to learn
 * whether the current user is its creator, and requests the first page. Page results arrive
 * through showMembers or showMoreMembers, which advance pageIndex. The team's creator can
 * long-press a row to confirm removing that member, and onMemberRemoved then drops the matching
 * row locally. Tapping an avatar opens that member's profile.
 */
package com.zalranor.detective.module.info.playbookchat.teammember

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.RemoveTeamMemberBean
import com.zalranor.detective.model.source.response.TeamMemberRes
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import com.netease.nimlib.sdk.team.model.Team
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_team_members.*

/**
 * 队伍成员管理
 */
class TeamMemberActivity : BaseActivity(), TeamMemberContract.TeamMemberView {

    companion object {
        /**
         * neteaseTeamId comes before teamId in the parameters. Each is stored under its own key,
         * and initData reads them back from those keys.
         */
        fun createIntent(context: Context, neteaseTeamId: String, teamId: String): Intent {
            val intent = Intent(context, TeamMemberActivity::class.java)
            intent.putExtra("teamId", teamId)
            intent.putExtra("neteaseTeamId", neteaseTeamId)
            return intent
        }
    }

    // Null until onSuccess2 runs. Every presenter?. call before that does nothing.
    private var presenter: TeamMemberContract.TeamMemberPresenter? = null

    override fun getLayoutId(): Int = R.layout.activity_team_members

    // Counts the pages already received. It is reset to 0 by refresh and passed as the index of
    // the next request.
    private var pageIndex = 0
    var isOwner = false
    private val pageSize = 20
    var teamId = ""
    private var neteaseTeamId = ""
    val memberAdapter = MemberAdapter(ArrayList())

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun initView() {
        ctbToolbar.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View?) {
                onBackPressed()
            }
        })
        refreshLayout.setOnRefreshLoadMoreListener(
                object : OnRefreshLoadMoreListener {
                    override fun onLoadMore(refreshLayout: RefreshLayout?) {
                        requestNextPage()
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout?) {
                        requestFirstPage()
                    }
                }
        )
        // Load-more starts off. Each page's size is then checked against pageSize through
        // checkLoadMore.
        refreshLayout.setEnableLoadMore(false)
    }

    //重置并请求第一页数据
    private fun requestFirstPage() {
        pageIndex = 0
        presenter?.loadMembers(teamId, pageIndex, pageSize)
    }

    //请求下一页数据
    private fun requestNextPage() {
        // Does not reset pageIndex. The index was already advanced by the previous page's
        // callback.
        presenter?.loadMoreMembers(teamId, pageIndex, pageSize)
    }

    override fun initData() {
        // A missing extra falls back to an empty string, and the requests are still sent with it.
        teamId = intent.getStringExtra("teamId") ?: ""
        neteaseTeamId = intent.getStringExtra("neteaseTeamId") ?: ""
        // The result is not assigned here. presenter is set only when the new presenter calls back
        // through onSuccess2.
        TeamMemberPresenterImpl(this)
        // Requested before the first page. Until showTeam arrives, isOwner stays false and long
        // presses show no dialog.
        presenter?.fetchTeam(neteaseTeamId)
        memberAdapter.bindToRecyclerView(rvMembers)
        memberAdapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                when (view?.id) {
                    R.id.ivAvatar -> {
                        val item = memberAdapter.getItem(position)
                        item?.run {
                            // Opens the profile of the tapped member by uid. The null check skips
                            // positions with no item.
                            startActivity(UserProfileActivity.createIntent(this@TeamMemberActivity, item.uid))
                        }
                        return
                    }
                    else -> {
                    }
                }

            }
        })
        memberAdapter.setOnItemLongClickListener { _, _, position ->
            val item = memberAdapter.getItem(position)
            // Only the team's creator gets the removal dialog. The member's nickname is formatted
            // into the confirmation text.
            if (isOwner && item != null) {
                DialogUtils2.showListenerDialog(this, String.format(getString(R.string.confirm_remove_team_member), item.nickname), object : DialogButtonListener {
                    override fun onRightClick(dialog: Dialog?, view: View?): Boolean {
                        // The row is not removed here. It is dropped only when the presenter
                        // reports back through onMemberRemoved.
                        presenter?.removeMember(RemoveTeamMemberBean(teamId, item.uid))
                        return false
                    }

                    override fun onLeftClick(dialog: Dialog?, view: View?): Boolean = false

                })
            }
            // Marks the long press as handled in every case, including when no dialog is shown.
            true
        }
        // Loads page 0 with a size of 20 as soon as the screen is set up.
        requestFirstPage()
    }

    override fun onMemberRemoved(uid: String) {
        // Ends on the last index whose uid matches. For uids [a, b, a], removing a gives i = 2.
        // With no match, i stays -1 and the list is left as it was. Exceptions during the scan or
        // the removal are ignored.
        var i = -1
        try {
            memberAdapter.data.forEachIndexed { index, teamMemberItem ->
                if (teamMemberItem.uid == uid) {
                    i = index
                }
            }
            if (i >= 0) {
                memberAdapter.remove(i)
            }

        } catch (e: Exception) {
        }
    }

    override fun showTeam(team: Team) {
        // True only when the logged-in user's id equals the team's creator.
        isOwner = UserPreferences.getInstance().userId == team.creator
    }

    override fun showMembers(response: TeamMemberRes) {
        // Stops the refresh animation with no delay, and only when a refresh is actually running.
        if (refreshLayout.isRefreshing) {
            refreshLayout.finishRefresh(0)
        }
        // After the first page, pageIndex goes from 0 to 1, so the next load-more asks for index
        // 1.
        pageIndex++
        refreshLayout.checkLoadMore(response.items.size, pageSize)
        // Replaces the whole list, which is what a refresh needs.
        memberAdapter.setNewData(response.items)
    }

    override fun showMoreMembers(response: TeamMemberRes) {
        if (refreshLayout.isLoading) {
            refreshLayout.finishLoadMore(0)
        }
        pageIndex++
        refreshLayout.checkLoadMore(response.items.size, pageSize)
        // Appends the page to the rows already shown.
        memberAdapter.addData(response.items)
    }

    override fun onSuccess2(presenter: TeamMemberContract.TeamMemberPresenter?) {
        this.presenter = presenter
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // The error message is shown as a toast, and the message may be null.
        ToastUtils.showToast(exception?.message)
        refreshLayout.finishLoadOrRefresh()
    }
}
