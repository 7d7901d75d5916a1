/*
 * Shows a paged, pull-to-refresh list of novels; each row can be liked, unliked or opened.
 * loadData creates the presenter, which hands itself back through onSuccess2. From then on,
 * refresh, load-more and like taps are forwarded to it, and its answers arrive in the show
 * methods, which update adapter rows, the page counter and the refresh indicators. A details
 * screen opened for result returns new counts, and these are written into the tapped row.
 */
package com.zalranor.detective.module.cases.fiction.fictionlist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseLazyKTFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelFilterResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListItem
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class FictionListFragment : BaseLazyKTFragment(), FictionListContract.View2 {
    /**
     * Set only by onSuccess2; until then every request method is skipped by the safe call.
     */
    var presenter: FictionListContract.Presenter? = null
        private set
    private var adapter: FictionListAdapter? = null

    /**
     * Index of the next page to request on load more. A refresh always fetches page 0 and sets
     * this to 1, and each appended page adds one, so with 20 per page the second load more asks
     * for page 2.
     */
    private var page = 0
    /**
     * Also the end-of-data threshold: a response shorter than this disables further loading.
     */
    private var pageSize = 20
    private var sort = "latest_comment"
    private var filterType = 0


    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onRefresh(refreshLayout: RefreshLayout?) {
                    refreshList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout?) {
                    loadMore()
                }
            })
        }

        adapter = FictionListAdapter(R.layout.item_fiction_list, 0)
        // Opens the details screen with the item id and row position; onActivityResult matches
        // request code 122 to apply the counts sent back.
        adapter?.setOnItemClickListener { adapter, _, position ->
            var item = adapter.getItem(position) as NovelListItem
            if (item != null) {
                startActivityForResult(FictionDetailsActivity.createIntent(myContext,item.id.toString(),
                    false, position), 122)
            }

        }

        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                // Guards against a position beyond the current rows, then treats is_like 0 as not
                // liked and 1 as liked; any other value does nothing.
                if (adapter != null && position < adapter.itemCount) {
                    var item = adapter.getItem(position)!! as NovelListItem
                    if (view?.id == R.id.rlPraise) {
                        if (item.is_like == 0) {
                            presenter?.likeNovel(item.id.toString(), position)
                        } else if (item.is_like == 1) {
                            presenter?.unlikeNovel(item.id.toString(), position)
                        }
                    }
                }
            }
        })
        adapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerViewFiction))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewFiction).itemAnimator = null
    }

    override fun loadData() {
        // The presenter's init calls onSuccess2, so presenter is already set when refreshList runs
        // two lines below.
        FictionListPresenter(this)
        // The sort given to newInstance replaces the default; if the argument is missing, the
        // default is overwritten all the same.
        sort = arguments?.getString("sort")?:""
        refreshList()
    }

    override fun onSuccess2(presenter: FictionListContract.Presenter?) {
        this.presenter = presenter
    }

    override fun getLayoutId(): Int = R.layout.fragemnt_fiction_list


    /**
     * true selects filter type 1 and false selects 0; the list is then reloaded from page 0 with
     * the new type.
     */
    fun setFilter(guide: Boolean) {
        filterType = if (guide) 1 else 0
        refreshList()
    }

    override fun showFilter(response: NovelFilterResponse) {
    }

    override fun showNovelList(response: NovelListResponse) {
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        if (smartRefreshLayout.isRefreshing) smartRefreshLayout.finishRefresh(0)

        // An empty view is created only when the adapter has none yet, so repeated empty results
        // reuse the one already attached.
        if (response.items.isEmpty()) {
            if (adapter?.emptyViewCount == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            }
        }
        page = 1
        adapter?.setNewData(response.items)
        updateLoadMoreState(response.items.size)
    }

    override fun showMoreNovels(response: NovelListResponse) {
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        if (smartRefreshLayout.isLoading) smartRefreshLayout.finishLoadMore(0)
        page += 1
        adapter?.addData(response.items)
        updateLoadMoreState(response.items.size)
    }

    override fun showLikeResult(novelLikeResponse: NovelLikeResponse, position: Int) {
        // Takes the like count from the server response rather than adding one locally, marks the
        // row liked and redraws only that row.
        adapter?.run {
            val item = getItem(position) as NovelListItem?
            item?.let {
                it.like_cnt = novelLikeResponse.like_cnt
                it.is_like = 1
            }
            notifyItemChanged(position)
        }
    }

    override fun showUnlikeResult(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.run {
            val item = getItem(position) as NovelListItem?
            item?.let {
                it.like_cnt = novelLikeResponse.like_cnt
                it.is_like = 0
            }
            notifyItemChanged(position)
        }
    }

    fun refreshList() {
        // Request page 0 for a fresh list; page is set to 1 only when the result arrives.
        // If the presenter is not set yet, the request is skipped without notice.
        presenter?.loadNovels(0, pageSize, sort, filterType)
    }

    fun loadMore() {
        presenter?.loadMoreNovels(page, pageSize, sort, filterType)
    }

    /**
     * With pageSize 20, a response of 12 items sets no more data. Exactly 20 items keeps load more
     * enabled, so a following empty page may still be requested.
     */
    private fun updateLoadMoreState(size: Int) {
        val smartRefreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh)
        smartRefreshLayout.setNoMoreData(size < pageSize)
    }

    override fun getPresenter(): VoidCallback? = presenter

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the details screen started with code 122 and closed with RESULT_OK are
        // applied; absent extras read as 0.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            adapter?.run {
                // If data is null, every value is null, so the item's fields stay unchanged and
                // row 0 is still redrawn.
                val item = getItem(position ?: 0) as NovelListItem?
                item?.let {
                    isLike?.let {
                        item.is_like = isLike
                    }
                    commentCnt?.let {
                        item.comment_cnt = commentCnt
                    }
                    likeCnt?.let {
                        item.like_cnt = likeCnt
                    }
                }
                notifyItemChanged(position ?: 0)
            }
        }
    }

    override fun onError2(exception: ErrorHandler.ApiException2?) {
        // Uses a safe call because an error can arrive after the view is gone. Both indicators are
        // closed, since the failed request may have been a refresh or a load more.
        view?.findViewById<SmartRefreshLayout>(R.id.smRefresh)?.let {
            if (it.isRefreshing) it.finishRefresh(0)
            if (it.isLoading) it.finishLoadMore(0)
        }
        ToastUtils.showToast(exception?.message)
    }

    companion object {
        fun newInstance(sort: String): FictionListFragment {
            val fictionListFragment = FictionListFragment()
            var bundle = Bundle()
            bundle.putString("sort", sort)
            fictionListFragment.setArguments(bundle);
            return fictionListFragment
        }
    }
}
