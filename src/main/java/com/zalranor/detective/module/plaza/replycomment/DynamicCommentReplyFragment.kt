/*
 * Shows one comment of a dynamic as a list header above a paged list of its replies, inside a
 * bottom dialog. From there the user can like the dynamic, like the comment or a reply, reply with
 * @-mentions, and delete or report replies. loadData creates the presenter, which hands itself
 * back through onSuccess2, then wires the list and requests page 1. The presenter answers through
 * the View2 callbacks (showReplies, onReplySent, onReplyRemoved, setLiked), which update the rows,
 * the reply counter and the like icon. initArguments must be called before the views are built,
 * since initView and loadData read comment, dynamicId and liked. On dismiss, the reply count,
 * liked flag and replyChanges go to CommentUpdateCallbacks so the caller can refresh its own row.
 */
package com.zalranor.detective.module.plaza.replycomment

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseKTDialogFragment
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.model.CommonSelectEntity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_dynamic_comment_reply.*

class DynamicCommentReplyFragment : BaseKTDialogFragment(), ReplyCommentContract.View2 {


    // Layout of the dialog; its views are reached through the synthetic imports under the ids used
    // below.
    override fun getLayoutId(): Int {
        return R.layout.fragment_dynamic_comment_reply
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle is called in onCreate because DialogFragment only applies the style if it is
        // set before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.common_popup)
    }


    // The window exists only once the dialog is built, so sizing happens here rather than in
    // onCreate: the window sits at the bottom, spans the full width and takes 80% of the screen
    // height, e.g. a 2000 px screen gives a 1600 px tall dialog.
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        dialog.setCanceledOnTouchOutside(true)
        var window = dialog!!.window
        var windowlayoutParamsnew = window!!.attributes;
        //设置从底部弹出
        windowlayoutParamsnew.gravity = Gravity.BOTTOM;
        windowlayoutParamsnew.width = WindowManager.LayoutParams.MATCH_PARENT
        windowlayoutParamsnew.height = (DisplayUtils.getScreenHeight(activity) * 0.8f).toInt();
        // Combined with the translucent status flag below, this lets the dialog content lay out
        // behind the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        //状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The edited attributes only take effect once they are assigned back to the window.
        window.attributes = windowlayoutParamsnew
    }


    override fun initView() {
        super.initView()
        // One double-click-guarded listener serves all four buttons and dispatches on the view id.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.ivLike -> {
                        // Only the request is sent here; the like icon changes later, when the
                        // presenter calls setLiked.
                        if (liked) {
                            presenter?.unlikeDynamic(dynamicId)
                        } else {
                            presenter?.likeDynamic(dynamicId)
                        }
                    }
                    R.id.ivAtReply -> {
                        //已选@用户的id，用逗号分隔
                        val builder = StringBuilder()
                        // Joins the ids of the already chosen @ users with commas, e.g. users 12
                        // and 34 give "12,34", and no users give an empty string. The contact list
                        // receives them in the intent.
                        val iterator = selectAtUser.iterator()
                        while (iterator.hasNext()) {
                            builder.append(iterator.next().userid)
                            if (iterator.hasNext()) {
                                builder.append(",")
                            }
                        }
                        // Request code 118 is matched in onActivityResult, which reads the picked
                        // users back.
                        startActivityForResult(ContactListActivity.createIntent(safeContext, DynamicPublishActivity::class.java.name, "", builder.toString()), 118)
                    }
                    R.id.tvComment -> {
                        // Non-adult users get a toast and no editor.
                        if (!UserPreferences.getInstance().isUserAdult()) {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.non_adult_not_allow_comment))
                            return
                        }
                        if (comment != null) {
                            // Replying to the comment itself passes the comment id as the reply_to
                            // target.
                            showReplyDialog(comment?.author?.nickname, comment!!.id)
                        }
                    }
                    R.id.ivReplyClose -> {
                        dismiss()
                    }
                }
            }
        }
        ivLike.setOnClickListener(clickListener)
        ivAtReply.setOnClickListener(clickListener)
        tvComment.setOnClickListener(clickListener)
        ivReplyClose.setOnClickListener(clickListener)
        // The dynamic's icon starts from the liked flag given to initArguments.
        if (ivLike != null) {
            if (liked) {
                ivLike.setImageResource(R.drawable.ic_liked)
            } else {
                ivLike.setImageResource(R.drawable.ic_nolike)
            }
        }
    }

    // selectAtUser and atUserIds are kept in step. Both are rebuilt from the contact list result
    // and both are cleared after a reply is sent.
    var selectAtUser = ArrayList<DynamicTopicResponse.AtUserInfo>()
    var atUserIds = ArrayList<String>()
    // Compared with the current user id in the long-click menu, so the dynamic's publisher may
    // delete any reply.
    var publisherUids = ""

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Resetting to page 1 makes showReplies replace the list instead of appending. The elvis
        // return leaves without a request when no comment is set.
        page = 1
        presenter?.run {
            loadReplyList(comment?.id ?: return, page)
        }
    }

    /**
     * 翻页加载
     */
    private fun loadNextPage() {
        // The page number is raised before the request, so showReplies sees a page above 1 and
        // appends.
        page++
        presenter?.run {
            loadReplyList(comment?.id ?: return, page)
        }
    }


    // Stays null until onSuccess2 has stored the presenter.
    override fun getPresenter(): VoidCallback? = presenter

    override fun loadData() {
        // Creating the presenter is expected to register it through onSuccess2, because the
        // result is not stored here.
        ReplyCommentPresenter(this)
        // Pull-to-refresh is off; only load-more is used, and the first page comes from
        // refreshData at the end of this method.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadNextPage()
            }

        })
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // Starts with no rows. Rows arrive through showReplies, and a selected uid inside a row
        // opens that user's profile.
        adapter = DynamicCommentReplyAdapter(null, object : DynamicListListener {
            override fun onSelected(uid: String) {
                startActivity(UserProfileActivity.createIntent(safeContext, uid))
            }
        })
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as DynamicTopicResponse.CommentReplyListItem
            // Tapping a reply opens the editor addressed to that reply's author, with the reply's
            // id as reply_to.
            showReplyDialog(data.author.nickname, data.id)
        }
        adapter?.setOnItemChildClickListener(object : OnNoDoubleItemChildClickListener() {


            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = this@DynamicCommentReplyFragment.adapter?.data?.get(position)!!
                if (view.id == R.id.iv_header) {
                    //进入个人页面
                    startActivity(UserProfileActivity.createIntent(safeContext, item?.author?.id!!.toString()))
                } else if (view.id == R.id.tv_like) {
                    // The count and flag change locally before the request, e.g. like 5 with liked
                    // 0 becomes like 6 with liked 1, and likeComment is sent.
                    if (item!!.liked == 0) {
                        ///需要点赞
                        item.like++
                        item.liked = 1
                        presenter?.likeComment(item.id)
                    } else {
                        ///取消点赞
                        item.like--
                        item?.liked = 0
                        presenter?.unlikeComment(item?.id ?: return)
                    }
                    // Rebinding the row at the same position shows the new count and state.
                    this@DynamicCommentReplyFragment.adapter?.setData(position, item ?: return)
                }
            }
        })
        // Long click builds a one-entry menu. The reply's author, or the dynamic's publisher, gets
        // a delete entry tagged 1; everyone else gets a report entry tagged 2.
        adapter?.setOnItemLongClickListener { _, _, replyPosition ->
            val item = this@DynamicCommentReplyFragment.adapter?.data?.get(replyPosition)!!
            var select = ArrayList<CommonSelectEntity>()
            // Both sides are compared as strings, so the author's numeric id is converted first.
            if (UserPreferences.getInstance().getUserId() == item?.author?.id!!.toString() || UserPreferences.getInstance().getUserId() == publisherUids) {
                var title = StringHelper.getResourceString(R.string.delete_comment)
                select.add(CommonSelectEntity(title, 1))
            } else {
                select.add(CommonSelectEntity(getString(R.string.report_comment), 2))
            }
            // Kept under its own name because the menu callback below declares another val named
            // item.
            var replyItem: DynamicTopicResponse.CommentReplyListItem? = item
            DialogUtils2.showSelectDialogNoTitle(safeContext, select, object : OnNoDoubleItemClickListener() {
                override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // Ignores a click on a position the menu does not have.
                    if (adapter.getItemCount() <= position)
                        return
                    val item = adapter.getItem(position) as CommonSelectEntity
                    when (item.position) {
                        1 -> {
                            // Asks for confirmation first. The right button sends deleteReply
                            // together with the row position, which comes back in onReplyRemoved
                            // to drop that row.
                            DialogUtils2.showListenerDialog(safeContext, StringHelper.getResourceString(R.string.is_delete_comment), object : DialogButtonListener {
                                override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                    presenter?.deleteReply(replyItem!!.id, replyPosition)
                                    return false
                                }

                                override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                    return false
                                }
                            })
                        }
                        2 -> {
                            // Opens the abuse screen with type 3 and the reply id as text.
                            startActivity(AbuseRoomActivity.createIntentByTypeAndId(safeContext, 3, replyItem!!.id.toString()))
                        }
                    }
                }

            })
            // Returning true consumes the long click.
            true
        }
        recyclerView.setAdapter(adapter)
        if (comment != null) {
            // A comment without replies opens the reply editor straight away.
            if (comment?.replys_num == 0) {
                showReplyDialog(comment!!.author.nickname, comment!!.id)
            }
            // The counter starts from the comment's own reply count. Zero shows the reply_a text;
            // any other count is formatted into reply_num.
            replyNum = comment!!.replys_num
            if (replyNum == 0) {
                tvCommentCount.setText(StringHelper.getResourceString(R.string.reply_a))
            } else {
                tvCommentCount.setText(String.format(StringHelper.getResourceString(R.string.reply_num), comment?.replys_num))
            }
        }
        // Requests the first page, which also triggers the comment header once the response
        // arrives.
        refreshData()
    }

    // Page 1 replaces the rows and ends the refresh; later pages are appended and end the
    // load-more.
    override fun showReplies(dynamicCommentItem: DynamicTopicResponse.CommentReplyListResponse) {
        if (page == 1) {
            refreshLayout.finishRefresh()
            adapter?.setNewData(dynamicCommentItem.items)
        } else {
            refreshLayout.finishLoadMore()
            adapter?.addData(dynamicCommentItem.items)
        }
        // An empty page turns load-more off; any non-empty page turns it back on.
        if (dynamicCommentItem.items.size == 0) {
            refreshLayout.setNoMoreData(true)
        } else {
            refreshLayout.setNoMoreData(false)
        }
        // The header is built only while the adapter has none, so it is added once, on the first
        // response.
        if (adapter?.headerLayoutCount == 0) {
            addCommentHeader()
        }
    }

    // Both counters rise by one, e.g. 4 replies become 5 and the counter shows the reply_num text
    // with 5. replys_num on the comment object is updated to match.
    override fun onReplySent() {
        replyChanges++
        replyNum = replyNum + 1
        comment?.replys_num = replyNum
        if (replyNum == 0) {
            tvCommentCount.setText(StringHelper.getResourceString(R.string.reply_a))
        } else {
            tvCommentCount.setText(String.format(StringHelper.getResourceString(R.string.reply_num), replyNum))
        }
        // The @ selection is cleared so the next reply does not mention the same users again.
        selectAtUser.clear()
        atUserIds.clear()
        tvAtList.setText("")
        tvAtList.setVisibility(View.GONE)
        // Reloads from page 1 so the new reply appears in the list.
        refreshData()
    }

    // Besides updating the icon, stores the flag that onDismiss reports to the caller.
    override fun setLiked(like: Boolean) {
        if (like) {
            liked = true
            ivLike.setImageResource(R.drawable.ic_liked)
        } else {
            liked = false
            ivLike.setImageResource(R.drawable.ic_nolike)
        }
    }

    // The reverse of onReplySent: both counters drop by one and the comment's replys_num follows.
    // The row at the position passed to deleteReply is removed.
    override fun onReplyRemoved(position: Int) {
        replyChanges--
        replyNum = replyNum - 1
        comment?.replys_num = replyNum
        if (replyNum == 0) {
            tvCommentCount.setText(StringHelper.getResourceString(R.string.reply_a))
        } else {
            tvCommentCount.setText(String.format(StringHelper.getResourceString(R.string.reply_num), replyNum))
        }
        adapter?.remove(position)
    }

    // The like is shown on the comment and its replies before the request is sent, so its answers
    // change nothing more.
    override fun onCommentLiked() {
    }

    override fun onCommentUnliked() {
    }

    // Every presenter?. call in this class does nothing until this has run.
    override fun onSuccess2(presenter: ReplyCommentContract.Presenter) {
        this.presenter = presenter
    }

    // Errors are shown as a toast with the exception message, which may be null.
    override fun onError2(e: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(e?.message)
    }

    // Reply count shown in tvCommentCount and reported on dismiss.
    private var replyNum = 0



    // Builds the list header from the comment: the author's avatar, VIP icon, gender icon and
    // name, then the content, time and like count. Author fields are skipped when the comment has
    // no author.
    private fun addCommentHeader() {
        val inflate = layoutInflater.inflate(R.layout.item_comment_reply_header, null)
        var iv_header = inflate.findViewById<CommonHeaderView>(R.id.iv_header)
        var iv_sex = inflate.findViewById<ImageView>(R.id.iv_sex)
        var ivVip = inflate.findViewById<ImageView>(R.id.ivVip)
        var tv_name = inflate.findViewById<TextView>(R.id.tv_name)
        var tv_content = inflate.findViewById<TextView>(R.id.tv_content)
        var tv_time = inflate.findViewById<TextView>(R.id.tv_time)
        var author = comment?.author
        if (author != null) {
            var headerAuthor = author
            iv_header.setImages(author.avatar, author.avatar_mask)
            // headerAuthor is captured for the click listener, which opens the author's profile.
            iv_header.setOnClickListener(object : OnNoDoubleClickListener2() {
                override fun onNoDoubleClick(v: View?) {
                    startActivity(UserProfileActivity.createIntent(safeContext, headerAuthor?.id.toString()))
                }

            })
            // The VIP icon is shown and loaded only when big_vip is present.
            if (author.big_vip != null) {
                ivVip.setVisibility(View.VISIBLE)
                ImageLoader.loadUrl(ivVip, author.big_vip!!.icon)
            } else {
                ivVip.setVisibility(View.GONE)
            }
            // Gender 1 shows the male icon and 2 the female icon; any other value leaves the
            // layout's default.
            if (1 == author.gender) {
                iv_sex.setImageResource(R.drawable.ic_male)
            } else if (2 == author.gender) {
                iv_sex.setImageResource(R.drawable.ic_female)
            }
            tv_name.setText(author.nickname)
        }
        // fetchShowContent receives a listener that opens the profile of a selected uid.
        tv_content.setText(comment?.fetchShowContent(object : DynamicListListener {
            override fun onSelected(uid: String) {
                startActivity(UserProfileActivity.createIntent(safeContext, uid))
            }
        }))
        tv_time.setText(comment?.create_time)
        var tv_like = inflate.findViewById<TextView>(R.id.tv_like)
        tv_like.setText(comment?.like.toString() + "")
        // The drawable on the left of the count reflects the comment's liked flag.
        if (comment?.liked == 1) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_liked),  /*top*/null,  /*right*/null,  /*bottom*/null)
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_nolike),  /*top*/null,  /*right*/null,  /*bottom*/null)
        }
        tv_like.setOnClickListener(object :OnNoDoubleClickListener2(){
            override fun onNoDoubleClick(v: View) {
                if (comment==null) return
                // Toggles the comment's like locally before the request, e.g. like 3 with liked 0
                // becomes like 4 with liked 1 and likeComment is sent. The second click reverses
                // both and sends unlikeComment.
                if (comment!!.liked == 0) {
                    ///需要点赞
                    comment?.like = comment!!.like+1
                    comment!!.liked = 1
                    presenter?.likeComment(comment!!.id)

                } else {
                    ///取消点赞
                    comment!!.like= comment!!.like-1
                    comment!!.liked =0
                    presenter?.unlikeComment(comment!!.id)
                }

                // The clicked view is tv_like itself, so its text and drawable are redrawn from
                // the updated comment.
                val textView = v as TextView
                textView.text = comment!!.like.toString() + ""
                if (comment!!.liked == 1) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_liked), null, null, null)
                } else {
                    textView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context!!, R.drawable.ic_nolike), null, null, null)
                }
            }

        })

        adapter?.getItemCount()
        adapter?.addHeaderView(inflate, 3)
    }

    // Body of a reply request; it is cleared and refilled on every submit.
    var params: HashMap<String, Any> = HashMap()
    /////变量声明
    var adapter: DynamicCommentReplyAdapter?=null
    private var presenter: ReplyCommentContract.Presenter?=null

    private var liked = false
    var comment: DynamicTopicResponse.DynamicCommentItem? = null
    private var dynamicId: Int = 0
    // Starts from the changes passed to initArguments, rises by one per sent reply and falls by
    // one per removed reply. E.g. 2 with one reply sent and one removed reports 2 on dismiss.
    private var replyChanges: Int = 0
    private var page = 1
    // Not used here except to be passed back in onCommentUpdated.
    private var commentPosition = 0

    // Must run before the fragment is shown: it sets the dynamic, the comment, the liked state,
    // the starting reply changes and the publisher id that the views and requests use.
    fun initArguments(dynamicId: Int, commentPosition: Int, clubDynamicCommentResponses: DynamicTopicResponse.DynamicCommentItem, liked: Boolean, changes: Int, pulisherUids: String) {
        this.dynamicId = dynamicId
        this.commentPosition = commentPosition
        this.liked = liked
        this.liked = liked
        this.replyChanges = changes
        this.comment = clubDynamicCommentResponses
        this.publisherUids = pulisherUids
    }

    // Handles the contact list result for request 118, which carries comma-separated ids and
    // names.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 118) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val resultUid = data.getStringExtra("user_id")
                val resultName = data.getStringExtra("user_name")
                if (!TextUtils.isEmpty(resultUid) && !TextUtils.isEmpty(resultName) && selectAtUser != null) {
                    // Ids and names are paired by index; an id without a matching name shows
                    // itself. E.g. ids "7,9" with names "A" give "@ A   @ 9   ".
                    var userIds = resultUid?.split(",")
                    var user_names = resultName?.split(",")
                    // The previous selection is replaced entirely, not merged.
                    selectAtUser.clear();
                    atUserIds.clear();
                    tvAtList.setText("");
                    userIds?.indices?.forEach { i ->
                        var id = userIds!!.get(i)
                        atUserIds.add(id);
                        val name = if (user_names!!.size > i) user_names!!.get(i) else id
                        selectAtUser.add(DynamicTopicResponse.AtUserInfo(id, name))

                        tvAtList.setVisibility(View.VISIBLE)
                        tvAtList.append("@ " + name + "   ")
                    }
                } else {
                    // An empty result clears the whole selection and hides the @ line.
                    selectAtUser.clear()
                    atUserIds.clear();
                    tvAtList.setText("");
                    tvAtList.setVisibility(View.GONE);
                }

            }
        }
    }


    // Opens the floating editor with a hint naming the target and the current @ text. On submit it
    // sends reply_to, content and the @ id list for this dynamic.
    fun showReplyDialog(target_name: String?, target_id: Int) {
        val config = FloatEditorConfig.Builder()
                .setHint("回复 $target_name：").setSubmitText("评论").setTitle("回复").setAtListText(tvAtList.text.toString()).build()
        FloatEditorDialog.start(context, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                // Cleared first so no key from an earlier reply remains.
                params.clear()
                params.put("reply_to", target_id.toString())
                params.put("content", content);
                params.put("at", atUserIds);
                presenter?.sendReply(dynamicId, params)
            }
        })
    }

    fun setCommentUpdateCallbacks(commentUpdateCallbacks: CommentUpdateCallbacks) {
        this.commentUpdateCallbacks = commentUpdateCallbacks
    }

    // Passes the comment position, reply count, liked flag and reply changes to the caller before
    // the dialog is torn down.
    override fun onDismiss(dialog: DialogInterface) {
        if (commentUpdateCallbacks != null) {
            commentUpdateCallbacks!!.onCommentUpdated(commentPosition, replyNum, liked, replyChanges)
        }
        super.onDismiss(dialog)
    }

    private var commentUpdateCallbacks: CommentUpdateCallbacks?=null

    // Implemented by the caller that opens this dialog in order to receive the final state on
    // dismiss.
    abstract class CommentUpdateCallbacks {
        abstract fun onCommentUpdated(position: Int, num: Int, liked: Boolean, replyChanges: Int);
    }


    override fun onDestroyView() = super.onDestroyView()

}
