/*
 * Shows one author's novels in a paged list that can be refreshed, paged further, re-sorted, and
 * liked or unliked per row. User actions go to the presenter, which answers through the
 * sorted-load and like callbacks. Those callbacks update the adapter and the SmartRefreshLayout's
 * refresh, load-more and no-more-data states. Each sorted refresh resets the page counter to 1 and
 * each sorted load-more raises it, and every request carries the sort key from setSorts. Tapping a
 * row opens the details screen for a result, and the counts it returns are written back into that
 * row.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.article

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
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListItem
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.module.cases.fiction.authordetails.article.AuthorArticleContract.AuthorArticlePresenter
import com.zalranor.detective.module.cases.fiction.authordetails.article.AuthorArticleContract.AuthorArticleView
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.module.cases.fiction.fictionlist.FictionListAdapter
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class AuthorArticleFragment : BaseLazyKTFragment(), AuthorArticleView {
    private var adapter: FictionListAdapter? = null
    private var presenter: AuthorArticlePresenter? = null
    /**
     * Next page to ask for. It is 0 before any result, set to 1 after a refresh and incremented
     * after each load-more, so after a refresh the first load-more asks for page 1.
     */
    private var page = 0
    private var authorId = 0
    /**
     * A returned page shorter than this marks the list as having no more data.
     */
    private val pageSize = 20
    private var sorts = "newest"

    companion object {
        /**
         * The author id travels in the arguments bundle and is read back in loadData, defaulting
         * to 0 when missing.
         */
        fun create(authorId: Int): AuthorArticleFragment {
            val articleFragment = AuthorArticleFragment()
            val bundle = Bundle()
            bundle.putInt("authorId", authorId)
            articleFragment.arguments = bundle
            return articleFragment
        }
    }

    override fun getLayoutId() = R.layout.fragemnt_author_article

    override fun initView() {
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.smRefresh)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(layout: RefreshLayout?) {
                refreshList()
            }

            override fun onLoadMore(layout: RefreshLayout?) {
                loadMoreList()
            }
        })
        adapter = FictionListAdapter(R.layout.item_fiction_list, 1)
        adapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = adapter?.getItem(position)!! as NovelListItem
            // Request code 122 is the one onActivityResult checks. The row position goes with the
            // intent so the returned result can say which row to update.
            startActivityForResult(
                    FictionDetailsActivity.createIntent(myContext, item.id.toString(), false, position), 122)
        })
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (adapter != null) {
                    if (position < adapter.itemCount) {
                        val item = adapter.getItem(position)!! as NovelListItem
                        // Only the praise view reacts. An is_like of 0 sends a like, 1 sends an
                        // unlike, and any other value does nothing.
                        if (view?.id == R.id.rlPraise) {
                            if (item.is_like == 0) {
                                presenter?.likeArticle(item.id.toString(), position)
                            } else if (item.is_like == 1) {
                                presenter?.unlikeArticle(item.id.toString(), position)
                            }
                        }
                    }
                }
            }
        })
        adapter?.bindToRecyclerView(requireView().findViewById(R.id.recyclerViewArticle))
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewArticle)
        // With no item animator, notifyItemChanged after a like redraws the row without the
        // default change animation.
        recyclerView.itemAnimator = null
    }

    override fun loadData() {
        // The presenter field is filled only through setPresenter, so the safe call below skips
        // the load if that has not happened yet.
        AuthorArticlePresenterImpl(this)
        authorId = arguments?.getInt("authorId", 0) ?: 0
        presenter?.loadArticlesSorted(authorId, page, pageSize, sorts)
    }

    fun refreshList() {
        // Always reloads from page 0 with the current sort, and onSortedRefreshed then resets
        // page.
        presenter?.loadArticlesSorted(authorId, 0, pageSize, sorts)
    }

    fun loadMoreList() {
        presenter?.loadMoreArticlesSorted(authorId, page, pageSize, sorts)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    fun setSorts(sorts: String) {
        // Changing the sort restarts the list from page 0 instead of appending to the old order.
        this.sorts = sorts
        refreshList()
    }

    override fun onSortedRefreshed(listResponse: NovelListResponse) {
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.smRefresh)
        if (refreshLayout.isRefreshing()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh).finishRefresh(0)
        }
        if (listResponse.items.isEmpty()) {
            // The empty view is added only when the adapter has none yet, so repeated empty
            // results do not stack views.
            if (adapter != null && adapter?.getEmptyViewCount() == 0) {
                adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
            }
        }
        page = 1
        adapter?.setNewData(listResponse.items)
        updateLoadMoreState(listResponse.items.size)
    }

    /**
     * The unsorted callbacks are left empty because this fragment only issues sorted loads.
     */
    override fun onMoreLoaded(listResponse: NovelListResponse) {}
    override fun onSortedMoreLoaded(listResponse: NovelListResponse) {
        val refreshLayout: SmartRefreshLayout = requireView().findViewById(R.id.smRefresh)
        if (refreshLayout.isLoading()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh).finishLoadMore(0)
        }
        page++
        adapter?.addData(listResponse.items)
        updateLoadMoreState(listResponse.items.size)
    }

    override fun onRefreshed(listResponse: NovelListResponse) {}
    override fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        if (adapter != null) {
            // The row is changed in place from the server's like count and then redrawn. If no
            // item is found, that position is still redrawn.
            val item = adapter?.getItem(position) as NovelListItem?
            if (item != null) {
                item.like_cnt = novelLikeResponse.like_cnt
                item.is_like = 1
            }
            adapter?.notifyItemChanged(position)
        }
    }

    override fun onUnlikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        if (adapter != null) {
            val item = adapter?.getItem(position) as NovelListItem?
            if (item != null) {
                item.like_cnt = novelLikeResponse.like_cnt
                item.is_like = 0
            }
            adapter?.notifyItemChanged(position)
        }
    }

    private fun updateLoadMoreState(returnedPageItem: Int) {
        // For example, with pageSize 20, a page of 20 items keeps load-more enabled, while 13
        // items turns it off until a later full page turns it back on.
        if (returnedPageItem < pageSize) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(true)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smRefresh).setNoMoreData(false)
        }
    }

    // Applies like and comment changes made on the details screen to the list item
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // Missing extras read as 0, so a result without a position updates the first row. If
            // data is null, every value is null, no field changes, and row 0 is still redrawn.
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            if (adapter != null) {
                val item = adapter?.getItem(position ?: 0) as NovelListItem?
                if (item != null) {
                    isLike?.let { item.is_like = it }
                    commentCnt?.let { item.comment_cnt = it }
                    likeCnt?.let { item.like_cnt = it }
                }
                adapter?.notifyItemChanged(position ?: 0)
            }
        }
    }

    override fun setPresenter(presenter: AuthorArticlePresenter?) {
        this.presenter = presenter
    }

    override fun onError2(apiException2: ErrorHandler.ApiException2?) {
        // This uses the nullable view, so an error arriving after the view is gone only shows the
        // toast. The false arguments finish the refresh and load-more animations as failed.
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.smRefresh)
        if (refreshLayout?.isRefreshing() == true) {
            refreshLayout.finishRefresh(false)
        }
        if (refreshLayout?.isLoading() == true) {
            refreshLayout.finishLoadMore(false)
        }
        ToastUtils.showToast(apiException2?.message)
    }
}
