/*
 * Shows a paged, pull-to-refresh list of a series' articles and lets the user like or unlike each
 * one. The fragment asks its NewestIssuePresenter for pages and like changes, and the presenter
 * answers through showList, showMoreList, onLikeSuccess, onUnlikeSuccess or onError2. The page
 * field tracks the next page to request: a full load sets it to 1 and each appended page advances
 * it. Opening an article starts the details screen for a result, so like and comment counts
 * changed there are written back into the row.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestissue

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
import com.zalranor.detective.module.cases.fiction.fictionlist.FictionListAdapter
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragemnt_newestissue_article.*

class ArticleNewestIssueFragment : BaseLazyKTFragment(), NewestIssueContract.View2 {
    // Index of the next page that loadMoreData requests. Pages count from 0: after the first load
    // of page 0, showList sets this to 1, the next load-more asks for page 1, and showMoreList
    // then moves it to 2.
    private var page = 0
    private var adapter: FictionListAdapter? = null

    // Set only through setPresenter, which NewestIssuePresenter calls from its constructor inside
    // loadData; until then every call made through it is skipped.
    private var presenter: NewestIssueContract.Presenter? = null
    private var seriesId = 0
    private val pageSize = 20
    private var sort = "newest"

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_newestissue_article
    }


    companion object {
        /**
         * The id is stored under "serieId", the same key loadData reads; a fragment created
         * without this factory falls back to series 0.
         */
        fun newInstance(serieId: Int): ArticleNewestIssueFragment {
            val bundle = Bundle()
            return ArticleNewestIssueFragment().apply {
                bundle.putInt("serieId", serieId)
                arguments = bundle
            }
        }
    }

    override fun initView() {
        smRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadMoreData()
            }
        })
        adapter = FictionListAdapter(R.layout.item_fiction_list, 1)
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.getItem(position)!! as NovelListItem
            // Request code 122 and the row position are passed so onActivityResult can recognise
            // the result and find the row to update.
            startActivityForResult(
                    FictionDetailsActivity.createIntent(
                            myContext, item.id.toString(), false,
                            position
                    ), 122
            )
        }
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                adapter?.let {
                    if (position < it.itemCount) {
                        val item = it.getItem(position)!! as NovelListItem
                        when (view?.id) {
                            R.id.rlPraise -> {
                                // Only is_like values 0 and 1 start a request; any other value
                                // makes the tap do nothing.
                                if (item.is_like == 0) {
                                    getPresenter()?.likeArticle(item.id.toString(), position)
                                } else if (item.is_like == 1) {
                                    getPresenter()?.unlikeArticle(item.id.toString(), position)
                                }
                            }
                        }
                    }
                }
            }
        })

        adapter?.bindToRecyclerView(recyclerViewNewestArticle)
        // With no item animator, notifyItemChanged after a like redraws the row in place without a
        // change animation.
        recyclerViewNewestArticle.itemAnimator = null
    }

    override fun getPresenter(): NewestIssueContract.Presenter? = presenter

    override fun loadData() {
        // the presenter registers itself through setPresenter
        NewestIssuePresenter(this)
        // The same series id is reused by refreshData and loadMoreData.
        seriesId = arguments?.getInt("serieId", 0) ?: 0
        presenter?.loadList(seriesId, page, pageSize, sort)
    }

    fun refreshData() {
        // A refresh always asks for page 0; the page counter is reset only once showList receives
        // the result.
        presenter?.loadList(seriesId, 0, pageSize, sort)
    }

    fun loadMoreData() {
        presenter?.loadMoreList(seriesId, page, pageSize, sort)
    }

    override fun showList(response: NovelListResponse) {
        if (smRefresh.isRefreshing()) smRefresh.finishRefresh(0)
        // The empty view is attached once; the emptyViewCount check stops later empty refreshes
        // from adding another.
        if (response.items.isEmpty() && adapter?.emptyViewCount == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        }
        page = 1
        // setNewData replaces every row, dropping pages appended earlier.
        adapter?.setNewData(response.items)
        updateRefreshState(response.items.size)
    }


    override fun showMoreList(response: NovelListResponse) {
        if (smRefresh.isLoading()) smRefresh.finishLoadMore(0)
        // Advanced only after a page arrives, so a failed load-more asks for the same page again.
        page++
        adapter?.addData(response.items)
        updateRefreshState(response.items.size)
    }

    override fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
            // The like count comes from the server response rather than being adjusted locally, so
            // the row shows the server's total.
            val item = it.getItem(position) as NovelListItem?
            item?.like_cnt = novelLikeResponse.like_cnt
            item?.is_like = 1

            it.notifyItemChanged(position)
        }
    }

    override fun onUnlikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
            val item = it.getItem(position) as NovelListItem?
            item?.like_cnt = novelLikeResponse.like_cnt
            item?.is_like = 0
            it.notifyItemChanged(position)
        }
    }

    private fun updateRefreshState(size: Int) {
        // With pageSize 20, a page of 12 items marks the end and turns load-more off, while a page
        // of exactly 20 leaves it on, even if the next page comes back empty.
        if (size < pageSize) {
            smRefresh.setNoMoreData(true)
        } else {
            smRefresh.setNoMoreData(false)
        }
    }

    // Syncs like and comment state changed on the details screen back into the list
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 122 is the request code used when an item is opened; other codes and results that are
        // not RESULT_OK are ignored.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            adapter?.let {
                // Each value that is present overwrites the row's field, then that row is redrawn.
                val item = it.getItem(position ?: 0) as NovelListItem?
                item?.let {
                    if (isLike != null) {
                        item.is_like = isLike
                    }
                    if (commentCnt != null) {
                        item.comment_cnt = commentCnt
                    }
                    if (likeCnt != null) {
                        item.like_cnt = likeCnt
                    }
                }
                it.notifyItemChanged(position ?: 0)
            }
        }
    }

    override fun setPresenter(presenter: NewestIssueContract.Presenter?) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        // Whichever of refresh or load-more is running is ended as failed before the message is
        // shown; page is left unchanged.
        if (smRefresh.isRefreshing()) smRefresh.finishRefresh(false)
        if (smRefresh.isLoading()) smRefresh.finishLoadMore(false)
        ToastUtils.showToast(error?.message)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
