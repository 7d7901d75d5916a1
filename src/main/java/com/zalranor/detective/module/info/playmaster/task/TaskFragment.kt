/*
 * Shows the weekly task list with pull-to-refresh and paging, fetching pages through the presenter
 * and rendering them in TasksAdapter. loadData creates the presenter, which registers itself via
 * onSuccess2, then builds the adapter and requests page 0. Each showTasks call advances the page
 * counter, replacing the list for the first page and appending later pages. The score line gains a
 * limit notice once got_score reaches max_score, and that flag goes to the adapter before rows
 * bind. Tapping an unfinished task opens its link and marks a reload for the next start.
 */
package com.zalranor.detective.module.info.playmaster.task

import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.response.MasterTaskItem
import com.zalranor.detective.model.source.response.MasterTaskResponse
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.refresh.checkLoadMore
import com.zalranor.detective.utils.refresh.finishLoadOrRefresh
import com.zalranor.detective.view.CommonPPW
import com.zalranor.detective.view.DividerItemDecoration
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_play_master_tasks.*

class TaskFragment : BaseKtFragment(), TaskContract.View2 {


    companion object {
        fun newInstance() = TaskFragment()
    }


    // Page index sent to the presenter; reset to 0 on reload and advanced by one after each
    // successful response.
    private var page: Int = 0
    private var pageSize: Int = 20
    private var adapter: TasksAdapter? = null
    private var presenter: TaskContract.Presenter? = null

    // Set when a task's link is opened; onStart then reloads page 0 once, so progress made
    // elsewhere shows up.
    private var pendingRefresh: Boolean = false

    override fun getPresenter() = presenter


    override fun getLayoutId() = R.layout.fragment_play_master_tasks

    override fun initView() {
        // first callback loads the next page, second reloads from the start
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadNextPage()
            }

            override fun onRefresh(layout: RefreshLayout) {
                reloadFirstPage()
            }

        })
        rvTasks.setHasFixedSize(true)
        rvTasks.addItemDecoration(DividerItemDecoration(myContext, 1, DisplayUtils.dp2px(myContext, 0.5f), Color.parseColor("#26F1F3F5")))
    }

    private fun reloadFirstPage() {
        page = 0
        presenter?.loadTasks(page, pageSize)
    }

    private fun loadNextPage() {
        presenter?.loadTasks(page, pageSize)
    }


    override fun onStart() {
        super.onStart()
        // Checks isAdded and the layout so the reload runs only while the view exists; the flag is
        // cleared first, so it fires once for each link opened.
        if (pendingRefresh && isAdded && refreshLayout != null) {
            pendingRefresh = false
            reloadFirstPage()
        }
    }

    override fun showTasks(masterTaskResponse: MasterTaskResponse) {
        // Ends the refresh or load-more animation only if one is running.
        refreshLayout.finishLoadOrRefresh()
        // Advances after each response, so a following load-more request asks for the next page.
        page++

        tvWeekInfo.text = String.format(StringHelper.getResourceString(R.string.week_code),
                masterTaskResponse.week_title, masterTaskResponse.score.got_score, masterTaskResponse.score.max_score)

        // Equal counts as reached: got_score 50 with max_score 50 shows the notice and sets the
        // adapter flag.
        val maxLimitReached = masterTaskResponse.score.got_score >= masterTaskResponse.score.max_score
        if (maxLimitReached) {
            tvWeekInfo.append(StringHelper.applySpan("    ${getString(R.string.has_reach_max_limit)}", ForegroundColorSpan(Color.parseColor("#FF5050"))))
        }

        // Set before the data change so rows bound by setNewData or addData see the current flag.
        adapter?.setMaxLimitReached(maxLimitReached)
        // page is already incremented, so 1 means the response to a page 0 request and the rows
        // are replaced; a load-more that asked for page 1 arrives as page 2 and appends.
        if (page == 1) adapter?.setNewData(masterTaskResponse.items) else adapter?.addData(masterTaskResponse.items)
        refreshLayout.checkLoadMore(masterTaskResponse.items.size, pageSize)

        updateEmptyView()
    }


    // Installs the empty view only when none is set yet, so repeated responses and errors create
    // it once.
    private fun updateEmptyView() {
        if (adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        }
    }

    override fun loadData() {
        // The presenter's init calls onSuccess2, so presenter is set before reloadFirstPage runs
        // at the end of this method.
        TaskPresenter(this)

        val deepLinkHandler = DeepLinkHandler()

        val tasks = arrayListOf<MasterTaskItem>()
        val tasksAdapter = TasksAdapter(tasks)
        tasksAdapter.bindToRecyclerView(rvTasks)
        tasksAdapter.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

                // Drops clicks whose position no longer maps to an adapter row.
                if (position >= tasksAdapter.itemCount) {
                    return
                }

                val item = tasksAdapter.getItem(position)!!

                when (view?.id) {
                    R.id.tvDo -> {
                        // Finished tasks ignore the tap; pendingRefresh is set before leaving, so
                        // the list reloads on return.
                        if (!item.finishAll) {
                            pendingRefresh = true
                            deepLinkHandler.handleUri(item.uri, myContext)
                        }
                    }
                    R.id.ivTips -> {
                        val ppw = CommonPPW(myContext)
                        ppw.setTipText(item.description)
                        ppw.showPopupWindow(view)
                    }
                }
            }
        })

        adapter = tasksAdapter
        reloadFirstPage()
    }

    override fun onSuccess2(presenter: TaskContract.Presenter) {
        this.presenter = presenter
    }

    // page is not advanced on failure, so the next load-more or refresh asks for the same page
    // again.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        refreshLayout?.finishRefresh(false)
        refreshLayout?.finishLoadMore(false)
        updateEmptyView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
