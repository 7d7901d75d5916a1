/*
 * Shows one novel, or a preview of it, with its HTML body in a WebView, an author card, series
 * navigation, a like button and a paged comment list, and sends each user action to the
 * FictionDetailsContract.Presenter. Replies come back through the show* callbacks, which update
 * novelDetails, the comment adapter and the count labels. novelId, commentPage and sortOrder are
 * shared by the load, paging and navigation paths: a reload sends page 0, showComments sets the
 * page to 1, and each showMoreComments adds one. In preview mode several taps are ignored and
 * comments load only after the details arrive. On back, the like and comment counts are returned
 * to the caller together with the list position it passed in.
 */
package com.zalranor.detective.module.cases.fiction.fictiondetails

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.FragmentUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.ApiUrls
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.ShareBean
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListItem
import com.zalranor.detective.model.source.bean.fiction.NovelCommentListResponse
import com.zalranor.detective.model.source.bean.fiction.NovelCommentRequest
import com.zalranor.detective.model.source.bean.fiction.NovelCommentResponse
import com.zalranor.detective.model.source.bean.fiction.NovelDetailsResponse
import com.zalranor.detective.model.source.bean.fiction.NovelLikeResponse
import com.zalranor.detective.model.source.choice.TitledChoiceEntity
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.module.cases.fiction.authordetails.AuthorDetailsActivity
import com.zalranor.detective.module.cases.fiction.commentreply.CommentReplyActivity
import com.zalranor.detective.module.cases.fiction.seriesdetails.SeriesDetailsActivity
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.EmptyLayoutUtils
import com.zalranor.detective.utils.ShareUtils
import com.zalranor.detective.utils.SslWebViewClient
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.ppw.SharePPW
import com.zalranor.detective.view.richeditor.HtmlUtils
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import kotlinx.android.synthetic.main.activity_fiction_details.*

class FictionDetailsActivity : BaseActivity(), FictionDetailsContract.View2 {


    // Assigned only in setPresenter. Every use is a safe call, so any request made while this is
    // still null is dropped.
    private var presenter: FictionDetailsContract.Presenter? = null
    // Starts as the intent extra and is replaced by prevNovelId or nextNovelId when the reader
    // steps through a series. Later comment, delete and publish calls then use the new id.
    private var novelId: String = ""

    //上下篇
    private var nextNovelId = ""
    // Both are filled from series.next and series.prev with toString, so a missing neighbour
    // arrives as "0". The tvUp and tvNext handlers treat "0" or an empty string as the end of the
    // series.
    private var prevNovelId = ""

    // Empty until showNovelDetails reads the author. onResume and the follow buttons act only once
    // it is non-empty.
    private var authorId = ""
    // Follower count as loaded with the novel. showFollowState adds one only in the text it shows
    // when justFollowed is true; this field itself is never incremented.
    private var authorFollowCount: Int = 0

    // Read from the isPreView extra in initData. When true, comment taps, likes, author links and
    // series navigation are ignored, and onBackPressed sets no result.
    private var isPreview = false
    // The last loaded details. Like, publish and delete callbacks write their counts into it so
    // onBackPressed can report them. While it is null, share and showDeleteMenu return at once.
    private var novelDetails: NovelDetailsResponse? = null
    private var commentAdapter: FictionCommentAdapter? = null
    // Number of comment pages already shown, so the load-more listener always asks for the next
    // one. Example: after the first page and two more loads it is 3, and the next request asks for
    // page 3.
    private var commentPage = 0
    // A reply with fewer than this many items turns load-more off in updateLoadMoreState.
    private var pageSize = 20
    // Sort key sent with every comment request. The tvHot and tvAnTime taps switch it between
    // "hottest" and "newest" and reload from page 0.
    private var sortOrder = "hottest"

    // The list position supplied by the caller. onBackPressed sends it back unchanged so the
    // caller can update that row.
    private var position = 0

    // Builds the launch intent. initData reads the same three extra keys, so a key renamed here
    // must be renamed there too.
    companion object IntentFactory {

        @JvmStatic
        fun createIntent(context: Context, novelId: String, isPreView: Boolean, position: Int) =
            Intent(context, FictionDetailsActivity::class.java).apply {
                this.putExtra("novelId", novelId)
                this.putExtra("isPreView", isPreView)
                this.putExtra("position", position)
            }
    }

    override fun getLayoutId(): Int = R.layout.activity_fiction_details

    // Sets up the toolbar actions, the WebView, one shared click listener for every tappable view,
    // and the comment adapter with its item, child and load-more listeners. It sends no requests
    // itself; loading starts in initData.
    override fun initView() {

        // The back arrow goes through onBackPressed so the result intent is still set, and the
        // right-hand icon opens the share popup.
        ctbToolbarFiction.setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(view: View) {
                onBackPressed()
            }

            override fun onRightImgAction(view: View) {
                super.onRightImgAction(view)
                share()
            }

        })
        setupWebView()

        // All these views share clickListener, which tells them apart by view id. A view
        // registered here needs a matching branch there, or its taps do nothing.
        ctbToolbarFiction.setOnClickListener(clickListener)
        tvNovelComment.setOnClickListener(clickListener)
        rlNovelComment.setOnClickListener(clickListener)
        rlNovelLike.setOnClickListener(clickListener)
        tvHot.setOnClickListener(clickListener)
        tvAnTime.setOnClickListener(clickListener)
        tvAttention.setOnClickListener(clickListener)
        tvFollow.setOnClickListener(clickListener)
        tvUp.setOnClickListener(clickListener)
        tvNext.setOnClickListener(clickListener)
        tvListName.setOnClickListener(clickListener)
        ivList.setOnClickListener(clickListener)
        ivAuthorHeader.setOnClickListener(clickListener)
        headerView.setOnClickListener(clickListener)
        rlDynamicPulish.setOnClickListener(clickListener)

        commentAdapter = FictionCommentAdapter(R.layout.item_fiction_comment)
        // Tapping a comment opens its reply screen with request code 123. onActivityResult matches
        // that code and applies the returned counts to the row at the returned position.
        commentAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { quickAdapter, view, position ->
                if (!isPreview) {
                    val item = quickAdapter.getItem(position) as NovelCommentListItem
                    this.startActivityForResult(
                        CommentReplyActivity.navigator.createIntent(
                            this,
                            item,
                            position
                        ), 123
                    )
                }
            }

        // The null check and the position check against itemCount run before getItem, so a
        // position beyond the current rows never reaches the cast.
        commentAdapter?.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (!isPreview) {
                    if (adapter == null) {
                        return
                    }
                    if (position >= adapter.itemCount) {
                        return
                    }
                    val item = adapter.getItem(position) as NovelCommentListItem
                    when (view?.id) {
                        R.id.headerView -> {
                            this@FictionDetailsActivity.startActivity(
                                UserProfileActivity.createIntent(
                                    this@FictionDetailsActivity,
                                    item.user?.id.toString()
                                )
                            )
                        }

                        // Opens the delete menu with the current novelId, the comment id and the
                        // row position, all captured at tap time.
                        R.id.ivBtnOption -> {
                            showDeleteMenu(novelId, item.id.toString(), position)
                        }

                        // An is_like of 0 sends a like and 1 sends an unlike; any other value does
                        // nothing. The row changes only when showNovelLikedAt or
                        // showNovelUnlikedAt answers.
                        R.id.tvLike, R.id.ivLike -> {
                            if (item.is_like == 0) {
                                presenter?.toggleNovelLike(item.id.toString(), position)
                            } else if (item.is_like == 1) {
                                presenter?.toggleNovelUnlike(item.id.toString(), position)
                            }
                        }
                    }
                }
            }
        }

        // canScrollVertically returns false, so the RecyclerView never scrolls its own rows
        // vertically.
        val customLayoutManager = object : LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        recyclerViewComment.layoutManager = customLayoutManager

        // Binds the adapter to this RecyclerView before the load-more listener is registered.
        commentAdapter?.bindToRecyclerView(recyclerViewComment)

        // With no item animator, notifyItemChanged after a like redraws the row without a change
        // animation.
        recyclerViewComment.itemAnimator = null

        // Requests page commentPage with the current sortOrder. The page counter moves forward
        // only when showMoreComments receives the reply, not when the request is sent.
        commentAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                presenter?.loadMoreComments(novelId, commentPage, pageSize, sortOrder)
            }
        })

    }

    /**
     * 从第一页重新加载评论
     */
    fun reloadComments() {
        // Resetting to 0 before the request makes the following showComments start the list from
        // the first page. In preview the id comes from the loaded details' novel_id instead of
        // novelId.
        commentPage = 0
        if (!isPreview) {
            presenter?.loadComments(novelId, commentPage, pageSize, sortOrder)
        } else {
            presenter?.loadComments(
                novelDetails?.novel_id.toString(),
                commentPage,
                pageSize,
                sortOrder
            )
        }
    }

    override fun initData() {
        // The presenter object is built but not stored here. The presenter field is filled only
        // through setPresenter, and the calls below are skipped if it is still null.
        FictionDetailsPresenter(this)

        // A missing novelId extra becomes an empty string.
        novelId = intent.getStringExtra("novelId").orEmpty()
        isPreview = intent.getBooleanExtra("isPreView", false)
        position = intent.getIntExtra("position", 0)

        // Preview hides the share icon and the rlEdit bar and loads through loadNovelDetails.
        // Normal mode shows the icon and loads through loadNovelInfo.
        if (isPreview) {
            ctbToolbarFiction.rightIv.visibility = View.GONE
            rlEdit.visibility = View.GONE
            presenter?.loadNovelDetails(novelId)
        } else {
            ctbToolbarFiction.rightIv.visibility = View.VISIBLE
            presenter?.loadNovelInfo(novelId)
        }

        // Normal mode loads comments at once with novelId. Preview waits for showNovelDetails,
        // which loads them with the novel_id it receives.
        if (!isPreview) {
            presenter?.loadComments(novelId, commentPage, pageSize, sortOrder)
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume once an author is known, so the follow buttons are refreshed when
        // the screen comes back to the front.
        if (authorId != "") {
            presenter?.checkFollowState(authorId)
        }
    }

    /**
     * web设置
     */
    fun setupWebView() {
        // JavaScript, window opening and file access are switched off, and the layout is single
        // column. The page therefore renders only the static HTML passed in from showNovelDetails.
        webView.settings.apply {
            loadWithOverviewMode = true
            allowUniversalAccessFromFileURLs = false
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
        }
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        webView.settings.apply {
            textSize = WebSettings.TextSize.NORMAL
            setJavaScriptCanOpenWindowsAutomatically(false)
        }
        webView.settings.javaScriptEnabled = false
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        webView.apply {
            webView.settings.apply {
                loadWithOverviewMode = true
                allowUniversalAccessFromFileURLs = false
                allowFileAccess = false
                allowFileAccessFromFileURLs = false
            }
            webView.isVerticalScrollBarEnabled = false
            webView.isHorizontalScrollBarEnabled = false
            webView.settings.apply {
                textSize = WebSettings.TextSize.NORMAL
                setJavaScriptCanOpenWindowsAutomatically(false)
            }
            webView.settings.javaScriptEnabled = false
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        }

        // 自定义WebViewClient
        webView.webViewClient = SslWebViewClient()

        // Colour value 0 is fully transparent, so the view behind the WebView shows through.
        webView.setBackgroundColor(0)

        webView.webChromeClient = WebChromeClient()
        // A placeholder page is shown until showNovelDetails replaces it with the novel body.
        webView.loadData("加载中...", "text/html", "UTF-8")
    }


    override fun getPresenter() = presenter


    /**
     * 显示小说数据
     */
    override fun showNovelDetails(novelListItem: NovelDetailsResponse) {
        // The details are stored first, so share, like, publish and the back result all work on
        // this novel from now on.
        novelDetails = novelListItem

        // In preview mode this is where comments first load, keyed by the novel_id from this
        // response.
        if (isPreview) {
            presenter?.loadComments(
                novelListItem.novel_id.toString(),
                commentPage,
                pageSize,
                sortOrder
            )
        }
        tvUpdateTime.text = "更新至 ${novelListItem.created_at}"
        tvTitle.text = novelListItem.name
        tvReadNum.text = "阅读 ${novelListItem.read_cnt}"

        // A style header is put in front of the novel's raw HTML. It forces light text on a dark
        // background, full-width block images and fixed font sizes, so pasted content matches the
        // dark page.
        var htmlData =
            "</Div><head><style>body{word-break:break-all;margin-top:0px;margin-bottom:0px;font-size:15px;color:#E9E9E9 !important;text-align:justify;display:block;line-height:25px !important}</style><style>img{width:100%;margin-top:1.6em;margin-bottom:1.6em; display:block !important}</style><style>div{margin-top:15px;}</style><style>p{color:#E9E9E9 !important;background-color:#1A1A1A !important;font-size:15px !important;color:#E9E9E9 !important;}</style><style>span{color:#E9E9E9 !important;background-color:#1A1A1A !important;font-size:15px !important;color:#E9E9E9 !important;}</style></head>"

        htmlData += novelListItem.content

        // Uses loadDataWithBaseURL rather than loadData, so the HTML does not need
        // percent-encoding. The base URL is null.
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null)

        tvLikeNum.text = "点赞 ${novelListItem.like_cnt}"
        tvCommentNum.text = "评论 ${novelListItem.comment_cnt}"

        // An is_like of 0 shows the grey unliked icon; any other value is drawn as liked.
        if (novelListItem.is_like == 0) {
            ivNovelLike.setImageResource(R.drawable.ic_fiction_no_praise)
            tvLikeNum.setTextColor(Color.parseColor("#8D8D8D"))
        } else {
            ivNovelLike.setImageResource(R.drawable.ic_fiction_like)
            tvLikeNum.setTextColor(resources.getColor(R.color.yellow_v4))
        }

        //合集
        if (novelListItem.series != null) {
            viewLineBottom.visibility = View.VISIBLE
            novelListItem.series?.let {
                tvListName.text = "合集: ${it.name}"

                nextNovelId = it.next.toString()
                prevNovelId = it.prev.toString()

                // A neighbour id of 0 means there is none. The label then changes and is dimmed to
                // white at 0x66 alpha, about 40%; otherwise it is drawn fully white.
                if (it.next == 0) {
                    tvNext.text = "已是最后"
                    tvNext.setTextColor(Color.parseColor("#66ffffff"))
                    viewVerticalLine.setBackgroundColor(Color.parseColor("#66ffffff"))
                } else {
                    tvNext.text = "下一篇"
                    tvNext.setTextColor(Color.parseColor("#ffffffff"))
                    viewVerticalLine.setBackgroundColor(Color.parseColor("#ffffffff"))
                }

                if (it.prev == 0) {
                    tvUp.text = "已是最前"
                    tvUp.setTextColor(Color.parseColor("#66ffffff"))
                } else {
                    tvUp.text = "上一篇"
                    tvUp.setTextColor(Color.parseColor("#ffffffff"))
                }
            }

            ivList.visibility = View.VISIBLE
            tvListName.visibility = View.VISIBLE
            tvUp.visibility = View.VISIBLE
            viewVerticalLine.visibility = View.VISIBLE
            tvNext.visibility = View.VISIBLE
        }
        // The follower count and author id are saved before the follow state is requested, because
        // showFollowState builds its text from authorFollowCount.
        novelListItem.author?.let {
            authorFollowCount = it.follow_cnt
            authorId = it.id.toString()
            presenter?.checkFollowState(it.id.toString())

            ivAuthorHeader.visibility = View.VISIBLE
            headerView.setImages(it.avatar, "")
            ivAuthorHeader.setImages(it.avatar, "")
            viewLineBottomTwo.visibility = View.VISIBLE
            tvAuthorName.visibility = View.VISIBLE
            rlLikeOrFollow.visibility = View.VISIBLE
            viewLineBottomTwo.visibility = View.VISIBLE

            // When the signed-in user is the author, tvFollow becomes INVISIBLE and keeps its
            // space, while the like/follow row is removed with GONE.
            val accountManager = UserPreferences.getInstance()
            if (accountManager.getUserId() == it.id.toString()) {
                tvFollow.visibility = View.INVISIBLE
                rlLikeOrFollow.visibility = View.GONE
            } else {
                tvFollow.visibility = View.VISIBLE
                rlLikeOrFollow.visibility = View.VISIBLE
            }

            tvAuthorName.text = "作者: ${it.nickname}"
            tvName.text = it.nickname
            // tvDes is made visible only when the author has a motto.
            it.motto?.let { than ->
                tvDes.text = than
                tvDes.visibility = View.VISIBLE
            }
        }
        // Scrolls back to the top, so stepping to the previous or next novel starts at its
        // beginning.
        clNovelContent.scrollTo(0, 0)
    }

    /**
     * 显示关注状态
     */
    override fun showFollowState(followState: FollowListItem, justFollowed: Boolean) {
        // Statuses 1 and 2 both make both follow views unclickable with the filled background, and
        // 0 makes them clickable again. Any other status leaves them as they were. Example: with
        // authorFollowCount 10 and justFollowed true, tvAttention shows 11, because the count was
        // loaded before this follow.
        if (followState.follow_status == 1) { //互相
            tvFollow.isClickable = false
            tvFollow.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)
            tvFollow.text = "互相关注"
            tvFollow.setTextColor(Color.WHITE)
            if (justFollowed)
                tvAttention.text = "已关注 ${authorFollowCount + 1}"
            else
                tvAttention.text = "已关注 $authorFollowCount"
            tvAttention.isClickable = false
            tvAttention.setTextColor(Color.WHITE)
            tvAttention.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)

        } else if (followState.follow_status == 2) { //已关注
            tvFollow.isClickable = false
            tvFollow.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)
            tvFollow.text = "已关注"
            tvFollow.setTextColor(Color.WHITE)
            tvAttention.isClickable = false
            tvAttention.setTextColor(Color.WHITE)
            if (justFollowed)
                tvAttention.text = "已关注 ${authorFollowCount + 1}"
            else
                tvAttention.text = "已关注 $authorFollowCount"
            tvAttention.setBackgroundResource(R.drawable.bg_radius_12_solid_24ffffff)
        } else if (followState.follow_status == 0) { //未关注
            tvFollow.isClickable = true
            tvFollow.text = "关注"
            tvFollow.setTextColor(Color.parseColor("#1a1a1a"))
            tvFollow.setBackgroundResource(R.drawable.bg_radius_12_board_yellow)
            tvAttention.isClickable = true
            tvAttention.setTextColor(Color.parseColor("#1a1a1a"))
            tvAttention.text = "关注 ${authorFollowCount}"
            tvAttention.setBackgroundResource(R.drawable.bg_radius_12_board_yellow)
        }
    }


    /**
     * 小说点赞
     */
    override fun showNovelLiked(novelLikeResponse: NovelLikeResponse) {
        // The server's count is written back into novelDetails so onBackPressed can return it to
        // the caller.
        novelDetails?.like_cnt = novelLikeResponse.like_cnt
        novelDetails?.is_like = 1
        ivNovelLike.setImageResource(R.drawable.ic_fiction_like)
        tvLikeNum.text = "点赞 ${novelLikeResponse.like_cnt}"
        tvLikeNum.setTextColor(resources.getColor(R.color.yellow_v4))
    }

    /**
     * 小说取消点赞
     */
    override fun showNovelUnliked(novelLikeResponse: NovelLikeResponse) {
        // Mirrors showNovelLiked: the state is cleared and the grey icon and text colour are
        // restored.
        novelDetails?.is_like = 0
        novelDetails?.like_cnt = novelLikeResponse.like_cnt
        ivNovelLike.setImageResource(R.drawable.ic_fiction_no_praise)
        tvLikeNum.text = "点赞 ${novelLikeResponse.like_cnt}"
        tvLikeNum.setTextColor(Color.parseColor("#8D8D8D"))
    }


    /**
     * 显示评论列表
     */
    override fun showComments(response: NovelCommentListResponse) {
        // The empty view is added only when the adapter has none yet, so repeated empty reloads do
        // not stack it. This first page replaces the list and sets commentPage to 1. Load-more
        // stays on only for a full page, for example 20 of 20.
        if (response.items.isEmpty()) {
            if (commentAdapter?.emptyViewCount == 0) {
                commentAdapter?.setEmptyView(EmptyLayoutUtils.createEmptyView(this))
            }
        }
        tvCommentCount.text = "评论 ${response.total_cnt}"
        tvCommentNum.text = "评论 ${response.total_cnt}"
        updateLoadMoreState(response.items.size)
        commentPage = 1
        commentAdapter?.setNewData(response.items)
    }

    /**
     * 显示更多评论
     */
    override fun showMoreComments(response: NovelCommentListResponse) {
        // loadMoreComplete ends the loading footer before updateLoadMoreState can turn load-more
        // off for a short page. Example: 7 items, fewer than 20, means no further loads. The
        // counter then advances and the rows are appended.
        commentAdapter?.loadMoreComplete()
        commentPage++
        updateLoadMoreState(response.items.size)
        commentAdapter?.addData(response.items)
    }

    // After a new comment, both count labels and novelDetails take the server's count, and the
    // list reloads from page 0 with the current sort.
    override fun showCommentPublished(comment: NovelCommentResponse) {
        tvCommentCount.text = "评论 ${comment.comment_cnt}"
        tvCommentNum.text = "评论 ${comment.comment_cnt}"
        novelDetails?.comment_cnt = comment.comment_cnt
        com.blankj.utilcode.util.ToastUtils.showShort("评论成功")
        reloadComments()
    }

    /**
     * 评论点赞
     */
    override fun showNovelLikedAt(novelLikeResponse: NovelLikeResponse, position: Int) {
        // Updates the row at the position captured when it was tapped. The nullable cast skips the
        // field updates if no item is there, but the row is still redrawn.
        commentAdapter?.let {
            (it.getItem(position) as NovelCommentListItem?)?.let { item ->
                item.like_cnt = novelLikeResponse.like_cnt
                item.is_like = 1
            }
            it.notifyItemChanged(position)
        }
    }

    /**
     * 取消评论点赞
     */
    override fun showNovelUnlikedAt(novelLikeResponse: NovelLikeResponse, position: Int) {
        // Same as showNovelLikedAt, with is_like set to 0.
        commentAdapter?.let {
            (it.getItem(position) as NovelCommentListItem?)?.let { item ->
                item.like_cnt = novelLikeResponse.like_cnt
                item.is_like = 0
            }
            it.notifyItemChanged(position)
        }
    }


    /**
     * 评论删除后移除并更新评论数
     */
    override fun showCommentDeleted(comment: NovelCommentResponse, position: Int) {
        // Removes the row, then redraws the whole list so later taps report positions in the new
        // order. Both labels and novelDetails take the comment count from the server.
        commentAdapter?.let {
            it.remove(position)
            it.notifyDataSetChanged()
            tvCommentCount.text = "评论 ${comment.comment_cnt}"
            tvCommentNum.text = "评论 ${comment.comment_cnt}"
            novelDetails?.comment_cnt = comment.comment_cnt
        }
    }


    /**
     * 更新评论列表加载更多状态
     */
    fun updateLoadMoreState(size: Int) {
        // Example: with pageSize 20, a reply of 20 items keeps load-more on and 19 turns it off.
        if (size < pageSize) {
            commentAdapter?.setEnableLoadMore(false)
        } else {
            commentAdapter?.setEnableLoadMore(true)
        }
    }

    /**
     * 分享
     */
    fun share() {
        // Returns at once until details are loaded. The first image URL found in the content
        // becomes the share picture; otherwise a default drawable is used.
        if (novelDetails == null) return
        val shareBean = ShareBean()
        novelDetails.let { bean ->
            if (HtmlUtils.extractImageUrls(bean!!.content).size > 0) {
                shareBean.imageUrl = HtmlUtils.extractImageUrls(bean.content)[0]
            } else {
                shareBean.setImageBitmap(R.drawable.ic_fiction_default)
            }
            shareBean.title = bean.name
            shareBean.text = HtmlUtils.extractText(bean.content)
            // The link is built from ApiUrls.getWebUrl plus the loaded details' id, not novelId.
            shareBean.siteUrl = "${ApiUrls.getWebUrl("/web/mystery_share?id=")}" + bean.id
            // Four entries are offered. Entry 102 has its own icon and label, and the popup's
            // title row is hidden below.
            val platforms = ArrayList<SharePPW.SharePlatform>()
            platforms.add(SharePPW.SharePlatform(1))
            platforms.add(SharePPW.SharePlatform(6))
            platforms.add(SharePPW.SharePlatform(2))
            platforms.add(
                SharePPW.SharePlatform(
                    102, R.drawable.ic_share_dynamic,
                    getString(R.string.plazadynamic)
                )
            )
            val ppw = SharePPW(this, platforms)
            ppw.findViewById<LinearLayout>(R.id.llTitle).visibility = View.GONE
            // Each type runs its own branch, and the interceptor returns false for every type.
            ppw.setShareInterceptor(object : SharePPW.OnShareInterceptor {
                override fun interceptItemClick(type: Int): Boolean {
                    when (type) {
                        //是否发送动态，判断是否实名，跳转实名或发动态
                        102 -> {
                            // Publishing requires a non-empty novelId, because publishDynamic
                            // converts it with toInt.
                            if (novelId != "")
                                verifyCertifiedThenPublish()
                        }

                        // Types 1, 6 and 2 differ only in the platform string set on the shared
                        // ShareBean before ShareUtils.showShareDialog is called.
                        1 -> {
                            shareBean.platform = "Wechat"
                            ShareUtils.showShareDialog(this@FictionDetailsActivity, shareBean)
                        }

                        6 -> {
                            shareBean.platform = "WeChat_TIMELINE"
                            ShareUtils.showShareDialog(this@FictionDetailsActivity, shareBean)
                        }

                        2 -> {
                            shareBean.platform = "QQ"
                            ShareUtils.showShareDialog(this@FictionDetailsActivity, shareBean)
                        }
                    }
                    return false
                }
            })

            ppw.showPopupWindow()
        }
    }

    /**
     * 检查是否实名认证，已实名则发布动态，否则弹出实名认证
     */
    private fun verifyCertifiedThenPublish() {
        // Certified users publish at once. Otherwise the dialog is shown only if no fragment with
        // that tag exists yet, so a second tap does not stack another. On success the certified
        // flag is saved before publishing, and cancelling only shows a toast.
        if (UserPreferences.getInstance().isCertified()) {
            publishDynamic()
        } else {
            val userCertifiedDialog = FragmentUtils.findFragment(
                supportFragmentManager,
                "UserCertifiedDialogFragment"
            )
            if (userCertifiedDialog == null) {
                val dialog = UserCertifiedDialogFragment.newInstance(true)
                dialog.setCertifiedListener(object : UserCertifiedDialogFragment.CertifiedListener {
                    override fun onSuccess() {
                        UserPreferences.getInstance().setCertified(1)
                        publishDynamic()
                    }

                    override fun onCancel() {
                        ToastUtils.showToast(StringHelper.getResourceString(R.string.tips_real_name))
                    }

                })
                dialog.show(supportFragmentManager, "UserCertifiedDialogFragment")
            }
        }
    }

    /**
     * 跳转发布动态
     */
    fun publishDynamic() {
        // Precondition: novelDetails is non-null and novelId parses as an Int; otherwise the !! or
        // toInt throws. The same type value 2 is used by the rlDynamicPulish tap.
        this.startActivity(
            DynamicPublishActivity.createNovelIntent(
                this,
                2,
                novelDetails!!.name,
                novelDetails!!.content,
                novelId.toInt()
            )
        )
    }


    /**
     * 显示评论编辑器
     */
    private fun showCommentEditor() {
        // Submitting sends the text for the current novelId. showCommentPublished then updates the
        // counts and reloads the list.
        val config = FloatEditorConfig.Builder()
            .setTitle("发送评论")
            .setHint("发表你的评论...")
            .setSubmitText("评论")
            .build()
        FloatEditorDialog.start(this, config, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                presenter?.publishComment(novelId, NovelCommentRequest(content))
            }
        })
    }


    /**
     * 显示删除菜单
     */
    private fun showDeleteMenu(novelId: String, commentId: String, commentPosition: Int) {
        // Offers one choice, tagged 1. Picking it opens a confirmation dialog whose right button
        // calls deleteComment with the ids and row position captured when this menu was opened;
        // both buttons return false. The novelId parameter hides the field of the same name.
        if (novelDetails == null) return
        val choiceList = ArrayList<TitledChoiceEntity>()
        choiceList.add(TitledChoiceEntity(getString(R.string.delete), 1))
        DialogUtils2.showSelectDialogNoTitle(this, choiceList, object : OnNoDoubleItemClickListener() {
            override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The bounds check keeps getItem within the choice list.
                if (adapter.itemCount > position) {
                    val item = adapter.getItem(position) as TitledChoiceEntity
                    when (item.position) {
                        1 -> {//删除
                            DialogUtils2.showListenerDialog(
                                this@FictionDetailsActivity,
                                StringHelper.getResourceString(R.string.whether_delete_commit),
                                object : DialogButtonListener {
                                    override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                        presenter?.deleteComment(novelId, commentId, commentPosition)
                                        return false
                                    }

                                    override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                        return false
                                    }
                                })
                        }
                    }
                }
            }
        })
    }


    // One listener shared by every view registered in initView, switching on view id. Ids not
    // listed here are ignored.
    private val clickListener = object : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(view: View?) {
            when (view?.id) {
                R.id.ctbToolbarFiction -> {
                    // A tap on the toolbar scrolls the content back to the top.
                    clNovelContent.fullScroll(View.FOCUS_UP)
                }
                R.id.rlDynamicPulish -> {
                    this@FictionDetailsActivity.startActivity(
                        DynamicPublishActivity.createIntent(
                            this@FictionDetailsActivity,
                            2
                        )
                    )

                }
                R.id.tvNovelComment -> {
                    showCommentEditor()
                }
                R.id.rlNovelComment -> {
                    // Scrolls clNovelContent so the top of ivAuthorHeader lines up with its top.
                    clNovelContent.scrollTo(0, ivAuthorHeader.top)
                }
                // Chooses like or unlike from novelDetails.is_like and sends the request with the
                // details' own id. The icon changes only when showNovelLiked or showNovelUnliked
                // answers.
                R.id.rlNovelLike -> {
                    if (!isPreview) {
                        novelDetails?.let {
                            if (it.is_like == 0) {
                                presenter?.likeNovel(it.id.toString())
                            } else {
                                presenter?.unlikeNovel(it.id.toString())
                            }

                        }
                    }

                }
                // Each sort tap highlights its own label, greys the other and reloads from page 0,
                // even if that sort is already selected.
                R.id.tvHot -> {
                    sortOrder = "hottest"
                    tvHot.setTextColor(resources.getColor(R.color.white))
                    tvAnTime.setTextColor(resources.getColor(R.color.gray_v4))
                    reloadComments()
                }
                R.id.tvAnTime -> {
                    sortOrder = "newest"
                    tvAnTime.setTextColor(resources.getColor(R.color.white))
                    tvHot.setTextColor(resources.getColor(R.color.gray_v4))
                    reloadComments()
                }
                // Both the list header and the author avatar open the author page with the author
                // id from the loaded details.
                R.id.headerView, R.id.ivAuthorHeader -> {
                    if (!isPreview) {
                        novelDetails?.author?.let {
                            this@FictionDetailsActivity.startActivity(
                                AuthorDetailsActivity.createIntent(
                                    this@FictionDetailsActivity,
                                    it.id
                                )
                            )
                        }
                    }
                }
                // Both follow views send followUser for the stored author. Once followed,
                // showFollowState makes them unclickable.
                R.id.tvAttention, R.id.tvFollow -> {
                    if (!TextUtils.isEmpty(authorId)) {
                        presenter?.followUser(authorId)
                    }
                }
                // Switches novelId to the previous novel, then loads its info and reloads comments
                // from page 0. The new details later refresh prevNovelId and nextNovelId. A stored
                // "0" or empty id only shows a toast.
                R.id.tvUp -> {
                    if (!isPreview) {
                        if (prevNovelId == "0" || prevNovelId == "") {
                            com.blankj.utilcode.util.ToastUtils.showShort("已是最前")
                        } else {
                            novelId = prevNovelId
                            if (isPreview) {
                                presenter?.loadNovelDetails(novelId)
                            } else {
                                presenter?.loadNovelInfo(novelId)
                                reloadComments()

                            }
                        }

                    }
                }

                // Mirror of tvUp, moving to nextNovelId.
                R.id.tvNext -> {
                    if (!isPreview) {
                        if (nextNovelId == "0" || nextNovelId == "") {
                            com.blankj.utilcode.util.ToastUtils.showShort("已是最后")
                        } else {
                            novelId = nextNovelId
                            if (isPreview) {
                                presenter?.loadNovelDetails(novelId)
                            } else {
                                presenter?.loadNovelInfo(novelId)
                                reloadComments()
                            }
                        }
                    }
                }

                // Opens the series page with the series id turned into a string and 0 as the
                // second argument.
                R.id.tvListName, R.id.ivList -> {
                    if (!isPreview) {
                        this@FictionDetailsActivity.startActivity(
                            SeriesDetailsActivity.newIntent(
                                this@FictionDetailsActivity,
                                novelDetails?.series?.id.toString(),
                                0
                            )
                        )
                    }
                }
            }
        }
    }

    // Only a screen in normal mode with loaded details sets RESULT_OK with the position, comment
    // count, like state and like count. In any other case finish runs with no result set here.
    override fun onBackPressed() {
        if (!isPreview) {
            if (null != novelDetails) {
                val intent = Intent().apply {
                    this.putExtra("position", position)
                    this.putExtra("commentCnt", novelDetails!!.comment_cnt)
                    this.putExtra("isLike", novelDetails!!.is_like)
                    this.putExtra("likeCnt", novelDetails!!.like_cnt)
                }
                this.setResult(Activity.RESULT_OK, intent)
            }

        }
        finish()
    }

    // Handles the reply screen's result for request 123. A missing extra falls back to 0, so a
    // result without a position acts on row 0. The counts are copied into the row first. If the
    // comment was deleted there, the row is removed and the novel's count drops by one, for
    // example from 12 to 11. notifyItemChanged runs in both cases.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            val position = data?.getIntExtra("position", 0)
            val isDeleteComment = data?.getBooleanExtra("isDeleteComment", false)
            val commentCnt = data?.getIntExtra("commentCnt", 0)
            val isLike = data?.getIntExtra("isLike", 0)
            val likeCnt = data?.getIntExtra("likeCnt", 0)

            commentAdapter?.let {
                val item = it.getItem(position ?: 0) as NovelCommentListItem?

                if (item != null) {
                    isLike?.let { p -> item.is_like = p }
                    // The returned commentCnt is stored as this comment's reply_cnt; the novel's
                    // own comment_cnt changes only on deletion.
                    commentCnt?.let { p -> item.reply_cnt = p }
                    likeCnt?.let { p -> item.like_cnt = p }
                }

                if (isDeleteComment == true) {
                    it.remove(position ?: 0)

                    novelDetails?.let { s ->
                        s.comment_cnt = s.comment_cnt - 1
                        tvCommentCount.text = "评论 ${novelDetails?.comment_cnt}"
                        tvCommentNum.text = "评论 ${novelDetails?.comment_cnt}"
                    }
                }
                it.notifyItemChanged(position ?: 0)
            }
        }
    }


    // The only place the presenter field is assigned.
    override fun setPresenter(presenter: FictionDetailsContract.Presenter) {
        this.presenter = presenter
    }

    // Every error the presenter reports is shown as a toast of its message.
    override fun onError2(error: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(error?.message)
    }


}
