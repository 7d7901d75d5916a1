/*
 * Lists teams in pages of 20 with pull-to-refresh and load-more, and lets the user invite each
 * team once. loadData creates the presenter, which hands itself back through onSuccess2 before
 * requestFirstPage runs. Refresh results replace the list through showTeams, and load-more results
 * extend it through appendTeams, each moving page forward. An invite click marks the id in the
 * adapter and forwards it through listener.
 */
package com.zalranor.detective.module.game.roompreparation.invite.team

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.GroupTeamItem
import com.zalranor.detective.module.game.roompreparation.invite.ShareInviter
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_team_invite.*

/**
 * 邀请队伍界面
 */
class TeamInviteFragment : BaseKtFragment(), TeamInviteContract.View2 {

    // Next page number to request: showTeams sets it to 1 and each appendTeams adds one, so after
    // a refresh and two load-mores it is 3.
    private var page = 0
    private val pageSize = 20

    companion object {
        fun newInstance() = TeamInviteFragment()
    }

    private var presenter: TeamInviteContract.Presenter? = null
    private var adapter: TeamInviteAdapter? = null

    var listener: ShareInviter? = null

    override fun getLayoutId() = R.layout.fragment_team_invite

    override fun initView() {
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                requestNextPage()
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                requestFirstPage()
            }

        })
        // Load-more starts off; whether it is later enabled is left to checkLoadMore, which gets
        // each result count and pageSize.
        refreshLayout.setEnableLoadMore(false)
    }

    private fun requestFirstPage() {
        page = 0
        presenter?.requestRefresh(page, pageSize)
    }

    private fun requestNextPage() {
        presenter?.requestLoadMore(page, pageSize)
    }

    override fun loadData() {
        // The constructor calls onSuccess2(this) in its init block, so presenter is already set
        // when requestFirstPage runs below.
        TeamInvitePresenter(this)
        val list = arrayListOf<GroupTeamItem>()
        adapter = TeamInviteAdapter(list)
        adapter?.bindToRecyclerView(rvTeams)
        adapter?.let {
            it.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // The id is recorded before notifyItemChanged so the rebind draws the invited
                    // style and drops the button listener.
                    it.getItem(position)?.run {
                        it.invitedIds.add(this.id)
                        it.notifyItemChanged(position)
                        // The invite call receives 7 together with the team id.
                        listener?.invite(7, id)
                    }
                }
            }
        }

        requestFirstPage()
    }

    override fun showTeams(teams: List<GroupTeamItem>) {
        refreshLayout.apply {
            if (this.isRefreshing()) this.finishRefresh(0)
            checkLoadMore(teams.size, pageSize)
        }
        // A fresh first page resets the counter, so the next load-more asks for page 1.
        page = 1
        adapter?.setNewData(teams)
    }

    override fun appendTeams(teams: List<GroupTeamItem>) {
        refreshLayout.apply {
            if (this.isLoading()) this.finishLoadMore(0)
            checkLoadMore(teams.size, pageSize)
        }

        page++
        adapter?.addData(teams)
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun onSuccess2(presenter: TeamInviteContract.Presenter?) {
        this.presenter = presenter
    }

    // Errors from either request stop whichever indicator is running; page is left unchanged, so
    // the next pull retries the same page.
    override fun onError2(exception: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(exception?.message)
        refreshLayout?.apply {
            if (this.isRefreshing()) this.finishRefresh(0)
            if (this.isLoading()) this.finishLoadMore(0)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
