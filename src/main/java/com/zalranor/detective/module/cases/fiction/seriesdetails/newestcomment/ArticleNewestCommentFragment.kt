/*
 * Shows a paged list of one series' novels, sorted by latest comment, with pull-to-refresh,
 * load-more and like toggles. loadData creates the presenter, which registers itself through
 * setPresenter. After that, refreshData, loadMoreData and the praise button call the presenter,
 * whose replies come back through onListLoaded, onMoreLoaded, onLikeSuccess, onUnlikeSuccess or
 * onError2. pageIndex is the shared paging state between these calls, and updateRefreshState
 * decides from each page's size whether load-more stays enabled. Changes made in the details
 * screen are copied back into the row in onActivityResult.
 */
package com.zalranor.detective.module.cases.fiction.seriesdetails.newestcomment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseLazyKTFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.net.ErrorHandler.ApiException2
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

class ArticleNewestCommentFragment : BaseLazyKTFragment(), NewestCommentContract.NewestCommentView {

    // Created in initView, and every use goes through a safe call, so calls made before initView
    // change nothing.
    private var adapter: FictionListAdapter? = null
    // Null until loadData builds NewestCommentPresenterImpl, whose init calls setPresenter; the
    // private setter leaves that as the only way in.
    var presenter: NewestCommentContract.NewestCommentPresenter? = null
        private set

    // Page number that the next load-more asks for: 0 before any data, 1 after the first page,
    // then one more per extra page (first page plus two load-mores gives 3).
    private var pageIndex = 0
    // Also the end-of-list test: any reply with fewer than 20 items turns load-more off.
    private val pageSize = 20
    private var sort = "latest_comment"
    // Filled from the arguments in loadData; stays 0 if the argument is missing.
    private var serieId: Int = 0

    override fun getLayoutId(): Int = R.layout.fragemnt_newestissue_article

    override fun initView() {
        smRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })

        // Listeners are attached before bindToRecyclerView at the end of initView.
        adapter = FictionListAdapter(R.layout.item_fiction_list, 3)

        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as NovelListItem
            // Request code 122 and the row position are what onActivityResult uses to find the row
            // to update.
            startActivityForResult(FictionDetailsActivity.createIntent(myContext, item.id.toString(), false, position), 122)
        }

        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Ignores clicks whose position is past the adapter's item count.
                if (adapter == null || position >= adapter.itemCount) return
                val item = adapter.getItem(position) as NovelListItem
                when (view?.id) {
                    R.id.rlPraise -> {
                        // Only 0 sends a like and only 1 an unlike; any other is_like value does
                        // nothing. The row itself changes only when the presenter reports success.
                        if (item.is_like == 0) {
                            presenter?.likeArticle(item.id.toString(), position)
                        } else if (item.is_like == 1) {
                            presenter?.unlikeArticle(item.id.toString(), position)
                        }
                    }
                }
            }
        })
        adapter?.bindToRecyclerView(recyclerViewNewestArticle)
        // Without an item animator, notifyItemChanged after a like redraws the row in place with
        // no change animation.
        recyclerViewNewestArticle.itemAnimator = null
    }

    companion object FACTORY {
        /**
         * Stores serieId under "serieId", the same key loadData reads back.
         */
        fun newInstance(serieId: Int): ArticleNewestCommentFragment {
            val fragment = ArticleNewestCommentFragment()
            val bundle = Bundle()
            bundle.putInt("serieId", serieId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun loadData() {
        // Must run before loadNewest: the constructor sets presenter through setPresenter, and
        // until then every presenter call is skipped.
        NewestCommentPresenterImpl(this)
        serieId = arguments?.getInt("serieId", 0) ?: 0
        presenter?.loadNewest(serieId, pageIndex, pageSize, sort)
    }

    fun refreshData() {
        // Always asks for page 0, whatever pageIndex holds; onListLoaded then resets pageIndex to
        // 1.
        presenter?.loadNewest(serieId, 0, pageSize, sort)
    }

    fun loadMoreData() {
        presenter?.loadMoreNewest(serieId, pageIndex, pageSize, sort)
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    override fun onListLoaded(response: NovelListResponse) {
        if (smRefresh.isRefreshing()) {
            smRefresh.finishRefresh(0)
        }
        // Sets the empty view only once: the reply must be empty and the adapter must have no
        // empty view yet.
        if (response.items.isEmpty() && (adapter?.emptyViewCount ?: 0) == 0) {
            adapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        }
        // The first page was page 0, so the next load-more asks for page 1.
        pageIndex = 1
        adapter?.setNewData(response.items)
        updateRefreshState(response.items.size)
    }

    override fun onMoreLoaded(response: NovelListResponse) {
        if (smRefresh.isLoading()) {
            smRefresh.finishLoadMore(0)
        }
        // Counts the page just received, e.g. 1 becomes 2 after the second page arrives.
        pageIndex++
        adapter?.addData(response.items)
        updateRefreshState(response.items.size)
    }

    override fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
            // The nullable cast lets a position with no item skip the field updates; like_cnt is
            // taken from the server reply.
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
        // A full page of 20 keeps load-more on; a reply of 7 items means the end has been reached.
        if (size < pageSize) {
            smRefresh.setNoMoreData(true)
        } else {
            smRefresh.setNoMoreData(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Apply the like and comment state changed in the details screen to the list item
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // getIntExtra falls back to 0 for missing extras, so these values are null only when
            // data is null; the row then defaults to 0 and no field is changed.
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            adapter?.let {
                val item = it.getItem(position ?: 0) as NovelListItem?
                item?.apply {
                    if (isLike != null) {
                        is_like = isLike
                    }
                    if (commentCnt != null) {
                        comment_cnt = commentCnt
                    }
                    if (likeCnt != null) {
                        like_cnt = likeCnt
                    }
                }
                it.notifyItemChanged(position ?: 0)
            }
        }
    }

    override fun setPresenter(presenter: NewestCommentContract.NewestCommentPresenter) {
        this.presenter = presenter
    }

    // Closes whichever spinner is running, then shows the message; pageIndex is unchanged, so the
    // next load-more asks for the same page again.
    override fun onError2(exception: ApiException2?) {
        if (smRefresh.isRefreshing()) {
            smRefresh.finishRefresh(0)
        }
        if (smRefresh.isLoading()) {
            smRefresh.finishLoadMore(0)
        }
        ToastUtils.showToast(exception?.message)
    }

}
