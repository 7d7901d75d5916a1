/*
 * Shows a paged, pull-to-refresh list of an author's novels, fetched through the presenter's
 * liked-novels request and drawn by FictionListAdapter. loadData builds the presenter, which
 * registers itself through setPresenter, and then asks for page 0. Refresh and load-more gestures
 * go back to the presenter, and the results arrive in onRefreshed or onMoreLoaded, which move the
 * page counter and the no-more-data flag. Tapping a row opens its details for a result, and
 * onActivityResult copies the returned counts back into that row. The praise button toggles a like
 * through the presenter, and the success callback patches the item in place.
 */
package com.zalranor.detective.module.cases.fiction.authordetails.article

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
import kotlinx.android.synthetic.main.fragemnt_author_article.*

class AuthorArticleLikeFragment : BaseLazyKTFragment(), AuthorArticleContract.AuthorArticleView {

    // Next page for load-more to request: 0 before the first response, reset to 1 by each refresh,
    // then raised by one per successful load-more, so the requests go 0, 1, 2 and so on.
    private var page = 0
    private var adapter: FictionListAdapter? = null
    // Filled only by setPresenter, which the presenter's constructor calls; until loadData runs it
    // is null and every presenter?. call does nothing.
    var presenter: AuthorArticleContract.AuthorArticlePresenter? = null
        private set
    private var authorId: Int = 0
    // Also the threshold for end of list; see setLoadMoreEnabled.
    private val pageSize = 20

    companion object {
        fun newInstance(
            authorId: Int
        ): AuthorArticleLikeFragment {
            val fragment = AuthorArticleLikeFragment()
            val bundle = Bundle()
            bundle.putInt("authorId", authorId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragemnt_author_article
    }

    override fun initView() {

        smRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()

            }
        })
        adapter = FictionListAdapter(R.layout.item_fiction_list, 2)

        // The row index travels to the details screen under request code 122 and comes back as the
        // "position" extra, so onActivityResult can update the same row.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { ada, _, i ->
            val item = ada?.getItem(i)!! as NovelListItem
            startActivityForResult(
                FictionDetailsActivity.createIntent(
                    myContext,
                    item.id.toString(), false, i
                ), 122
            )
        }
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                bga: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (bga != null) {
                    // Guards getItem against a position that no longer exists, for example after a
                    // refresh shrank the list.
                    if (position < bga.itemCount) {
                        val item = bga.getItem(position)!! as NovelListItem
                        when (view?.id) {
                            R.id.rlPraise -> { //点赞,取消点赞
                                // An is_like value other than 0 or 1 sends no request.
                                if (item.is_like == 0) {//没点过赞 去点赞
                                    presenter?.likeArticle(item.id.toString(), position)
                                } else if (item.is_like == 1) {//点过赞的 去取消点赞
                                    presenter?.unlikeArticle(item.id.toString(), position)
                                }

                            }
                        }
                    }
                }
            }
        })
        adapter?.bindToRecyclerView(recyclerViewArticle)
        // With no item animator, notifyItemChanged after a like toggle redraws the row without a
        // change animation.
        recyclerViewArticle.itemAnimator = null

    }

    override fun loadData() {
        // The reference is not kept here, because the constructor stores itself through
        // setPresenter, so presenter is set by the next lines.
        AuthorArticlePresenterImpl(this)
        authorId = arguments?.getInt("authorId", 0) ?: 0
        presenter?.loadArticles(authorId, page, pageSize)
    }

    fun refreshData() {
        // Asks for page 0 but leaves page alone; the counter is reset only when onRefreshed gets a
        // response, so a failed refresh keeps the old paging.
        presenter?.loadArticles(authorId, 0, pageSize)
    }

    fun loadMoreData() {
        presenter?.loadMoreArticles(authorId, page, pageSize)
    }

    override fun onRefreshed(response: NovelListResponse) {
        if (smRefresh.isRefreshing()) {
            smRefresh.finishRefresh(0)
        }
        // The empty view is attached only once; the emptyViewCount check stops a second copy on
        // later empty refreshes.
        if (response.items.isEmpty()) {
            adapter?.let {
                if (it.emptyViewCount == 0) {
                    it.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
                }
            }

        }
        // Page 0 is now shown, so the next load-more asks for page 1.
        page = 1
        adapter?.setNewData(response.items)
        setLoadMoreEnabled(response.items.size)
    }

    override fun onMoreLoaded(response: NovelListResponse) {
        if (smRefresh.isLoading()) {
            smRefresh.finishLoadMore(0)
        }
        // The counter advances only on success; onError2 leaves it alone, so the next load-more
        // retries the same page.
        page++
        adapter?.addData(response.items)
        setLoadMoreEnabled(response.items.size)
    }

    override fun onSortedRefreshed(response: NovelListResponse) {
    }

    override fun onSortedMoreLoaded(response: NovelListResponse) {
    }

    override fun onLikeSuccess(novelLikeResponse: NovelLikeResponse, position: Int) {
        adapter?.let {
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

    override fun setPresenter(presenter: AuthorArticleContract.AuthorArticlePresenter) {
        this.presenter = presenter
    }

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // A page shorter than pageSize means there is nothing more to load
    private fun setLoadMoreEnabled(size: Int) {
        // For example, a page of 20 items keeps load-more on and a page of 13 turns it off; an
        // exact final page of 20 costs one more request, which returns fewer items and then turns
        // it off.
        smRefresh.setNoMoreData((size) < pageSize)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 122 is the request code used when a row is opened; cancelled results are ignored.
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            // A missing extra or a null intent falls back to 0, so in that case row 0 is the one
            // updated.
            val position = data?.getIntExtra("position", 0)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)
            adapter?.let {

                val item = it.getItem(position ?: 0) as NovelListItem?
                item?.let { item ->
                    isLike?.let { item.is_like = it }
                    commentCnt?.let { item.comment_cnt = it }
                    likeCnt?.let { item.like_cnt = it }
                }
                it.notifyItemChanged(position ?: 0)
            }


        }
    }

    // Passing false ends the refresh or load-more as failed, and page stays unchanged.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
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
}
