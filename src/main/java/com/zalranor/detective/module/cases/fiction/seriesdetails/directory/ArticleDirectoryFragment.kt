/*
 * Shows a paged list of novels in one series, with pull-to-refresh, load-more, like toggling and a
 * detail screen. The presenter is created in loadData, and every later request goes through it.
 * Results come back to showNewest, showMore, showLikeResult and showUnlikeResult, which update the
 * adapter and the refresh layout. When the detail screen returns with request code 122, the counts
 * it reports are copied back into the matching row.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.directory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseLazyKTFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.bean.fiction.NovelListItem
import com.zalranor.detective.model.source.bean.fiction.NovelListResponse
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragemnt_newestissue_article.*

class ArticleDirectoryFragment : BaseLazyKTFragment(), ArticleDirectoryContract.View {
    // Created in initView; the ?. calls in the callbacks do nothing until then.
    private var adapter: ArticleDirectoryAdapter? = null
    // Null until loadData runs, so refresh, load-more and like taps before that are ignored. It is
    // assigned twice with the same object: once in the presenter's init block through
    // setPresenter, and once in loadData.
    private var presenter: ArticleDirectoryContract.Presenter? = null
    private var seriesId = 0
    // The next page number to request. The first load asks for page 0, and showNewest then sets it
    // to 1. Each successful showMore adds one, so load-more asks for 1, then 2, and so on.
    private var page = 0
    // Also the threshold in updateRefreshState: a page shorter than this means there is no more
    // data.
    private val pageSize = 20
    // Passed unchanged to every list request.
    private var sort = "menu"

    companion object Factory {
        /**
         * The id is stored under "serieId", the key loadData reads back; without it the series id
         * falls back to 0.
         */
        fun newInstance(serieId: Int): ArticleDirectoryFragment {
            val fragment = ArticleDirectoryFragment()
            val bundle = Bundle()
            bundle.putInt("serieId", serieId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {
        smRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                reloadFirstPage()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMore()
            }
        })
        adapter = ArticleDirectoryAdapter(R.layout.item_article_directory)
        // The row position goes to the detail screen, and request code 122 must match the check in
        // onActivityResult so the returned counts land on this row.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val novel: NovelListItem = adapter?.getItem(position)!! as NovelListItem
            startActivityForResult(FictionDetailsActivity
                    .createIntent(myContext, novel.id.toString(), false, position), 122)
        }
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Guards against a stale position beyond the current list size.
                if (adapter == null || position >= adapter.getItemCount()) {
                    return
                }
                val item = adapter.getItem(position)!! as NovelListItem
                if (view?.id == R.id.rlPraise) {
                    // An is_like of 0 means like and 1 means unlike; any other value sends
                    // nothing.
                    if (item.is_like == 0) {
                        tryLazyLoad()?.likeNovel(item.id.toString(), position);
                    } else if (item.is_like == 1) {
                        tryLazyLoad()?.unlikeNovel(item.id.toString(), position);
                    }
                }
            }
        })
        adapter?.bindToRecyclerView(recyclerViewNewestArticle)
        // With no item animator, notifyItemChanged redraws a row in place without a change
        // animation.
        recyclerViewNewestArticle.setItemAnimator(null)
    }

    // Returns the existing presenter without creating one, so it is null before loadData.
    fun tryLazyLoad(): ArticleDirectoryContract.Presenter? {
        return presenter
    }

    // Uses the current page value, which is 0 on the first call.
    override fun loadData() {
        presenter = ArticleDirectoryPresenter(this)
        seriesId = arguments?.getInt("serieId", 0) ?: 0
        presenter?.loadNewest(seriesId, page, pageSize, sort)
    }

    // Always asks for page 0, whatever page is; page is reset to 1 only when the response reaches
    // showNewest.
    fun reloadFirstPage() {
        presenter?.loadNewest(seriesId, 0, pageSize, sort)
    }

    // Page only advances in showMore, so a failed request leaves it unchanged and the next
    // load-more asks for the same page again.
    fun loadMore() {
        presenter?.loadMore(seriesId, page, pageSize, sort)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_newestissue_article
    }

    override fun getPresenter(): VoidCallback? {
        return this.presenter;
    }

    override fun showNewest(response: NovelListResponse) {
        // The initial load from loadData is not a pull-to-refresh, so the spinner is stopped only
        // if one is running.
        if (smRefresh!!.isRefreshing()) {
            smRefresh!!.finishRefresh(0)
        }
        if (response.items.isEmpty()) {
            // The emptyViewCount check installs the empty view only once across repeated empty
            // loads.
            if (adapter != null && adapter!!.emptyViewCount == 0) adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        }
        page = 1
        // Replaces the whole list, unlike showMore, which appends.
        adapter?.setNewData(response.items)
        updateRefreshState(response.items.size)
    }

    override fun showMore(response: NovelListResponse) {
        if (smRefresh!!.isLoading()) {
            smRefresh!!.finishLoadMore(0)
        }
        page++
        adapter?.addData(response.items)
        updateRefreshState(response.items.size)
    }

    override fun showLikeResult(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
            // The server's like count replaces the local one, and is_like is set to 1. If the row
            // is missing, nothing changes but the row is still notified.
            val item = it.getItem(position) as NovelListItem?
            item?.let {
                item.like_cnt = novelLikeResponse.like_cnt
            }
            item?.let {
                item.is_like = 1
            }
            it.notifyItemChanged(position)
        }
    }

    override fun showUnlikeResult(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
            // Mirrors showLikeResult, but sets is_like back to 0.
            val item = it.getItem(position) as NovelListItem?
            item?.let {
                item.like_cnt = novelLikeResponse.like_cnt
            }
            item?.let {
                item.is_like = 0
            }
            it.notifyItemChanged(position)
        }
    }

    private fun updateRefreshState(size: Int) {
        // Example: a page of 12 items stops load-more. A page of exactly 20 keeps it on even when
        // it is the last page, and the next empty or short page then turns it off.
        if (size < pageSize) {
            smRefresh!!.setNoMoreData(true)
        } else {
            smRefresh!!.setNoMoreData(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK are applied.
        if (requestCode == 122
                && resultCode == Activity.RESULT_OK) {
            // Missing extras read as 0. If data itself is null, every value is null: no field is
            // changed, but row 0 is still notified.
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            adapter?.let {
                // A null position falls back to row 0.
                val article = adapter?.getItem(position ?: 0) as NovelListItem?
                article?.apply {
                    isLike?.let {
                        this.is_like = isLike
                    }
                    commentCnt?.let {
                        this.comment_cnt = commentCnt
                    }
                    likeCnt?.let {
                        this.like_cnt = likeCnt
                    }
                }
                adapter?.notifyItemChanged(position ?: 0)
            }
        }
    }

    override fun setPresenter(presenter: ArticleDirectoryContract.Presenter?) {
        this.presenter = presenter
    }

    // Stops whichever spinner is active and shows the error message. The page counter is left
    // unchanged, so a retry asks for the same page.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        if (smRefresh?.isRefreshing() == true) {
            smRefresh?.finishRefresh(0)
        }
        if (smRefresh?.isLoading() == true) {
            smRefresh?.finishLoadMore(0)
        }
        ToastUtils.showToast(e?.message)
    }
}
