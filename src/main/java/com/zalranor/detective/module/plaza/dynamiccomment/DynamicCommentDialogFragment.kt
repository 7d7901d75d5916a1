/*
 * Shows a dynamic's comments in a bottom dialog at 80% of the screen height, with paging, comment
 * likes, deletion or reporting, replies, @-mentions and a like toggle for the dynamic itself.
 * newInstance packs the launch values into arguments, and loadData reads them back before it
 * builds the adapter, wires the listeners and asks for page 1. Requests go to the presenter field,
 * which is filled through onSuccess2. Results come back through the view callbacks, which update
 * the adapter, the page counter and the comment count label. When the dialog is dismissed, the
 * like state and comment count are passed to the registered LikeUpdateCallbacks.
 */
package com.zalranor.detective.module.plaza.dynamiccomment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.module.plaza.replycomment.DynamicCommentReplyFragment
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_dynamic_video_comment.*

class DynamicCommentDialogFragment : BaseKTDialogFragment(),
    DynamicCommentContract.DynamicCommentView {
    // A single reply fragment is created lazily and reused for each later reply dialog.
    private var replyFragment: DynamicCommentReplyFragment? = null
    var commentAdapter: DynamicCommentAdapter? = null
        private set
    // This is the 1-based page number of the last comment request. showComments uses it to decide
    // whether to replace the list or append to it.
    private var page: Int = 0
    private var orderType: Int = 0
    private var dynamicId: Int = 0
    // This is the total shown in tvCommentCount. Replies count toward it, which is why a deletion
    // removes the comment plus its replies.
    private var commentCount: Int = 0
    var isLiked = false
    private var pageSize: Int = 20
    // When this is false, the list is hidden, tvNoComment is shown, and tapping tvComment shows a
    // toast instead of opening the editor.
    var isCommentable: Boolean = true
        private set

    companion object {
        fun newInstance(
            id: Int,
            commentNun: Int,
            isLiked: Boolean,
            isLikeNum: Int,
            isComment: Boolean,
            publishUid: String
        ): DynamicCommentDialogFragment {
            // These argument keys must match the keys read in loadData. Note that "isLikeNum"
            // carries the like count and ends up in likeCount.
            val args = Bundle()
            val fragment = DynamicCommentDialogFragment()
            args.putInt("id", id)
            args.putInt("commentNun", commentNun)
            args.putInt("isLikeNum", isLikeNum)
            args.putBoolean("isLiked", isLiked)
            args.putBoolean("isComment", isComment)
            args.putString("publishUid", publishUid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId() = R.layout.fragment_dynamic_video_comment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.common_popup)

    }

    private var likeCount = 0

    override fun onStart() {
        super.onStart()
        // The window is only available after super.onStart, so the layout changes are made here
        // rather than in onCreate.
        dialog!!.setCanceledOnTouchOutside(true)
        val window = dialog!!.window!!
        val layoutParams = window.attributes

        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        // For example, on a 2000px-tall screen the dialog is 1600px high, anchored to the bottom
        // and as wide as the screen.
        layoutParams.height = (0.8f * DisplayUtils.getScreenHeight(activity)).toInt()
        val decorView = window.decorView

        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The attributes are assigned back to the window so that the gravity, width and height
        // changes take effect.
        window.attributes = layoutParams

    }

    override fun loadData() {
        // The presenter registers itself through onSuccess2, so presenter is non-null from here
        // on.
        DynamicCommentPresenter(this)
        // The fields are filled before any view state is set, because the visibility, like icon
        // and count label below all depend on them.
        arguments?.let {
            dynamicId = it.getInt("id")
            commentCount = it.getInt("commentNun")
            isLiked = it.getBoolean("isLiked")
            likeCount = it.getInt("isLikeNum")
            isCommentable = it!!.getBoolean("isComment")
            publishUid = it!!.getString("publishUid", "")
        }

        if (isCommentable) {
            tvNoComment.visibility = View.GONE
            refreshLayout.visibility = View.VISIBLE
        } else {
            tvNoComment.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }



        if (isLiked) {
            ivLike.setImageResource(R.drawable.ic_liked)

        } else {
            ivLike.setImageResource(R.drawable.ic_nolike)
        }
        tvCommentCount.text = String.format(StringHelper.getResourceString(R.string.comment_num), commentCount)

        // Pull-to-refresh is off, so only scrolling to the end loads more. A fresh first page is
        // requested through requestFirstPage.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            requestNextPage()
        })
        recyclerViewComment.layoutManager = LinearLayoutManager(safeContext)
        val onSelectedLis = object : DynamicListListener {
            override fun onSelected(uid: String) {
                startActivity(UserProfileActivity.createIntent(safeContext, uid))
            }

        }
        // The adapter starts with no data, and the first page arrives through showComments. The
        // listener opens a user profile when the adapter reports a selected uid.
        commentAdapter = DynamicCommentAdapter(null, onSelectedLis)
        commentAdapter?.setHeaderAndEmpty(true)
        commentAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as DynamicTopicResponse.DynamicCommentItem
            showReplyDialog(position, item)
        }


        commentAdapter?.onItemChildClickListener =
            object : OnNoDoubleItemChildClickListener() {
                override fun onNoDoubleItemChildClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    // The like state is taken from the row's liked flag: 0 means not yet liked, so
                    // the tap likes the comment, and any other value unlikes it. The row position
                    // is passed along so updateLikeState can change that same row.
                    val item = commentAdapter?.data!![position]
                    if (view.id == R.id.iv_header) {
                        startActivity(UserProfileActivity.createIntent(context, item.author.id.toString()))
                    } else if (view.id == R.id.tv_like) {
                        if (item.liked == 0) {
                            //点赞
                            presenter?.likeComment(item.id, position)
                        } else {
                            //取消点赞
                            presenter?.unlikeComment(item.id, position)
                        }
                    }
                }
            }


        commentAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val item = adapter.data[position] as DynamicTopicResponse.DynamicCommentItem
            val choiceEntities = ArrayList<TitledChoiceEntity>()
            // Only the comment's author gets the delete option; everyone else gets report. The
            // numbers 1 and 2 are the choice tags matched by the when block below.
            if (UserPreferences.getInstance().userId.equals(item.author?.id!!.toString())) {
                choiceEntities.add(
                    TitledChoiceEntity(
                        getString(R.string.delete_comment),
                        1
                    )
                )
            } else {
                choiceEntities.add(
                    TitledChoiceEntity(
                        getString(R.string.report_comment),
                        2
                    )
                )
            }
            DialogUtils2.showSelectDialogNoTitle(
                safeContext,
                choiceEntities,
                object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        selectPosition: Int
                    ) {
                        // selectPosition indexes the choice list, while position, captured from
                        // the long press, still identifies the comment row that deleteComment
                        // removes.
                        if (adapter.itemCount > selectPosition) {
                            item ?: return
                            val choiceEntity = adapter.getItem(selectPosition) as TitledChoiceEntity
                            when (choiceEntity.position) {
                                1 -> {
                                    DialogUtils2.showListenerDialog(
                                        safeContext,
                                        StringHelper.getResourceString(R.string.is_delete_comment),
                                        object :
                                            DialogButtonListener {
                                            override fun onRightClick(
                                                dialog: Dialog,
                                                view: View
                                            ): Boolean {
                                                presenter?.deleteComment(item.id, position)
                                                return false
                                            }

                                            override fun onLeftClick(
                                                dialog: Dialog,
                                                view: View
                                            ): Boolean {
                                                return false
                                            }
                                        })
                                }
                                2 -> {

                                    // The report screen receives the comment id as a string
                                    // together with a fixed type value.
                                    startActivity(
                                        AbuseRoomActivity.createIntentByTypeAndId(
                                            safeContext,
                                            3,
                                            item.id.toString()
                                        )
                                    )
                                }
                            }
                        }
                    }
                })
            // Returning true consumes the long press, so the item click does not also fire.
            return@setOnItemLongClickListener true
        }
        recyclerViewComment.adapter = commentAdapter

        // The first page is requested only after the adapter is attached, so showComments always
        // has a list to fill.
        requestFirstPage()

        tvComment.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                if (isCommentable) {
                    showInputDialog()
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.set_no_comment))
                }}
        })

        //@ imageview click listener
        ivCommentAt.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // This builds a comma-separated list of the current @ ids to preselect in the
                // contact list, for example ids 5 and 9 give "5,9". Request code 118 is matched in
                // onActivityResult.
                val selectList = StringBuilder()
                val iterator = atUserInfoList.iterator()
                while (iterator.hasNext()) {
                    val atUserInfo = iterator.next()
                    selectList.append(atUserInfo.userid)
                    if (iterator.hasNext()) {
                        selectList.append(",")
                    }
                }
                startActivityForResult(
                    ContactListActivity.newIntent(
                        context,
                        DynamicPublishActivity::class.java.name,
                        "", selectList.toString()
                    ), 118
                )
            }
        })


        ivLike.setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                // The choice between like and unlike is made from isLiked. The icon only changes
                // once setDynamicLiked reports the new state.
                if (isLiked) {
                    presenter?.unlikeDynamic(dynamicId)
                } else {
                    presenter?.likeDynamic(dynamicId)
                }
            }

        })
    }

    fun requestFirstPage() {
        // Resetting page to 1 makes showComments replace the list instead of appending to it.
        page = 1
        presenter?.loadComments(dynamicId, page, pageSize, orderType)
    }

    private fun requestNextPage() {
        // The page number advances before the request is made. A failed request rolls it back in
        // onError2.
        page++
        presenter?.loadComments(dynamicId, page, pageSize, orderType)
    }


    override fun initView() {

    }

    private var presenter: DynamicCommentContract.DynamicCommentPresenter? = null
    override fun getPresenter(): DynamicCommentContract.DynamicCommentPresenter? = presenter

    override fun updateLikeState(liked: Boolean, position: Int) {
        // The count moves by one and the flag is set to match. For example, 4 likes with liked 0
        // becomes 5 with liked 1. setData then redraws that row.
        val item = commentAdapter?.data!![position]
        if (liked) {
            item.like++
            item.liked = 1
        } else {
            item.like--
            item.liked = 0
        }
        commentAdapter?.setData(position, item)
    }

    override fun onCommentDeleted(position: Int) {
        // The item must be read before remove, since its reply count is needed. For example, with
        // a total of 12 and a comment holding 3 replies, the total becomes 12 - (3 + 1) = 8.
        val commentItem = commentAdapter?.getItem(position)
        commentCount -= (commentItem?.replys_num!! + 1)
        commentAdapter?.remove(position)
        tvCommentCount.text = String.format(StringHelper.getResourceString(R.string.comment_num), commentCount)
    }


    override fun showComments(dynamicCommentResponse: DynamicTopicResponse.DynamicCommentResponse) {

        // page is the number that was requested, so 1 means a fresh list. The empty view is
        // attached only here, when a first page is shown.
        if (page == 1) {
            refreshLayout.finishRefresh()
            commentAdapter!!.setNewData(dynamicCommentResponse.items)
            commentAdapter!!.emptyView = EmptyLayoutUtils.createEmptyView(safeContext)
        } else {
            refreshLayout.finishLoadMore()
            commentAdapter!!.addData(dynamicCommentResponse.items)
        }
        // Any page that comes back empty marks the end of the list and stops further load-more. A
        // non-empty page turns load-more back on.
        if (dynamicCommentResponse.items.size == 0) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
        }
    }

    override fun showMoreComments(response: DynamicTopicResponse.DynamicCommentResponse) {
        // The response is counted as one new comment. The list is then reloaded from page 1
        // instead of inserting the comment locally, and the @ selection is cleared so the next
        // comment starts with none.
        commentCount++
        tvCommentCount.text = String.format(StringHelper.getResourceString(R.string.comment_num), commentCount)
        page = 1
        presenter?.loadComments(dynamicId, page, pageSize, orderType)
        atUserInfoList.clear()
        atUserIds.clear()
        tvAtList.text = ""
        tvAtList.visibility = View.GONE

    }

    override fun setDynamicLiked(liked: Boolean) {
        // The flag and the icon change together, so the next tap on ivLike sends the opposite
        // request.
        isLiked = liked
        if (liked) {
            ivLike.setImageResource(R.drawable.ic_liked)
        } else {
            ivLike.setImageResource(R.drawable.ic_nolike)
        }
    }


    override fun onSuccess2(presenter: DynamicCommentContract.DynamicCommentPresenter) {
        this.presenter = presenter
    }

    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
        // Only a failed load-more moves the page back. For example, if loading page 3 fails, page
        // returns to 2 and the next scroll asks for page 3 again.
        if (refreshLayout?.isLoading == true) {
            page -= 1
            refreshLayout.finishLoadMore(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private var lastClickTime: Long = 0
    private fun showReplyDialog(position: Int, item: DynamicTopicResponse.DynamicCommentItem) {
        // Taps less than 500 ms after the previous one are ignored.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        if (replyFragment == null) {
            replyFragment = DynamicCommentReplyFragment()
        } else {
            // The reused fragment is not shown again while it is still attached.
            if (replyFragment!!.isAdded) {
                return
            }
        }
        replyFragment?.initArguments(dynamicId, position, item,isLiked, commentCount, publishUid)
        replyFragment?.setCommentUpdateCallbacks(object : DynamicCommentReplyFragment.CommentUpdateCallbacks() {
            // The reply dialog reports the new reply count for the row, the new total and the
            // dynamic's like state. All three are copied here so this list and icon match it.
            override fun onCommentUpdated(position: Int, replyCount: Int, liked: Boolean, count: Int) {
                val commentItem = commentAdapter!!.data[position]
                commentItem.replys_num = replyCount
                commentCount = count
                isLiked = liked
                if (isLiked) {
                    ivLike.setImageResource(R.drawable.ic_liked)
                } else {
                    ivLike.setImageResource(R.drawable.ic_nolike)
                }
                commentAdapter!!.setData(position, commentItem)
                tvCommentCount.text =
                    String.format(StringHelper.getResourceString(R.string.comment_num), commentCount)
            }

        })
        replyFragment?.show(childFragmentManager, "DynamicCommentReplyFragment")
    }


    // This is implemented by whoever opened the dialog. onDismiss hands it the final like state
    // and comment total.
    abstract class LikeUpdateCallbacks {
        abstract fun updateLikeState(liked: Boolean, commentCount: Int)
    }

    private var likeUpdateCallbacks: LikeUpdateCallbacks? = null


    fun setLikeUpdateCallbacks(likeUpdateCallbacks: LikeUpdateCallbacks) {
        this.likeUpdateCallbacks = likeUpdateCallbacks
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, so the caller receives the latest isLiked and commentCount
        // even if neither changed.
        likeUpdateCallbacks?.updateLikeState(isLiked, commentCount)
    }


    // atUserInfoList and atUserIds are kept in step: the ids are sent as the "at" field of a new
    // comment, and the info objects give the names shown in tvAtList.
    val atUserInfoList = ArrayList<DynamicTopicResponse.AtUserInfo>()
    val atUserIds = ArrayList<String>()
    private var publishUid = ""
    private fun showInputDialog() {
        // The editor starts with the current @ text so the chosen mentions are visible while
        // typing.
        val config =
            FloatEditorConfig.Builder().setTitle("发送评论").setHint("发表你的评论...").setSubmitText("评论")
                .setAtListText(tvAtList.text.toString()).build()
        FloatEditorDialog.start(context, config,
            object : FloatEditorCallback {
                override fun onSubmit(content: String) {
                    // The comment text and the current @ id list are sent together. The list
                    // object itself is put in the map, not a copy.
                    val parmas = HashMap<String, Any>()
                    parmas["content"] = content
                    parmas["at"] = atUserIds
                    presenter?.publishComment(dynamicId, parmas)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 118, which the @ button starts, are handled, and only when
        // the result is OK with data.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK && data != null) {
            val selectUid = data.getStringExtra("user_id")
            val selectName = data.getStringExtra("user_name")
            // A missing id list or name list clears every @ selection.
            if (TextUtils.isEmpty(selectUid) || TextUtils.isEmpty(selectName)) {
                atUserInfoList.clear()
                atUserIds.clear()
                tvAtList.text = ""
                tvAtList.visibility = View.GONE
            } else {
                // Ids and names are split on commas and paired by index. A missing name falls back
                // to the id: ids "5,9" with names "x" give x and 9.
                val selectUids: List<String> = selectUid!!.split(",")
                val selectNames: List<String> = selectName!!.split(",")
                atUserInfoList.clear()
                atUserIds.clear()
                tvAtList.text = ""
                // The previous selection is cleared above, so the new result replaces it rather
                // than adding to it.
                selectUids.forEachIndexed { index: Int, s: String ->
                    atUserIds.add(s)
                    val atUserInfo = DynamicTopicResponse.AtUserInfo(
                        s, if (selectNames.size > index) {
                            selectNames[index]
                        } else {
                            s
                        }
                    )
                    atUserInfoList.add(atUserInfo)
                    tvAtList.visibility = View.VISIBLE
                    tvAtList.append("@ ${atUserInfo.userName}   ")
                }
            }
        }
    }

    // Only the flag changes here; the like icon is redrawn only through setDynamicLiked or the
    // reply callback.
    fun updateLiked(liked: Boolean) {
        isLiked = liked
    }
}
