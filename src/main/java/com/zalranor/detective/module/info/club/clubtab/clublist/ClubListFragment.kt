/*
 * Shows one tab of clubs with pull-to-refresh and paging, backed by a ClubListContract presenter.
 * loadData reads the tab position, builds the adapter, wires row and button clicks and starts the
 * first refresh; refreshData and loadMoreData choose the presenter request by tab. Results come
 * back through showRefreshedClubs, appendClubs, onClubApplied or onError2. These update the
 * adapter, currentPage and the refresh layout.
 */
package com.zalranor.detective.module.info.club.clubtab.clublist

import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ClubApplyBean
import com.zalranor.detective.model.source.response.ClubListResponse
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_club_list.*

class ClubListFragment : BaseKtFragment(), ClubListContract.View2 {
    private var tabPosition = 0
    private var clubAdapter: ClubListAdapter? = null

    // Page number sent with load-more requests. It is reset to 0 before each refresh, set to 1
    // when a refreshed page arrives and raised by one for each non-empty appended page, so after a
    // refresh and two non-empty appends it is 3.
    private var currentPage = 0

    companion object Factory {
        /**
         * @param position 哪个tab
         */
        fun newInstance(position: Int): ClubListFragment {
            val fragment = ClubListFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        //RefreshLayout设置
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadMoreData()
            }

            override fun onRefresh(layout: RefreshLayout) {
                refreshData()
            }
        })
        rvClubs.addItemDecoration(DividerItemDecoration(myContext, LinearLayoutManager.VERTICAL,
                DisplayUtils.dp2px(myContext, 0.5f),
                myContext.resources.getColor(R.color.divider_color)))
    }

    fun getClubAdapter(): ClubListAdapter? {
        return clubAdapter
    }

    // Creates the presenter with this fragment as its view; the presenter field is filled only
    // through setPresenter. tabPosition must be read and the adapter bound before refreshData
    // runs, because the request and the result handling depend on both.
    override fun loadData() {
        ClubListPresenter(this)
        arguments?.apply {
            this@ClubListFragment.tabPosition = getInt("position", 0)
        }

        clubAdapter = ClubListAdapter(ArrayList())
        clubAdapter?.bindToRecyclerView(rvClubs)
        clubAdapter?.setOnItemClickListener(object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = getClubAdapter()!!
                // Skips a click whose position is past the adapter's item count before the item is
                // read.
                if (position < item.itemCount) {
                    startActivity(ClubDetailActivity.newIntent(this@ClubListFragment.activity, getClubAdapter()!!.getItem(position)!!.id))
                }
            }
        })

        clubAdapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                getClubAdapter()?.getItem(position)?.apply {
                    // A review value of 1 asks the user for an application message first; any
                    // other value applies at once with an empty description.
                    if (review == 1) {
                        showApplyDialog(id)
                    } else {
                        val clubApplyBean = ClubApplyBean()
                        clubApplyBean.club_id = id
                        clubApplyBean.description = ""
                        presenter?.applyToClub(clubApplyBean)
                    }
                }
            }

        })

        // Tab 0 gets this extra setup. Only tabs 1 and 2 have a load-more request in
        // loadMoreData.
        if (tabPosition == 0) {
            refreshLayout.setEnableLoadMore(false)
        }
        refreshData()
    }

    // Only a club still present in the adapter data is recorded and its row redrawn; an id with no
    // matching row is ignored.
    override fun onClubApplied(clubId: String) {
        clubAdapter?.data?.forEachIndexed { index, itemResponse ->
            if (itemResponse.id == clubId) {
                clubAdapter?.addAppliedClub(clubId)
                clubAdapter?.notifyItemChanged(index)
            }
        }
    }

    // The dialog takes up to 140 characters and allows empty submission, so the description sent
    // may be empty.
    private fun showApplyDialog(clubId: String) {
        val config = FloatEditorConfig.Builder()
                .setHint(getString(R.string.please_write_apply))
                .setTitle(getString(R.string.write_apply_info))
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setMaxLength(140)
                .setAllowEmptySubmit(true)
                .build()
        FloatEditorDialog.start(myContext, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                val clubApplyBean = ClubApplyBean()
                clubApplyBean.club_id = clubId
                clubApplyBean.description = content
                presenter?.applyToClub(clubApplyBean)
            }
        })
    }

    // Replaces all rows and sets currentPage to 1. The empty view is created only the first time
    // an empty list arrives while none is set.
    override fun showRefreshedClubs(list: List<ClubListResponse.ItemResponse>) {
        clubAdapter?.setNewData(list)
        currentPage = 1
        clubAdapter?.let {
            if (it.emptyViewCount == 0 && list.isEmpty()) {
                clubAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            }
        }

        // The refresh is finished only while one is running, so a load not started by a pull, such
        // as the first one from loadData, leaves the layout as it is.
        refreshLayout?.run {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(0)
                refreshLayout.checkLoadMore(list.size, pageSize)
            }
        }
    }

    // An empty page leaves currentPage unchanged and shows a no-more-data toast; a non-empty page
    // raises it by one, for example from 1 to 2. The rows are appended in either case.
    override fun appendClubs(list: List<ClubListResponse.ItemResponse>) {
        refreshLayout?.run {
            if (refreshLayout.isLoading()) {
                refreshLayout.finishLoadMore(0)
                refreshLayout.checkLoadMore(list.size, pageSize)
            }
        }
        if (list.isEmpty()) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.no_more_data))
        } else {
            currentPage += 1
        }

        clubAdapter?.addData(list)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // A failed request shows its message and ends whichever refresh or load-more is running.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        refreshLayout?.finishLoadOrRefresh()
    }

    private var presenter: ClubListContract.Presenter? = null
    override fun setPresenter(presenter: ClubListContract.Presenter?) {
        this.presenter = presenter
    }

    // Page size sent with every list request and passed to checkLoadMore along with the number of
    // clubs returned.
    private val pageSize = 20

    // Tab 0 asks for all clubs without a page number, tabs 1 and 2 start at page 0, and any other
    // position sends no request.
    fun refreshData() {
        currentPage = 0
        when (tabPosition) {
            0 -> presenter?.loadAllClubs(pageSize)
            1 -> presenter?.refreshSearchClubs(currentPage, pageSize)
            2 -> presenter?.refreshRecommendedClubs(currentPage, pageSize)
        }
    }

    // Tab 0 and any position other than 1 or 2 send nothing here.
    fun loadMoreData() {
        when (tabPosition) {
            1 -> presenter?.loadMoreSearchClubs(currentPage, pageSize)
            2 -> presenter?.loadMoreRecommendedClubs(currentPage, pageSize)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_club_list
    }
}
