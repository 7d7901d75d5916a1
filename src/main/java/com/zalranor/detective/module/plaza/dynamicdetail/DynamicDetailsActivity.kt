/*
 * Shows one plaza post in detail and lets the viewer act on it. initData reads the post id from
 * the launching intent and asks the presenter to load it; the contract delivers that presenter
 * through onSuccess2. showDynamic then fills the header, picks a body section by itemType, and
 * builds the comment and like tabs. Menu choices, likes, follows and comments go back to the
 * presenter, whose callbacks (updateLikeState, showNewComment, onCommentSwitchUpdated and others)
 * update dynamicResponse, replyCount and the tab titles. On back, the current like, reply, comment
 * and follow state goes back to the caller together with the original list position.
 */
package com.zalranor.detective.module.plaza.dynamicdetail

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.DisplayUtils
import com.velvivik.base.utils.StringHelper
import com.velvivik.base.utils.ToastUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.zalranor.detective.R
import com.zalranor.detective.application.App
import com.zalranor.detective.base.BaseActivity
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.callback.DialogButtonListener
import com.zalranor.detective.model.common.CommonAdapter
import com.zalranor.detective.model.net.ErrorHandler
import com.zalranor.detective.model.source.bean.plaza.DynamicPubRes
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean
import com.zalranor.detective.model.source.model.CommonSelectEntity
import com.zalranor.detective.model.source.response.FollowListItem
import com.zalranor.detective.model.source.response.FollowState
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity
import com.zalranor.detective.module.home.fragments.live.LiveTagStyles
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog
import com.zalranor.detective.module.info.netease.contactlist.ContactListActivity
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity
import com.zalranor.detective.module.plaza.addtopic.SelectedTopicAdapter
import com.zalranor.detective.module.plaza.dynamiccomment.DynamicCommentFragment
import com.zalranor.detective.module.plaza.dynamiclike.DynamicLikeFragment
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener
import com.zalranor.detective.module.plaza.dynamicshield.DynamicShieldFragment
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity
import com.zalranor.detective.module.plaza.topicdetails.TopicDetailsActivity
import com.zalranor.detective.utils.DeepLinkHandler
import com.zalranor.detective.utils.DialogUtils2
import com.zalranor.detective.utils.clickspan.FixClickSpanTextView
import com.zalranor.detective.utils.image.ImageLoader
import com.zalranor.detective.view.CommonHeaderView
import com.zalranor.detective.view.StarBar
import com.zalranor.detective.view.StrokeTextView
import com.zalranor.detective.view.click.OnNoDoubleClickListener2
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener
import com.zalranor.detective.view.customtablayout.ScaleTransitionPagerTitleView
import com.zalranor.detective.view.ninegrid.NineGridAdapter
import com.zalranor.detective.view.ninegrid.NineGridView
import com.netease.nim.uikit.common.ui.widget.CommonToolBar
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * Implements the View2 side of DynamicDetailContract. Most handlers read dynamicResponse at the
 * moment they run, and it stays null until showDynamic stores the loaded post.
 */
class DynamicDetailsActivity : BaseActivity(), DynamicDetailContract.View2 {

    companion object {

        var refreshResultCode = 300
        /**
         * Result code set with the launching intent when the post is deleted or its author is
         * shielded, so the caller can tell these exits from the RESULT_OK returned by
         * onBackPressed.
         */
        var deleteResultCode = 500

        /**
         * initData reads "id" and "position" back, with 0 as the default for each. position is
         * echoed in the result from onBackPressed so the caller can find the row to refresh.
         */
        fun createIntent(context: Context, dynamicId: Int, position: Int): Intent {
            val intent = Intent(context, DynamicDetailsActivity::class.java)
            intent.putExtra("id", dynamicId)
            intent.putExtra("position", position)
            return intent
        }
    }

    /**
     * The loaded post. It is null until showDynamic stores it. After that it is changed in place
     * (like, is_like, reply, is_no_comment) so onBackPressed can report the latest values.
     */
    private var dynamicResponse: DynamicTopicResponse.DynamicResponse? = null

    /**
     * Created anew on each showDynamic call and kept so later presenter callbacks can push reply
     * counts, like state and the comment switch into the comment tab.
     */
    private var commentFragment: DynamicCommentFragment? = null
    /**
     * Reloaded by updateLikeState after the server reports a like change.
     */
    private var likeFragment: DynamicLikeFragment? = null

    // data
    private var dynamicId: Int = 0
    /**
     * Row index in the caller's list, returned unchanged in the result from onBackPressed.
     */
    private var position = 0
    /**
     * Reply count shown in the comment tab title. It is seeded from the post, raised by
     * showNewComment and synced from the comment fragment's callback, with dynamicResponse.reply
     * kept equal to it.
     */
    var replyCount = 0
    /**
     * Set only after a sticky change succeeds, and passed back in the refresh info so the caller
     * learns that a sticky change was made.
     */
    private var stickChanged = false

    /**
     * Null until onSuccess2 supplies it. Every call goes through ?., so any action taken before
     * then is skipped without a message.
     */
    private var presenter: DynamicDetailContract.Presenter? = null

    //at user
    private val atUserNames: ArrayList<String> = ArrayList()
    /**
     * selectAtUser and atUserIds are filled together from the contact picker result and cleared
     * together, so index i in both lists refers to the same user.
     */
    var selectAtUser = ArrayList<DynamicTopicResponse.AtUserInfo>()
    var atUserIds = ArrayList<String>()

    /**
     * One dp in pixels, taken from the application context. Sizes below are written as multiples
     * of it, e.g. 120 * onePxSize for 120dp.
     */
    private val onePxSize = DisplayUtils.dp2px(App.getAppContext(), 1f)

    override fun getLayoutId() = R.layout.activity_dynamic_details

    /**
     * Wires click handling only. Nothing here needs the post, because each handler reads
     * dynamicResponse when it is clicked.
     */
    override fun initView() {

        findViewById<CommonToolBar>(R.id.ctbToolbardynamic).setCommonClickListener(object : CommonToolBar.CommonClickListener() {
            override fun onBack(v: View) {
                onBackPressed()
            }

            override fun onRightImgAction(view: View) {
                super.onRightImgAction(view)
                // Each menu entry carries an action code in CommonSelectEntity.position. The
                // dialog handler switches on that code, not on the row index, so the order of
                // entries does not affect which action runs.
                val optionEntity: MutableList<CommonSelectEntity> = ArrayList()

                var hasTop = false
                // Sticky options appear only for itemType 6 or 110, and hasTop also gates the
                // author's comment switch. Example: the author viewing an itemType 6 post with
                // comments on gets quietly top, place top, close comment and delete.
                if (dynamicResponse?.itemType == 6 || dynamicResponse?.itemType == 110) {
                    hasTop = true
                    optionEntity.add(CommonSelectEntity(StringHelper.getResourceString(R.string.quietly_top), 6))
                    optionEntity.add(CommonSelectEntity(StringHelper.getResourceString(R.string.place_top), 7))
                }

                // The author check compares the stored user id with the author's uid as strings.
                // The author gets delete; everyone else gets report, then shield.
                if (UserPreferences.getInstance().userId.equals(dynamicResponse?.author?.uid.toString())) {

                    if (hasTop) {
                        if (!commentEnabled) {//未开启
                            optionEntity.add(CommonSelectEntity(StringHelper.getResourceString(R.string.open_comment), 4))
                        } else {//已开启
                            optionEntity.add(CommonSelectEntity(StringHelper.getResourceString(R.string.close_comment), 5))
                        }
                    }

                    optionEntity.add(CommonSelectEntity(getString(R.string.delete), 1))
                } else {
                    val reportStr = getString(R.string.report)
                    optionEntity += CommonSelectEntity(reportStr, 3)
                    val shieldStr = getString(R.string.shield)
                    optionEntity += CommonSelectEntity(shieldStr, 2)
                }


                DialogUtils2.showSelectDialogNoTitle(this@DynamicDetailsActivity, optionEntity, object : OnNoDoubleItemClickListener() {
                    override fun onNoDoubleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                        // Guards against a position beyond the adapter's items before getItem is
                        // cast.
                        if (adapter.itemCount <= position) return
                        if (dynamicResponse != null) {
                            // Reads the action code stored when the entry was built; codes 1 to 7
                            // map to the branches below.
                            val value = (adapter.getItem(position) as CommonSelectEntity).position
                            when (value) {
                                //delete
                                1 -> {
                                    // Deletion waits for confirmation. The presenter's result
                                    // arrives in onDynamicDeleted, which closes the screen.
                                    DialogUtils2.showListenerDialog(this@DynamicDetailsActivity, getString(R.string.confirm_delete_dynamic), object : DialogButtonListener {
                                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                            return false
                                        }

                                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                            presenter?.deleteDynamic(dynamicResponse!!.id)
                                            return false
                                        }


                                    })
                                }
                                //屏蔽演员
                                2 -> {
                                    // The shield dialog receives the post id and the author's uid.
                                    // When it reports success, the screen exits with
                                    // deleteResultCode, the same result used for deletion.
                                    val shieldDialog = DynamicShieldFragment.newInstance(dynamicResponse!!.id, dynamicResponse!!.author!!.uid)
                                    shieldDialog.setDefaultCallback(object : DynamicShieldFragment.DefaultCallback {
                                        override fun onShielded() {
                                            setResult(deleteResultCode, intent)
                                            finish()
                                        }
                                    })
                                    shieldDialog.show(supportFragmentManager, "DynamicShieldFragment")
                                }
                                //举报
                                3 -> {
                                    startActivity(AbuseRoomActivity.createIntentByTypeAndId(this@DynamicDetailsActivity, 2, dynamicResponse!!.id.toString()))
                                }
                                //开启评论
                                4 -> {
                                    // Sends 0 to turn comments on, while option 5 sends 1 to turn
                                    // them off. Nothing on screen changes until
                                    // onCommentSwitchUpdated reports back.
                                    presenter?.updateComment(UpdateDynamicComemntBean(dynamicResponse?.id ?: 0, 0))
                                }
                                //停止评论
                                5 -> {
                                    presenter?.updateComment(UpdateDynamicComemntBean(dynamicResponse?.id ?: 0, 1))
                                }
                                //1表示置顶
                                6 -> {
                                    DialogUtils2.showListenerDialog(this@DynamicDetailsActivity, StringHelper.getResourceString(R.string.confirm_sticky_pub), object : DialogButtonListener {
                                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                            return false
                                        }

                                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                            // The id is sent as a string. Success is reported
                                            // through showStickyUpdated, which records
                                            // stickChanged.
                                            presenter?.setSticky(StickyDynamicBean(dynamicResponse?.id.toString(), 1))
                                            return false
                                        }


                                    })

                                }
                                //0表示取消置顶
                                7 -> {
                                    // Uses the same confirmation text as option 6; only the flag
                                    // passed to setSticky differs.
                                    DialogUtils2.showListenerDialog(this@DynamicDetailsActivity, StringHelper.getResourceString(R.string.confirm_sticky_pub), object : DialogButtonListener {
                                        override fun onLeftClick(dialog: Dialog, view: View): Boolean {
                                            return false
                                        }

                                        override fun onRightClick(dialog: Dialog, view: View): Boolean {
                                            presenter?.setSticky(StickyDynamicBean(dynamicResponse?.id.toString(), 0))
                                            return false
                                        }


                                    })
                                }
                                else -> {

                                }
                            }
                        }


                    }

                })

            }
        })

        // One listener serves all six views registered at the end of initView and dispatches on
        // the clicked view's id.
        val clickListener = object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                when (v?.id) {
                    R.id.llPlaybook -> {
                        startActivity(PlayBookDetailActivity.createIntent(this@DynamicDetailsActivity, dynamicResponse?.playbook!!.id))
                    }
                    R.id.tvComment -> {//回复评论

                        // Two checks run in order: first the user must be an adult, then the
                        // post's comment switch must be on. Each failure shows its own toast and
                        // opens no editor.
                        if (UserPreferences.getInstance().isUserAdult()) {
                            if (commentEnabled) {
                                showCommentEditor()
                            } else {
                                com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.set_no_comment))
                            }

                        } else {
                            ToastUtils.showToastResId(R.string.non_adult_not_allow_comment)
                        }

                    }
                    R.id.ivCommentAt -> {//添加@群成员
                        // Joins the ids already chosen with commas, e.g. users 11 and 12 give
                        // "11,12", and passes them to the contact list. Its reply comes back under
                        // request code 118 in onActivityResult.
                        val atIds = StringBuilder()
                        selectAtUser.forEachIndexed { index, atUserInfo ->
                            atIds.append(atUserInfo.userid)
                            if (index < selectAtUser.lastIndex) {
                                atIds.append(",")
                            }
                        }
                        startActivityForResult(ContactListActivity.newIntent(this@DynamicDetailsActivity, DynamicPublishActivity::class.java.name, "", atIds.toString()), 118)
                    }
                    R.id.ivLike -> {//点赞
                        dynamicResponse?.apply {
                            // The request depends on the current is_like. The count and icon
                            // change only when updateLikeState reports the result.
                            if (dynamicResponse!!.is_like) {
                                presenter?.unlikeDynamic(dynamicResponse!!.id)
                            } else {
                                presenter?.likeDynamic(dynamicResponse!!.id)
                            }
                        }
                    }
                    R.id.tvFollow -> {//关注演员
                        dynamicResponse?.apply {
                            // This click does not touch the follow button; its visibility is
                            // driven by showFollowState.
                            presenter?.followUser(dynamicResponse!!.author!!.uid)
                        }
                    }
                    R.id.conlayoutNovel -> {//小说详情
                        // Does nothing when the post has no novel.
                        dynamicResponse?.novel?.apply {
                            startActivity(FictionDetailsActivity.createIntent(this@DynamicDetailsActivity, this.id.toString(), false, 0))
                        }
                    }
                }

            }
        }

        // Registers the shared listener. ivLike is also clicked from code by the publish-extra
        // action button for extra_type 1.
        findViewById<TextView>(R.id.tvComment).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivLike).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivCommentAt).setOnClickListener(clickListener)
        findViewById<StrokeTextView>(R.id.tvFollow).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llPlaybook).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.conlayoutNovel).setOnClickListener(clickListener)
    }

    /**
     * The follow button's visibility doubles as the follow flag read in onBackPressed: hidden
     * means followed.
     */
    override fun showFollowState(followState: FollowListItem) {
        if (FollowState.hasFollow(followState.follow_status)) {
            findViewById<StrokeTextView>(R.id.tvFollow).visibility = View.GONE
        } else {
            findViewById<StrokeTextView>(R.id.tvFollow).visibility = View.VISIBLE
        }
    }

    /**
     * Only shows a toast and records the change for the result sent back in onBackPressed.
     */
    override fun showStickyUpdated() {
        com.blankj.utilcode.util.ToastUtils.showShort(StringHelper.getResourceString(R.string.stick_success))
        stickChanged = true
    }

    /**
     * Returns RESULT_OK with refresh info only if the post loaded. Otherwise the screen finishes
     * without setting a result here.
     */
    override fun onBackPressed() {
        dynamicResponse?.let {
            // A null is_no_comment becomes 0. follow is 0 while the follow button is visible and 1
            // once it is hidden. Example: a liked post with 3 replies and a followed author gives
            // like state true, reply 3 and follow 1.
            val refreshInfo = DynamicTopicResponse.DynamicRefreshInfo(it.id, it.like, it.is_like, it.reply, it.is_no_comment
                    ?: 0, if (findViewById<StrokeTextView>(R.id.tvFollow).visibility == View.VISIBLE) 0 else 1, stickChanged)
            val intent = Intent()
            intent.putExtra("position", position)
            intent.putExtra("RefreshInfo", refreshInfo)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    /**
     * Creates the presenter before reading the extras. loadDynamicDetail runs only if onSuccess2
     * has already set presenter, because the call uses ?.
     */
    override fun initData() {
        DynamicDetailPresenter(this)

        dynamicId = intent.getIntExtra("id", 0)
        position = intent.getIntExtra("position", 0)
        presenter?.loadDynamicDetail(dynamicId)
    }

    /**
     * Hands the presenter to BaseActivity typed as VoidCallback; it is null until onSuccess2 runs.
     */
    override fun getPresenter(): VoidCallback? {
        return presenter
    }

    /**
     * Called with the loaded post. It stores the post and derives commentEnabled, where any
     * is_no_comment other than 1, including null, means enabled. It then requests the follow state
     * and rebuilds every part of the screen, including new comment and like fragments.
     */
    override fun showDynamic(dynamicListResponse: DynamicTopicResponse.DynamicResponse) {
        this.dynamicResponse = dynamicListResponse
        commentEnabled = dynamicListResponse.is_no_comment != 1
        presenter?.loadFollowState(dynamicListResponse.author?.uid ?: "")

        replyCount = dynamicResponse?.reply!!
        // Builds the rich post text once, with mentions that open the user's profile. The same
        // text is reused for the playbook, novel and main content views.
        val stringBuilder = dynamicListResponse.fetchShowContent(object : DynamicListListener {
            override fun onSelected(uid: String) {
                startActivity(UserProfileActivity.createIntent(this@DynamicDetailsActivity, uid))
            }
        })

        // The location row appears only when city_name is non-empty.
        if (!TextUtils.isEmpty(dynamicListResponse.city_name)) {
            findViewById<RelativeLayout>(R.id.rlLocation).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvLocations).text = dynamicListResponse.city_name
        } else {
            findViewById<RelativeLayout>(R.id.rlLocation).visibility = View.GONE
        }

        // Picks which of the three body sections is visible: 1, 2 and 6 use rlDynamic, 4 uses
        // rlPlaybook and 7 uses rlNovel. Other values, such as 110, change none of the three.
        when (dynamicResponse?.itemType) {
            2 -> {
                findViewById<RelativeLayout>(R.id.rlDynamic).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPlaybook).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNovel).visibility = View.GONE
                setupTagList(findViewById<RecyclerView>(R.id.recyclerViewTag))
                // Type 2 shows only the video, if there is one, while type 1 below shows only the
                // image grid.
                dynamicListResponse.video?.apply { bindVideo(this) }

            }
            1 -> {
                findViewById<RelativeLayout>(R.id.rlDynamic).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPlaybook).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNovel).visibility = View.GONE
                setupTagList(findViewById<RecyclerView>(R.id.recyclerViewTag))
                bindMediaGrid(dynamicResponse!!.media)
            }
            6 -> {
                findViewById<RelativeLayout>(R.id.rlDynamic).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlPlaybook).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNovel).visibility = View.GONE
                findViewById<TextView>(R.id.tvC).visibility = View.VISIBLE
                // Type 6 prefers the video and falls back to the image grid, then adds the publish
                // extra card.
                dynamicListResponse.video?.apply {
                    bindVideo(this)
                } ?: run {
                    bindMediaGrid(dynamicResponse!!.media)
                }
                bindPublishExtra(dynamicListResponse.pub)
            }
            4 -> {//剧本更多评论

                findViewById<RelativeLayout>(R.id.rlDynamic).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlPlaybook).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlNovel).visibility = View.GONE

                //最顶部带皇冠 ^-^
                findViewById<LinearLayout>(R.id.llTopMark).visibility = if (dynamicListResponse.is_show_score == 1) {//int 1表示显示 0表示不显示
                    View.VISIBLE
                } else {
                    View.GONE

                }

                // Tags for playbook posts go into their own list instead of recyclerViewTag.
                setupTagList(findViewById<RecyclerView>(R.id.recyclerViewTagBook))

                if (dynamicResponse?.playbook != null) {
                    val playbookResponse = dynamicResponse!!.playbook!!
                    findViewById<TextView>(R.id.tvPlaybookCommentScore).text = StringHelper.getResourceString(R.string.my_score)
                    ImageLoader.loadUrlWithRadius(findViewById<ImageView>(R.id.iv_playbook), playbookResponse.image, onePxSize * 6)
                    findViewById<TextView>(R.id.tv_tag_player_count).text = String.format(StringHelper.getResourceString(R.string.people_num), playbookResponse.num_players)
                    findViewById<StrokeTextView>(R.id.tv_playbook_name).text = playbookResponse.name
                    findViewById<TextView>(R.id.tv_tag_player_time).text = playbookResponse.name
                    findViewById<TextView>(R.id.tv_tag_player_time).text = playbookResponse.type_time
                    findViewById<TextView>(R.id.tv_tag_player_style).text = playbookResponse.type_style
                    findViewById<TextView>(R.id.tv_tag_player_level).text = playbookResponse.level
                    findViewById<StrokeTextView>(R.id.tv_playbook_score).text = playbookResponse.mark
                    // Each star bar gets half of its mark, e.g. "8.6" gives 4.3. The top bar uses
                    // "10", giving 5.0, when the post has no mark.
                    findViewById<StarBar>(R.id.sb_playbook_score).starMark = playbookResponse.mark.toFloat() / 2
                    findViewById<StarBar>(R.id.sb_playbook_score_top).starMark = (dynamicListResponse.mark ?: "10").toFloat() / 2

                    // Empty rich text hides the comment view instead of leaving a blank line; the
                    // novel branch does the same.
                    if (StringUtils.isEmpty(stringBuilder)) {
                        findViewById<FixClickSpanTextView>(R.id.tvPlaybookComment).visibility = View.GONE
                    } else {
                        findViewById<FixClickSpanTextView>(R.id.tvPlaybookComment).visibility = View.VISIBLE
                        findViewById<FixClickSpanTextView>(R.id.tvPlaybookComment).text = stringBuilder
                    }

                }
            }
            7 -> {
                findViewById<RelativeLayout>(R.id.rlDynamic).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlPlaybook).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlNovel).visibility = View.VISIBLE
                setupTagList(findViewById<RecyclerView>(R.id.recyclerViewTagNovel))
                if (dynamicResponse?.novel != null) {
                    val novelDetail = dynamicResponse!!.novel!!
                    findViewById<StrokeTextView>(R.id.tvTitle).text = novelDetail.name
                    findViewById<TextView>(R.id.tvNovelDes).text = novelDetail.description

                    if (StringUtils.isEmpty(stringBuilder)) {
                        findViewById<FixClickSpanTextView>(R.id.tvNovelcontent).visibility = View.GONE
                    } else {
                        findViewById<FixClickSpanTextView>(R.id.tvNovelcontent).visibility = View.VISIBLE
                        findViewById<FixClickSpanTextView>(R.id.tvNovelcontent).text = stringBuilder
                    }
                }


            }
        }

        // The author header below is filled for every itemType.
        findViewById<StrokeTextView>(R.id.tvName).text = dynamicResponse?.author?.nickname
        findViewById<TextView>(R.id.tvLevel).text = "${dynamicResponse?.author?.level}"
        findViewById<StrokeTextView>(R.id.tvTime).text = dynamicResponse?.create_time

        // The VIP icon shows only when big_vip is present. A null icon URL is passed on as an
        // empty string.
        if (dynamicResponse?.author?.big_vip != null) {
            findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE
            ImageLoader.loadUrl(findViewById<ImageView>(R.id.ivVip), dynamicResponse?.author?.big_vip?.icon
                    ?: "")
        } else {
            findViewById<ImageView>(R.id.ivVip).visibility = View.GONE
        }

        if (StringUtils.isEmpty(stringBuilder)) {
            findViewById<FixClickSpanTextView>(R.id.tvContent).visibility = View.GONE
        } else {
            findViewById<FixClickSpanTextView>(R.id.tvContent).visibility = View.VISIBLE
            findViewById<FixClickSpanTextView>(R.id.tvContent).text = stringBuilder
        }

        findViewById<CommonHeaderView>(R.id.headerView).setImages(dynamicResponse?.author?.avatar, dynamicResponse?.author?.avatar_mask)
        findViewById<CommonHeaderView>(R.id.headerView).setOnClickListener(object : OnNoDoubleClickListener2() {
            override fun onNoDoubleClick(v: View?) {
                startActivity(UserProfileActivity.createIntent(this@DynamicDetailsActivity, dynamicResponse?.author?.uid))
            }
        })

        // Gender 1 and 2 each set an icon. Any other value leaves the image the layout already
        // has.
        dynamicResponse?.author?.gender.apply {
            when (dynamicResponse?.author?.gender) {
                1 -> {
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.ic_male)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivSex).setImageResource(R.drawable.ic_female)
                }

            }
        }

        // The like icon starts from the loaded is_like. Later changes come through updateLikeState
        // or the comment fragment's callback.
        findViewById<ImageView>(R.id.ivLike).setImageResource(if (dynamicResponse!!.is_like) R.drawable.ic_liked else R.drawable.ic_nolike)

        val titlesArray = ArrayList<String>()
        // The titles are fixed text. bindMagicIndicator appends the live counts, and
        // resetTabTitles rebuilds the same two titles.
        titlesArray += "评论"
        titlesArray += "赞"
        val fragmentsArray = ArrayList<Fragment>()

        // The comment fragment gets the post id, like state, reply count, comment switch and
        // author uid as they stand now. Later changes reach it through setLikedState,
        // refreshWithReplyNum and updateCommentVisibility.
        commentFragment = DynamicCommentFragment.newInstance(dynamicId, dynamicResponse!!.is_like,
                dynamicListResponse.reply, commentEnabled, dynamicResponse?.author?.uid ?: "")

        commentFragment?.setLikeUpdateCallbacks(object : DynamicCommentFragment.LikeUpdateCallbacks() {
            // Keeps the activity in step with likes or replies changed inside the comment
            // fragment. Each part acts only when the value differs, so a repeated report changes
            // nothing. Example: liked true while is_like is false adds one like and plays the
            // scale animation, and the same report again does nothing.
            override fun onLikeUpdated(liked: Boolean, reply: Int) {

                if (liked != dynamicResponse!!.is_like) {
                    dynamicResponse!!.is_like = liked
                    if (liked) {
                        dynamicResponse!!.like = dynamicResponse!!.like + 1
                        findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_liked)
                        findViewById<ImageView>(R.id.ivLike).startAnimation(AnimationUtils.loadAnimation(this@DynamicDetailsActivity, R.anim.anim_like_scale))

                    } else {
                        dynamicResponse!!.like = dynamicResponse!!.like - 1
                        findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_nolike)
                    }
                    resetTabTitles()
                }

                if (replyCount != reply) {
                    replyCount = reply
                    dynamicResponse!!.reply = replyCount
                    resetTabTitles()
                }
            }
        })

        // Index 0 is comments and index 1 is likes. This matches the title order and the indices
        // used by bindMagicIndicator and showNewComment.
        fragmentsArray += commentFragment!!

        likeFragment = DynamicLikeFragment.newInstance(dynamicId)
        fragmentsArray += likeFragment!!

        bindMagicIndicator(titlesArray)

        // Links the tab indicator to the pager, then gives CommonAdapter both fragments with the
        // same titles.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.miTabs), findViewById<ViewPager>(R.id.vpFragments))
        findViewById<ViewPager>(R.id.vpFragments).adapter = CommonAdapter(supportFragmentManager, fragmentsArray, titlesArray)

        // add hint remove comment
        val rlHintDeleteComments = findViewById<RelativeLayout>(R.id.ll_delete_hint)
        // The delete-comment hint shows until it is dismissed. The flag defaults to true, so a
        // first visit shows it.
        if (SPUtils.getInstance().getBoolean("hint_delete_comment", true)) {
            rlHintDeleteComments.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_close).setOnClickListener(HintDismissListener(rlHintDeleteComments))
        } else {
            rlHintDeleteComments.visibility = View.GONE
        }
    }

    /**
     * Shows the post's tags in a wrapping, left-aligned flex row, or hides the list when there are
     * none. Types 1, 2, 4 and 7 call it with their own target list.
     */
    fun setupTagList(recyclerViewTagSource: RecyclerView) {
        if (dynamicResponse?.tag == null || dynamicResponse?.tag?.size == 0) {
            recyclerViewTagSource.visibility = View.GONE
            return
        }
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        //方向 主轴为水平方向，起点在左端。
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        //左对齐
        flexboxLayoutManager.alignItems = AlignItems.FLEX_START

        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START

        recyclerViewTagSource.layoutManager = flexboxLayoutManager
        recyclerViewTagSource.visibility = View.VISIBLE

        val tagsAdapter = SelectedTopicAdapter(R.layout.item_selected_topic, false)
        tagsAdapter.onItemChildClickListener = object : OnNoDoubleItemChildClickListener() {
            override fun onNoDoubleItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tag items are DynamicTopicResponse entries, so a tap opens that topic by its id.
                startActivity(TopicDetailsActivity.createIntent(this@DynamicDetailsActivity, ((tagsAdapter.data)[position] as DynamicTopicResponse).id))
            }

        }
        recyclerViewTagSource.adapter = tagsAdapter
        tagsAdapter.setNewData(dynamicResponse?.tag)
    }

    // Extra
    private fun bindPublishExtra(extraContent: DynamicPubRes?) {
        // Fills the card for extra content attached to a type 6 post. Visibility is decided twice:
        // first on whether extraContent is null, then on extra_type, where any type other than 1
        // to 4 hides the card again. The author's name is capped at 120dp.
        findViewById<StrokeTextView>(R.id.tvName).maxWidth = 120 * onePxSize
        if (dynamicResponse?.extra_type != null) {
            if (extraContent != null) {
                findViewById<RelativeLayout>(R.id.rlPubExtra).visibility = View.VISIBLE
                when (dynamicResponse?.extra_type) {
                    1 -> {
                        // Type 1 images are round; every other type uses a 3dp corner radius.
                        ImageLoader.loadCircleUrl(findViewById<ImageView>(R.id.ivPubImage), extraContent.image)
                    }
                    else -> {
                        ImageLoader.loadUrlWithRadius(findViewById<ImageView>(R.id.ivPubImage), extraContent.image, onePxSize * 3)
                    }
                }


                findViewById<RelativeLayout>(R.id.rlPubExtra).setOnClickListener(object : OnNoDoubleClickListener2() {
                    override fun onNoDoubleClick(v: View?) {
                        // A tap anywhere on the card hands the extra's uri to DeepLinkHandler.
                        DeepLinkHandler().handleUri(extraContent.uri, this@DynamicDetailsActivity)
                    }

                })
            } else {
                findViewById<RelativeLayout>(R.id.rlPubExtra).visibility = View.GONE
            }

            // Each type sets its own action label, backgrounds and action text color. Texts come
            // from extraContent only when it is present, while backgrounds are set either way.
            when (dynamicResponse?.extra_type) {
                2 -> {
                    findViewById<Space>(R.id.SPubTop).visibility = View.VISIBLE
                    findViewById<Space>(R.id.SPubBottom).visibility = View.VISIBLE

                    findViewById<StrokeTextView>(R.id.tvPubAction).text = StringHelper.getResourceString(R.string.join_immediately)

                    if (extraContent != null) {
                        findViewById<StrokeTextView>(R.id.tvPubTitle).text = extraContent.name
                        findViewById<TextView>(R.id.tvPubDes).text = extraContent.recommend
                        findViewById<TextView>(R.id.tvPubTag).text = extraContent.tag
                    }
                    findViewById<ImageView>(R.id.ivPubImage).setBackgroundResource(R.drawable.bg_dynamic_image_club)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setBackgroundResource(R.drawable.bg_dynamic_list_pub)
                    findViewById<TextView>(R.id.tvPubTag).setBackgroundResource(R.drawable.bg_dynamic_tag_club)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setTextColor(Color.parseColor("#6CD7FE"))
                }
                3 -> {
                    findViewById<Space>(R.id.SPubTop).visibility = View.VISIBLE
                    findViewById<Space>(R.id.SPubBottom).visibility = View.VISIBLE
                    if (extraContent != null) {
                        findViewById<StrokeTextView>(R.id.tvPubTitle).text = extraContent.name
                        val tags = extraContent.tag ?: ""
                        // Builds "tags    recommend" with the tag part and its four spaces in
                        // yellow. The span's exclusive end keeps the appended recommend text in
                        // the default color. Example: tag "Top" with recommend "New" colors only
                        // the first seven characters.
                        val span = SpannableStringBuilder(tags)
                        span.append("    ")
                        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.yellow_v4)), 0, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                        span.append(extraContent.recommend ?: "")
                        findViewById<StrokeTextView>(R.id.tvPubAction).text = StringHelper.getResourceString(R.string.goto_list)
                        findViewById<TextView>(R.id.tvPubDes).text = span
                        // For type 3 the tag text lives in the description, so the tag view is
                        // emptied and its background removed.
                        findViewById<TextView>(R.id.tvPubTag).text = ""
                    }
                    findViewById<ImageView>(R.id.ivPubImage).setBackgroundResource(R.drawable.bg_dynamic_image_playbook)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setBackgroundResource(R.drawable.bg_dynamic_list_playbook)
                    findViewById<TextView>(R.id.tvPubTag).setBackgroundResource(0)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setTextColor(Color.parseColor("#21C9A3"))
                }
                4 -> {
                    findViewById<Space>(R.id.SPubTop).visibility = View.VISIBLE
                    findViewById<Space>(R.id.SPubBottom).visibility = View.VISIBLE
                    if (extraContent != null) {
                        findViewById<StrokeTextView>(R.id.tvPubTitle).text = extraContent.name
                        findViewById<TextView>(R.id.tvPubTag).text = extraContent.tag
                        findViewById<StrokeTextView>(R.id.tvPubAction).text = StringHelper.getResourceString(R.string.join_room)
                        findViewById<TextView>(R.id.tvPubDes).text = extraContent.recommend
                        // LiveTagStyles chooses the tag background from the tag text.
                        findViewById<TextView>(R.id.tvPubTag).setBackgroundResource(LiveTagStyles.getTagBackground(extraContent.tag))
                    }
                    findViewById<ImageView>(R.id.ivPubImage).setBackgroundResource(R.drawable.bg_dynamic_image_liveroom)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setBackgroundResource(R.drawable.bg_radius_15_solid_1affcd34)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setTextColor(resources.getColor(R.color.yellow_v4))
                }
                1 -> {
                    findViewById<Space>(R.id.SPubTop).visibility = View.VISIBLE
                    findViewById<Space>(R.id.SPubBottom).visibility = View.VISIBLE
                    if (extraContent != null) {
                        findViewById<StrokeTextView>(R.id.tvPubTitle).text = extraContent.name
                        findViewById<StrokeTextView>(R.id.tvPubAction).text = StringHelper.getResourceString(R.string.a_praise)
                        findViewById<TextView>(R.id.tvPubTag).text = extraContent.tag
                        findViewById<TextView>(R.id.tvPubDes).text = extraContent.recommend
                    }

                    findViewById<ImageView>(R.id.ivPubImage).setBackgroundResource(R.drawable.bg_dynamic_image_user)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setBackgroundResource(R.drawable.bg_dynamic_list_user)
                    findViewById<TextView>(R.id.tvPubTag).setBackgroundResource(R.drawable.bg_dynamic_tag_user)
                    findViewById<StrokeTextView>(R.id.tvPubAction).setTextColor(Color.parseColor("#FF6576"))
                    findViewById<StrokeTextView>(R.id.tvPubAction).setOnClickListener(object : OnNoDoubleClickListener2() {
                        override fun onNoDoubleClick(v: View?) {
                            // Acts as a second like button. If the post is already liked it shows
                            // a toast; otherwise it clicks ivLike so the same like path runs.
                            if (dynamicResponse?.is_like == true) {
                                ToastUtils.showToastResId(R.string.you_have_praise)
                            } else {
                                findViewById<ImageView>(R.id.ivLike).callOnClick()
                            }
                        }

                    })
                }

                else -> {
                    findViewById<RelativeLayout>(R.id.rlPubExtra).visibility = View.GONE
                }
            }
        } else {
            findViewById<RelativeLayout>(R.id.rlPubExtra).visibility = View.GONE
        }
    }

    /**
     * Shows the image grid for non-empty media, or hides the grid otherwise. A single image gets
     * its own aspect ratio, e.g. 600x400 gives 1.5. The 1f factor makes the division floating
     * point, so 600/400 is not cut down to 1.
     */
    private fun bindMediaGrid(imageResponseList: List<DynamicTopicResponse.DynamicMediaResponse>?) {
        if (imageResponseList != null && imageResponseList.size > 0) {
            findViewById<NineGridView>(R.id.gridView).visibility = View.VISIBLE
            findViewById<NineGridView>(R.id.gridView).setVideoMode(false)
            // The adapter receives image paths sized with onePxSize, together with the whole post.
            findViewById<NineGridView>(R.id.gridView).setAdapter(NineGridAdapter(this@DynamicDetailsActivity, dynamicResponse?.getImagePath(onePxSize), dynamicResponse))
            if (imageResponseList.size == 1) {
                //只有一张图
                findViewById<NineGridView>(R.id.gridView).setSingleImageRatio(1f * dynamicResponse!!.media?.get(0)!!.width / dynamicResponse!!.media?.get(0)!!.height)
            }
            findViewById<NineGridView>(R.id.gridView).setSingleImageSize(DisplayUtils.dp2px(this, 194f))
        } else {
            findViewById<NineGridView>(R.id.gridView).visibility = View.GONE
        }
    }


    /**
     * Shows the video thumbnail in the grid and clamps its ratio to the range 0.75 to 1.3333334,
     * with a size for each band. Example: 0.5 becomes 0.75 at 192dp, 2.0 becomes 1.3333334 at
     * 256dp, and 1.0 stays at 200dp.
     */
    private fun bindVideo(dynamicVideoResponse: DynamicTopicResponse.DynamicVideoResponse) {
        findViewById<NineGridView>(R.id.gridView).visibility = View.VISIBLE
        findViewById<NineGridView>(R.id.gridView).setAdapter(NineGridAdapter(this@DynamicDetailsActivity, dynamicVideoResponse.thumbnail, dynamicResponse))
        val videoRatio = dynamicVideoResponse.videoWHRatio
        findViewById<NineGridView>(R.id.gridView).setVideoMode(true)
        if (videoRatio < 0.75f) {
            findViewById<NineGridView>(R.id.gridView).setSingleImageRatio(0.75f)
            findViewById<NineGridView>(R.id.gridView).setSingleImageSize(192 * onePxSize)
        } else if (videoRatio > 1.3333334f) {
            findViewById<NineGridView>(R.id.gridView).setSingleImageRatio(1.3333334f)
            findViewById<NineGridView>(R.id.gridView).setSingleImageSize(256 * onePxSize)
        } else {
            findViewById<NineGridView>(R.id.gridView).setSingleImageRatio(videoRatio)
            findViewById<NineGridView>(R.id.gridView).setSingleImageSize(200 * onePxSize)
        }

    }

    /**
     * Runs after the presenter adds a comment. The count is raised before the titles are rebuilt
     * because bindMagicIndicator reads replyCount. The comment tab is then selected and the @
     * selection cleared, so the next comment starts with no mentions.
     */
    override fun showNewComment(t: DynamicTopicResponse.DynamicCommentResponse) {
        replyCount += 1
        resetTabTitles()
        dynamicResponse!!.reply = replyCount

        commentFragment?.apply {
            refreshWithReplyNum(replyCount)
            findViewById<ViewPager>(R.id.vpFragments).currentItem = 0
        }
        selectAtUser.clear()
        atUserIds.clear()
        findViewById<TextView>(R.id.tvAtList).text = ""
        findViewById<TextView>(R.id.tvAtList).visibility = View.GONE

    }

    /**
     * Applies the server's like result: it sets is_like and moves the count by one. It then
     * reloads the like list, tells the comment fragment and refreshes the counts in the titles.
     * Unlike the fragment callback, it does not compare with the old state first.
     */
    override fun updateLikeState(like: Boolean) {
        dynamicResponse?.apply {
            is_like = like
            if (like) {
                dynamicResponse!!.like = dynamicResponse!!.like + 1
                findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_liked)
            } else {
                dynamicResponse!!.like = dynamicResponse!!.like - 1
                findViewById<ImageView>(R.id.ivLike).setImageResource(R.drawable.ic_nolike)
            }
        }
        likeFragment?.loadLikes()
        commentFragment?.setLikedState(like)
        resetTabTitles()
    }

    /**
     * Closes with deleteResultCode and the launching intent, the same exit as a shield.
     */
    override fun onDynamicDeleted() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.delete_success)
        setResult(deleteResultCode, intent)
        finish()
    }

    override fun onCommentSwitchUpdated(newsId: Int, isNoComment: Int) {
        ToastUtils.showToastResId(R.string.operation_success)
        // Updates nothing unless the comment fragment exists, which happens only after
        // showDynamic. The switch is copied into commentEnabled and dynamicResponse so the menu,
        // the comment button and the back result agree.
        if (commentFragment != null) {
            // An isNoComment of 1 means comments are turned off, which matches the flag sent by
            // options 4 and 5. Any other value turns comments on.
            if (isNoComment == 1) {
                commentEnabled = false
                dynamicResponse?.is_no_comment = 1
                commentFragment!!.updateCommentVisibility(false)
            } else {
                commentEnabled = true
                dynamicResponse?.is_no_comment = 0
                commentFragment!!.updateCommentVisibility(true)
            }
        }
    }

    /**
     * The presenter hands itself over here; until then presenter stays null.
     */
    override fun onSuccess2(presenter: DynamicDetailContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Shows the error message as a toast; no local state is rolled back.
     */
    override fun onError2(apiException: ErrorHandler.ApiException2?) {
        ToastUtils.showToast(apiException?.message)
    }

    /**
     * Rebuilds the whole navigator so its titles pick up the current replyCount and like count.
     */
    private fun resetTabTitles() {
        val titlesArray = ArrayList<String>()
        titlesArray += "评论"
        titlesArray += "赞"
        bindMagicIndicator(titlesArray)
    }

    /**
     * Read by the menu, the comment button and the creation of the comment fragment. It is set
     * from is_no_comment in showDynamic and by onCommentSwitchUpdated.
     */
    var commentEnabled = true

    /**
     * Hides the delete hint and stores false under the key read in showDynamic. The value is
     * written with commit, so later visits skip the hint.
     */
    private class HintDismissListener(private val layout: RelativeLayout) : OnNoDoubleClickListener2() {
        override fun onNoDoubleClick(v: View?) {
            SPUtils.getInstance().put("hint_delete_comment", false, true)
            layout.visibility = View.GONE
        }

    }

    //绑定评论和赞的Indicator
    private fun bindMagicIndicator(titlesArray: ArrayList<String>) {

        // Both title colors are white, so the yellow underline is what marks the selected tab.
        val mSelectedColor = resources.getColor(R.color.white)
        val mNormalColor = resources.getColor(R.color.white)
        val lineHeight = SizeUtils.dp2px(3.0f)
        val padding = DisplayUtils.dp2px(this, 10f)
        val roundRadius = SizeUtils.dp2px(1.0f)
        val lineWidth = SizeUtils.dp2px(20.0f)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.scrollPivotX = 1f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int {
                return titlesArray.size
            }


            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ScaleTransitionPagerTitleView(context, 1f)
                if (index == 0) {
                    // Tab 0 reads title, two spaces, count. The span starts at 2, the length of
                    // the two-character title, so the gray 30px style covers "  12" for 12
                    // replies.
                    val builder = SpannableString("${titlesArray[index]}  ${replyCount}")
                    builder.setSpan(AbsoluteSizeSpan(30), 2, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#8E8E8E")), 2, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    simplePagerTitleView.text = builder
                } else if (index == 1) {
                    // Tab 1's title is one character long, so the span starts at 1; with 5 likes
                    // the styled part is "  5".
                    val builder = SpannableString("${titlesArray[index]}  ${dynamicResponse?.like}")
                    builder.setSpan(AbsoluteSizeSpan(30), 1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder.setSpan(ForegroundColorSpan(Color.parseColor("#8E8E8E")), 1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    simplePagerTitleView.text = builder
                }

                simplePagerTitleView.textSize = 14f
                simplePagerTitleView.setPadding(padding, 0, padding, 0)
                simplePagerTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                simplePagerTitleView.normalColor = mNormalColor
                simplePagerTitleView.selectedColor = mSelectedColor
                // Tapping a title switches the pager to that index.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.vpFragments).currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 20dp lineWidth instead of following the
                // title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = lineHeight.toFloat()
                indicator.lineWidth = lineWidth.toFloat()
                indicator.roundRadius = roundRadius.toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(resources.getColor(R.color.yellow_v4))

                return indicator
            }

        }
        // Selects the pager's current page before the navigator is attached, so a rebuild keeps
        // the highlight on the tab being shown.
        commonNavigator.onPageSelected(findViewById<ViewPager>(R.id.vpFragments).currentItem)
        findViewById<MagicIndicator>(R.id.miTabs).navigator = commonNavigator
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the contact picker started with request code 118. Missing ids or names clear the
        // whole @ selection and hide the label.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK && data != null) {
            val resultUid = data.getStringExtra("user_id")
            val resultName = data.getStringExtra("user_name")
            if (TextUtils.isEmpty(resultUid) || TextUtils.isEmpty(resultName) || selectAtUser == null) {
                selectAtUser.clear()
                atUserIds.clear()
                findViewById<TextView>(R.id.tvAtList).text = ""
                findViewById<TextView>(R.id.tvAtList).visibility = View.GONE
                return
            }
            // Ids and names are split in parallel by comma. A missing name falls back to the id
            // for AtUserInfo and for the text shown in the label.
            val ids = resultUid.split(",")
            val names = resultName.split(",")
            selectAtUser.clear()
            atUserIds.clear()
            findViewById<TextView>(R.id.tvAtList).text = ""
            // Example: ids "11,12,13" with names "A,B" store three users and show "@ A   @ B   @
            // 13   " in the label.
            ids.forEachIndexed { index, s ->
                atUserIds += s
                val name = if (names.size > index) names[index] else s
                selectAtUser += DynamicTopicResponse.AtUserInfo(s, name)
                findViewById<TextView>(R.id.tvAtList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAtList).append("@ $name   ")
            }

        }
    }

    /**
     * 底部编辑框
     */
    private fun showCommentEditor() {
        // The editor shows the current @ label text. On submit it sends the content plus
        // atUserIds, and the selection is cleared only after showNewComment reports the new
        // comment.
        val builder = FloatEditorConfig.Builder()
                .setTitle("发送评论")
                .setHint("发表你的评论...")
                .setSubmitText("评论")
                .setAtListText(findViewById<TextView>(R.id.tvAtList).text.toString())
                .build()
        FloatEditorDialog.start(this@DynamicDetailsActivity, builder, object : FloatEditorCallback {
            override fun onSubmit(content: String) {
                val dynamicPublishBody = HashMap<String, Any>()
                dynamicPublishBody["content"] = content
                dynamicPublishBody["at"] = atUserIds
                presenter?.addComment(dynamicResponse!!.id, dynamicPublishBody)
            }

        })
    }

}
