/*
 * Shows an author's series in a paged list with pull-to-refresh and load-more. loadData builds the
 * presenter, which registers itself through setPresenter, then reads authorId and requests the
 * first page. Refresh and sortBy reset page to 0 and reload, while loadMore requests the current
 * page. showFirstPage replaces the list and showNextPage appends to it, both moving page forward.
 * A page shorter than pageSize disables load-more, and onError2 shows a toast and marks the
 * pending spinner as failed.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.list

import android.os.Bundle
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseLazyKTFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesItem
import com.zalranor.detective.model.source.bean.fiction.NovelAuthorSeriesResponse
import com.zalranor.detective.module.cases.fiction.seriesdetails.SeriesDetailsActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragemnt_author_compilation.*

class AuthorCompilationFragment : BaseLazyKTFragment(), AuthorCompilationContract.AuthorCompilationView {
    // Stays null until loadData creates the presenter, so the safe calls before that point do
    // nothing.
    private var presenter: AuthorCompilationContract.AuthorCompilationPresenter? = null
    private var adapter: AuthorCompilationAdapter? = null
    // Index of the next page to request. It is 0 before the first load and becomes 1 when the
    // first page arrives. After the first page and two more loads it is 3.
    private var page = 0
    // Read from the fragment arguments in loadData, with 0 if the key is absent, and sent to the
    // presenter as a string.
    private var authorId: Int = 0
    // Also serves as the end-of-data threshold: a response with fewer items than this ends
    // load-more.
    private val pageSize = 20
    // Sort key sent with every request. sortBy replaces it.
    private var sort:String = "newest" //排序方式


    override fun initView() {
        smRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) { // 下拉刷新
                tryLazyLoad()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) { // 上拉加载
                loadMore()
            }
        })

        adapter = AuthorCompilationAdapter(R.layout.item_author_compliation)
        //处理点击事件
        adapter?.setOnItemClickListener { adapter, view, position ->
            (adapter?.getItem(position) as NovelAuthorSeriesItem)?.let {
                startActivity(SeriesDetailsActivity.newIntent(myContext, it.id.toString(), position))
            }
        }
        adapter?.bindToRecyclerView(recyclerViewCompilation)

    }


    // Resetting to 0 matters because showFirstPage replaces the list instead of appending to it.
    fun tryLazyLoad() {
        page = 0
        presenter?.loadFirstPage(authorId.toString(), page, pageSize, sort)
    }


    // page is not changed here; it advances only in showNextPage, so a failed load-more retries
    // the same page.
    fun loadMore() {
        presenter?.loadNextPage(authorId.toString(), page, pageSize, sort)
    }

    fun sortBy(sorts: String) {
        sort = sorts
        tryLazyLoad()
    }


    override fun loadData() {
        // The constructor calls setPresenter(this), so presenter is assigned before the request
        // below runs.
        AuthorCompilationPresenterImpl(this)
        authorId = arguments?.getInt("authorId", 0) ?: 0
        presenter?.loadFirstPage(authorId.toString(), page, pageSize, sort)

    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_author_compilation
    }


    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun showFirstPage(response: NovelAuthorSeriesResponse) {
        // The first load is not started by a pull gesture, so the spinner is finished only when a
        // refresh is actually running.
        if (smRefresh.isRefreshing()) {
            smRefresh.finishRefresh(0)
        }
        // The empty view is created only once, when the list is empty and no empty view exists
        // yet.
        if (response.items.isEmpty()) {
            if (adapter?.emptyViewCount == 0) {
                adapter?.emptyView = EmptyLayoutUtils.createEmptyView(myContext)
            }
        }
        // Page 0 has just been shown, so the next load-more asks for page 1.
        page = 1
        adapter?.setNewData(response.items)
        //加载更多
        updateLoadMoreState(response.items.size)

    }

    override fun showNextPage(response: NovelAuthorSeriesResponse) {
        if (smRefresh.isLoading()) {
            smRefresh.finishLoadMore(0)
        }
        page += 1
        adapter?.addData(response.items)
        updateLoadMoreState(response.items.size)
    }

    // With pageSize 20, a response of 20 items leaves load-more enabled, while 7 items disables
    // it.
    private fun updateLoadMoreState(size: Int) {
        if (size < pageSize) {
            smRefresh.setNoMoreData(true) //没有更多数据就不在加载
        } else {
            smRefresh.setNoMoreData(false)
        }
    }


    override fun setPresenter(presenter: AuthorCompilationContract.AuthorCompilationPresenter?) {
        this.presenter = presenter
    }

    // Both spinners are finished as failed, and page is left unchanged for a retry.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        if (smRefresh.isRefreshing()) {
            smRefresh.finishRefresh(false)
        }
        if (smRefresh.isLoading()) {
            smRefresh.finishLoadMore(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {

        /**
         * authorId is stored in the arguments Bundle so loadData can read it back.
         */
        fun newInstance(authorId: Int): AuthorCompilationFragment {
            return AuthorCompilationFragment().apply {
                val bundle = Bundle()
                bundle.putInt("authorId", authorId)
                arguments = bundle
            }
        }
    }

}
