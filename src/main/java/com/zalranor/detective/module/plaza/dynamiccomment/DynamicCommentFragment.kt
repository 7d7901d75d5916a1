/*
 * Shows the paged, sortable comment list of one post and routes taps, long presses and like
 * toggles to the presenter. loadData reads the arguments, builds the adapter with its header and
 * listeners, then requests page 1. Results come back through showComments, which replaces the list
 * on page 1 and appends on later pages. replyNum and isLiked hold the post's totals; deletions and
 * the reply dialog update them and report them to likeCallbacks. The presenter reaches this class
 * only through onSuccess2, and until then every presenter call is skipped by its safe call.
 */
package com.zalranor.detective.module.plaza.dynamiccomment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKtFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import com.zalranor.detective.module.plaza.replycomment.DynamicCommentReplyFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import kotlinx.android.synthetic.main.fragment_dynamic_comment.*

class DynamicCommentFragment : BaseKtFragment(), DynamicCommentContract.DynamicCommentView {
    private var adapter: DynamicCommentAdapter? = null
    private var replyFragment: DynamicCommentReplyFragment? = null
    // Page of the most recent request, starting at 1. onError2 steps it back when a load-more
    // fails.
    private var page = 0
    // Holds the "id" argument. It is sent as the postId of every loadComments call.
    private var commentId = 0
    // Running reply total reported through likeCallbacks. It shrinks on deletion and is replaced
    // by the reply dialog and by refreshWithReplyNum.
    private var replyNum = 0
    private var isLiked = false
    private var likeCallbacks: LikeUpdateCallbacks? = null
    private var presenter: DynamicCommentContract.DynamicCommentPresenter? = null
    // Time of the last accepted row tap, used to debounce showReplyDialog.
    private var lastClickTime = 0L
    private var pageSize = 20
    // 1 selects the hot order and 0 the newest order; the header tabs switch it.
    private var sortType = 1
    private var isComment = true
    // Compared with the current user id to decide whether a long press offers delete or report.
    private var publisherUid = ""
    fun getAdapter(): DynamicCommentAdapter? {
        return adapter
    }

    override fun getLayoutId(): Int = R.layout.fragment_dynamic_comment

    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    // Patches the row locally from the presenter's result. For example, like 4 with liked 0
    // becomes like 5 with liked 1. The cast fails if the position does not hold a comment item.
    override fun updateLikeState(liked: Boolean, position: Int) {
        val item = adapter?.data?.get(position) as DynamicTopicResponse.DynamicCommentItem
        if (liked) {
            item.like = item.like + 1
            item.liked = 1
        } else {
            item.like = item.like - 1
            item.liked = 0
        }
        adapter?.setData(position, item)
    }

    // Removes the comment together with its replies from the total. For example, replyNum 10 and a
    // comment with 3 replies gives 10 - (3 + 1) = 6. The position must hold an item, because of
    // the !!.
    override fun onCommentDeleted(position: Int) {
        val item = adapter?.getItem(position)
        replyNum -= (item?.replys_num!! + 1)
        adapter?.remove(position)
        likeCallbacks?.onLikeUpdated(isLiked, replyNum)
    }

    override fun initView() {}


    // The order matters. The presenter is created first, the arguments are read before the views
    // use them, and the adapter must exist before initHeader calls adapter!!. The first request
    // comes last.
    override fun loadData() {
        // The presenter hands itself back through onSuccess2
        DynamicCommentPresenter(this)
        arguments?.let {
            commentId = it.getInt("id")
            replyNum = it.getInt("replyNum")
            isLiked = it.getBoolean("isLiked")
            isComment = it.getBoolean("isComment")
            // The key must match the one written by newInstance, including its spelling.
            publisherUid = it.getString("pulisherUid", "")
        }
        // When comments are off, the list stays INVISIBLE and keeps its layout space, and the
        // no-comment text shows instead.
        if (!isComment) {
            this.recyclerViewComment.visibility = View.INVISIBLE
            this.tvNoComment.visibility = View.VISIBLE
        } else {
            this.recyclerViewComment.visibility = View.VISIBLE
            this.tvNoComment.visibility = View.GONE
        }
        // Pull-to-refresh is off. Page 1 is reloaded only through requestFirstPage,
        // refreshWithReplyNum or the header tabs.
        this.refreshLayout.apply {
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { loadNextPage() })
        }
        this.recyclerViewComment.apply {
            layoutManager = LinearLayoutManager(myContext)
            // The adapter starts with no data. Its listener opens the profile of the uid it
            // reports.
            this@DynamicCommentFragment.adapter = DynamicCommentAdapter(null, object : DynamicListListener {
                override fun onSelected(uid: String) {
                    startActivity(UserProfileActivity.createIntent(myContext, uid))
                }
            }).apply {
                // Keeps the sort header visible when the empty view is shown.
                setHeaderAndEmpty(true)
            }
            // Tapping a comment row opens the reply dialog. Entries that are not comment items are
            // ignored.
            this@DynamicCommentFragment.adapter?.setOnItemClickListener { adapter, view, position ->
                adapter.data[position].let {
                    if (it is DynamicTopicResponse.DynamicCommentItem) {
                        showReplyDialog(position, it)
                    }
                }
            }
            // The avatar opens the author's profile. The like button sends like when liked is 0
            // and unlike otherwise. The row's count changes only later, in updateLikeState.
            this@DynamicCommentFragment.adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    val item = this@DynamicCommentFragment.getAdapter()?.data!![position] as DynamicTopicResponse.DynamicCommentItem
                    when (view.id) {
                        R.id.iv_header -> {
                            startActivity(UserProfileActivity.createIntent(this@DynamicCommentFragment.context, item.author.id.toString()))
                        }
                        R.id.tv_like -> {
                            if (item.liked == 0)
                                presenter?.likeComment(item.id, position)
                            else
                                presenter?.unlikeComment(item.id, position)
                        }
                    }
                }
            })
            // The comment's author and the post's publisher get a delete choice (code 1), and
            // everyone else gets report (code 2).
            this@DynamicCommentFragment.adapter?.setOnItemLongClickListener { adapter, view, position ->
                adapter.data[position].let { comment ->
                    if (comment is DynamicTopicResponse.DynamicCommentItem) {
                        val entityList = arrayListOf<TitledChoiceEntity>()
                        if (UserPreferences.getInstance().userId != comment.author?.id!!.toString()
                            && UserPreferences.getInstance().userId != publisherUid
                        ) {
                            entityList.add(TitledChoiceEntity(getString(R.string.report_comment), 2))
                        } else {
                            entityList.add(TitledChoiceEntity(getString(R.string.delete_comment), 1))
                        }
                        DialogUtils2.showSelectDialogNoTitle(myContext, entityList, object : OnNoDoubleItemClickListener() {
                            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, itemPosition: Int) {
                                // Guards against a stale index from the choice dialog.
                                if (adapter.itemCount > itemPosition) {
                                    when ((adapter.getItem(itemPosition) as TitledChoiceEntity).position) {
                                        1 -> {
                                            DialogUtils2.showListenerDialog(
                                                myContext,
                                                StringHelper.getResourceString(R.string.is_delete_comment),
                                                object : DialogButtonListener {
                                                    override fun onRightClick(dialog: Dialog?, v: View?) = false.also {
                                                        // The delete goes out only after the confirm
                                                        // dialog's right button. The row is removed later,
                                                        // in onCommentDeleted.
                                                        presenter?.deleteComment(comment.id, position)
                                                    }

                                                    override fun onLeftClick(dialog: Dialog?, v: View?) = false
                                                })
                                        }
                                        2 -> {
                                            // Opens the abuse screen for this comment id with type
                                            // 3.
                                            startActivity(AbuseRoomActivity.createIntentByTypeAndId(myContext, 3, comment.id.toString()))
                                        }

                                    }
                                }
                            }
                        })
                    }
                }
                // Returning true consumes the long press, so the item click does not also fire.
                true
            }
            // The adapter is attached after all its listeners are set.
            adapter = this@DynamicCommentFragment.adapter
            // With no item animator, setData redraws a row without the default change animation.
            itemAnimator = null
        }
        initHeader()
        requestFirstPage()
    }

    // Uses safe calls on the views, so it can run before the view exists. The flag is still
    // stored.
    fun updateCommentVisibility(isComment: Boolean) {
        this.isComment = isComment
        if (!this.isComment) {
            this.recyclerViewComment?.visibility = View.INVISIBLE
            this.tvNoComment?.visibility = View.VISIBLE
        } else {
            this.recyclerViewComment?.visibility = View.VISIBLE
            this.tvNoComment?.visibility = View.GONE
        }
    }

    // Restarts at page 1 with the current sortType, so showComments replaces the list rather than
    // appending.
    fun requestFirstPage() {
        page = 1
        presenter?.loadComments(commentId, page, pageSize, sortType)
    }

    // Same as requestFirstPage, but first overwrites the reply total given by the caller.
    fun refreshWithReplyNum(replyNum: Int) {
        this.replyNum = replyNum
        page = 1
        presenter?.loadComments(commentId, page, pageSize, sortType)
    }

    // Only stores the flag. The next reply dialog receives it.
    fun setLikedState(isLiked: Boolean) {
        this.isLiked = isLiked
    }

    // Increments before the request. If the load fails, onError2 takes the increment back.
    private fun loadNextPage() {
        page += 1
        presenter?.loadComments(commentId, page, pageSize, sortType)
    }

    override fun setDynamicLiked(liked: Boolean) {

    }

    // Adds the hot and newest tabs as the list header. The tapped tab turns white, the other turns
    // gray, sortType is set and page 1 is reloaded. The adapter must already exist.
    private fun initHeader() {
        var view = LayoutInflater.from(myContext).inflate(R.layout.header_dynamic_comment, null)
        val hot = view.findViewById<TextView>(R.id.tv_hot)
        val newComment = view.findViewById<TextView>(R.id.tv_time)
        var setTextColorAndLoad = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                hot.setTextColor(ContextCompat.getColor(myContext, R.color.white))
                newComment.setTextColor(ContextCompat.getColor(myContext, R.color.gray_v2))
                sortType = 1
                requestFirstPage()
            }
        }
        view.findViewById<View>(R.id.tv_hot).setOnClickListener(setTextColorAndLoad)
        newComment.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                newComment.setTextColor(ContextCompat.getColor(myContext, R.color.white))
                hot.setTextColor(ContextCompat.getColor(myContext, R.color.gray_v2))
                sortType = 0
                requestFirstPage()
            }
        })

        adapter!!.addHeaderView(view)
    }

    // Page 1 replaces the data and installs the empty view. Later pages append and close the
    // load-more footer.
    override fun showComments(dynamicCommentResponse: DynamicTopicResponse.DynamicCommentResponse) {
        if (page == 1) {
            this.refreshLayout.finishRefresh()
            adapter!!.setNewData(dynamicCommentResponse.items)
            adapter!!.setEmptyView(EmptyLayoutUtils.createEmptyView(myContext))
        } else {
            this.refreshLayout.finishLoadMore()
            adapter!!.addData(dynamicCommentResponse.items)
        }
        // Only an empty page stops further loading. For example, if page 3 returns 0 items, no
        // more data is set, while a page shorter than pageSize still allows another load.
        if (dynamicCommentResponse.items.size == 0) {
            this.refreshLayout.setNoMoreData(true)
        } else {
            this.refreshLayout.setNoMoreData(false)
        }
    }

    override fun showMoreComments(response: DynamicTopicResponse.DynamicCommentResponse) {
    }

    override fun onSuccess2(presenter: DynamicCommentContract.DynamicCommentPresenter) {
        this.presenter = presenter
    }

    // Rolls back only a failed load-more. For example, if page 3 fails, page returns to 2, so the
    // next pull asks for 3 again. A failed page 1 leaves page unchanged.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
        if (this.refreshLayout?.isLoading == true) {
            page -= 1
            this.refreshLayout.finishLoadMore(false)
        }
    }

    // Reuses one dialog instance and returns early if it is already showing. Each opening passes
    // the current totals and row position.
    private fun showReplyDialog(position: Int, item: DynamicTopicResponse.DynamicCommentItem) {
        // Ignore taps that come within 500 ms of the previous one
        if (System.currentTimeMillis() - lastClickTime < 500) return
        lastClickTime = System.currentTimeMillis()
        if (replyFragment == null) {
            replyFragment = DynamicCommentReplyFragment()
        } else if (replyFragment?.isAdded!!) {
            return
        }
        replyFragment?.initArguments(commentId, position, item, isLiked, replyNum, publisherUid)
        // Writes the dialog's reply count back into the row, takes over the post's like state and
        // reply total, and forwards both to likeCallbacks.
        replyFragment?.setCommentUpdateCallbacks(object : DynamicCommentReplyFragment.CommentUpdateCallbacks() {
            override fun onCommentUpdated(position: Int, replysNum: Int, liked: Boolean, replyNum: Int) {
                val item = getAdapter()?.data!![position] as DynamicTopicResponse.DynamicCommentItem
                item.replys_num = replysNum
                isLiked = liked
                this@DynamicCommentFragment.replyNum = replyNum
                likeCallbacks?.onLikeUpdated(isLiked, this@DynamicCommentFragment.replyNum)
                getAdapter()?.setData(position, item)
            }

        })
        replyFragment?.show(childFragmentManager, "DynamicCommentReplyFragment")
    }

    fun setLikeUpdateCallbacks(likeUpdateCallbacks: LikeUpdateCallbacks) {
        this.likeCallbacks = likeUpdateCallbacks
    }

    // Receives the post's like state and total reply count after deletions and reply dialog
    // updates.
    abstract class LikeUpdateCallbacks {
        abstract fun onLikeUpdated(isLiked: Boolean, replyNum: Int)
    }

    companion object {
        /**
         * Packs the arguments that loadData reads back. Any key left missing reads as 0, false or
         * an empty string there.
         */
        fun newInstance(
            id: Int,
            isLiked: Boolean,
            replyNum: Int,
            isComment: Boolean,
            pulisherUid: String
        ): DynamicCommentFragment {
            val transaction = Bundle()
            transaction.putInt("id", id)
            transaction.putInt("replyNum", replyNum)
            transaction.putBoolean("isLiked", isLiked)
            transaction.putBoolean("isComment", isComment)
            transaction.putString("pulisherUid", pulisherUid)
            return DynamicCommentFragment().apply {
                arguments = transaction
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
