/*
 * Shows one playbook comment with its replies and acts as the view half of a presenter contract:
 * the presenter requests data and calls back into the show… and on… methods here. initData creates
 * the presenter, reads the intent extras and asks for the comment; showCommentDetail then requests
 * the playbook, the author's follow state and profile, and the first page of replies. Replies page
 * through a BaseQuickAdapter driven by pageIndex and pageSize. Like, reply and follow state are
 * kept in fields and updated locally after each presenter callback. Leaving by back or by deleting
 * the comment returns the caller's position, a follow flag and a delete flag through setResult.
 */
package com.zalranor.detective.module.playbook.playbookComment.commentdetail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.event.UserFollowUpdate;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.CommentReplyBean;
import com.zalranor.detective.model.source.bean.DeleteReplyBean;
import com.zalranor.detective.model.source.bean.ReportReplyBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CommentDetailResponse;
import com.zalranor.detective.model.source.response.CommentReplyResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.MyPlaybookDetail;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlaybookMineStatusRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.MyPlaybookItemDetailDialog;
import com.zalranor.detective.module.game.myplaybook.fragment.detail.PlaybookDetailView;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.playbookComment.PlaybookCommentActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.ExpandableTextView;
import com.zalranor.detective.view.StarBar;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 点评详情
 */
public class PlaybookCommentDetailActivity extends BaseActivity implements CommentDetailContract.CommentDetailView, View.OnClickListener {


    /**
     * Extra keys shared by createIntent, initData and the two result intents; EXTRA_POSITION is
     * also the result key, so the caller reads its position back under the same name it used to
     * send it.
     */
    private static final String EXTRA_COMMENT = "commentId";
    private static final String EXTRA_SHOW_PLAY_BOOK = "isShowPlayBook";
    private static final String EXTRA_PLAY_BOOK = "playbookID";
    private static final String EXTRA_POSITION = "position";
    private ImageView avatarImage;
    private TextView nickNameView;
    private TextView followView;
    private StarBar scoreBar;
    private TextView timeView;
    private ExpandableTextView contentView;
    private TextView likeCountView;
    private CheckBox likeCheckBox;
    private TextView replyCountView;
    private TextView totalCommentView;
    private RecyclerView repliesView;
    /**
     * Read once in initData and compared with the comment author's uid (follow query, menu
     * choices) and with each reply's uid (delete label).
     */
    private String currentUserId;
    private EditText replyInput;
    private View sendReplyView;
    private String commentId;
    /**
     * Null until showCommentDetail runs; onClick, showCommentMenu and the toolbar action return
     * early while it is null, so those controls do nothing until the comment has loaded.
     */
    private CommentDetailResponse.CommentBean comment;
    private TextView playbookTitleView;
    private LinearLayout playbookLayout;
    private boolean showPlaybook;
    private CommentReplyAdapter replyAdapter;
    private CommentDetailContract.CommentDetailPresenter presenter;
    /**
     * Count of reply pages already shown, used as the next page to request: loadFirstPage sends 0,
     * showCommentReplies sets 1, and each showMoreReplies adds one. For example, after the first
     * page it is 1, load-more asks for page 1, and it becomes 2 when that page arrives.
     */
    private int pageIndex;
    private final int pageSize = 10;
    /**
     * Target of the next sent reply: empty means the comment itself, a reply's id (set from the
     * reply menu) means that reply; tapping the comment count or icon resets it to empty.
     */
    private String replyToId = "";
    private PlayBookDetailResponse playbookDetail;
    private ImageView bigVipImage;
    private TextView timeCostView;
    private ImageView authorSignImage;
    /**
     * Copied from the comment on load; 1 shows the hot badge, 0 or 3 (with comment text over 50
     * characters) offer the apply option, and onHotCommentApplied sets 2 so the option is not
     * offered again.
     */
    private int highQualityStatus;
    /**
     * Opaque index supplied by the caller through createIntent and sent back unchanged in both
     * result intents.
     */
    private int position;
    /**
     * Whether the comment author is followed, as last reported by showFollowState or
     * showFollowItem; returned to the caller as "isFollow".
     */
    private boolean following = false;
    private ImageView hotCommentImage;

    /**
     * Builds the launch intent; commentId is required for every request this screen makes, and
     * position defaults to 0 in initData if absent.
     */
    public static Intent createIntent(Context context, String commentId, boolean showPlayBook, String playbookID, int position) {
        Intent intent = new Intent(context, PlaybookCommentDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT, commentId);
        intent.putExtra(EXTRA_SHOW_PLAY_BOOK, showPlayBook);
        intent.putExtra(EXTRA_PLAY_BOOK, playbookID);
        intent.putExtra(EXTRA_POSITION, position);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_playbook_comment_detail;
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    public void onSuccess2(CommentDetailContract.CommentDetailPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showPlayBookDetail(final PlayBookDetailResponse detail) {
        // Kept for the toolbar's right action, which needs both this and the comment before it
        // opens the playbook dialog.
        playbookDetail = detail;
        // The title and its tap-through are set only when the caller asked to show the playbook;
        // otherwise the strip stays hidden by initData.
        if (showPlaybook) {
            playbookTitleView.setText("《" + detail.getName() + "》");
            playbookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    startActivity(PlayBookDetailActivity.createIntent(PlaybookCommentDetailActivity.this, detail.getId()));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

    }

    @Override
    public void onError2(ErrorHandler.ApiException2 t) {
        // Error code 11 is treated as "comment not found": a fixed message is shown and the screen
        // closes; any other error only shows the server's message and the screen stays open.
        if (t.code == 11) {
            ToastUtils.showToast(getString(R.string.no_find_comment));
            finish();
        } else {
            ToastUtils.showToast(t.message);
        }
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse response) {
        // INVISIBLE rather than GONE, so the badge keeps its space in the layout when the user has
        // no big vip icon.
        if (response.getBig_vip() != null) {
            bigVipImage.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(bigVipImage, response.getBig_vip().getIcon());
        } else {
            bigVipImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showCommentDetail(CommentDetailResponse response) {
        // Playbook detail is requested using the comment's own playbook id; the answer arrives
        // later in showPlayBookDetail.
        presenter.loadPlayBookDetail(response.getComment().getPlaybook_id());
        comment = response.getComment();
        highQualityStatus = comment.getHigh_quality_status();
        if (highQualityStatus == 1) {
            hotCommentImage.setVisibility(View.VISIBLE);
        } else {
            hotCommentImage.setVisibility(View.INVISIBLE);
        }
        // Follow state is only queried for someone else's comment, so the follow button is never
        // updated for the user's own comment.
        if (!comment.getUid().equals(currentUserId)) {
            presenter.loadFollowList(comment.getUid());
        }
        contentView.setText(comment.getComment());
        nickNameView.setText(comment.getNickname());
        presenter.loadUserDetail(comment.getUid());
        nickNameView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        // The integer mark is cast to float before halving so odd marks keep the half star: a mark
        // of 7 becomes 3.5 stars, not 3.
        scoreBar.setStarMark((float) comment.getMark() / 2);
        // created_at is parsed and re-formatted through StringHelper, unlike reply times, which
        // are shown as received.
        timeView.setText(StringHelper.formatDate(StringHelper.parseDate(comment.getCreated_at())));
        ImageLoader.loadCircleUrl(avatarImage, ImageUrlUtils.withSize(comment.getAvatar(), 200, 200));
        likeCountView.setOnClickListener(this);
        likeCheckBox.setOnClickListener(this);
        refreshLikeState();
        onDataReady();
        // An empty or null time cost clears the label; otherwise the localized prefix is joined
        // with the raw value.
        if (TextUtils.isEmpty(comment.getTime_cost())) {
            timeCostView.setText("");
        } else {
            timeCostView.setText(getString(R.string.game_time_mao) + comment.getTime_cost());
        }
        if (response.getComment().getIs_author() == 1) {
            authorSignImage.setVisibility(View.VISIBLE);
        } else {
            authorSignImage.setVisibility(View.GONE);
        }
        // Replies are fetched only while the list is empty, so a repeated detail callback does not
        // reset an already loaded or paged list.
        if (replyAdapter.getData().size() == 0) {
            loadFirstPage();
        }
        // Must run after comment is assigned above, since it reads the reply count from it.
        refreshReplyCount();
    }

    /**
     * A count of zero or less shows a single space instead of a number; the checkbox is checked
     * only when the like flag is exactly 1.
     */
    private void refreshLikeState() {
        if (comment.getLike_cnt() > 0) {
            likeCountView.setText(comment.getLike_cnt() + "");
        } else {
            likeCountView.setText(" ");
        }
        if (comment.getLike() == 1) {
            likeCheckBox.setChecked(true);
        } else {
            likeCheckBox.setChecked(false);
        }
    }

    /**
     * Same rule as the like count for the small counter, while the header always formats the raw
     * count, including 0.
     */
    private void refreshReplyCount() {
        if (comment.getReply_cnt() > 0) {
            replyCountView.setText(comment.getReply_cnt() + "");
        } else {
            replyCountView.setText(" ");
        }
        totalCommentView.setText(String.format(getString(R.string.all_reply_c), comment.getReply_cnt()));
    }

    private void loadFirstPage() {
        // Resets paging before the request so a later load-more continues from the fresh first
        // page.
        pageIndex = 0;
        presenter.loadCommentReplies(commentId, pageIndex, pageSize);
    }

    @Override
    public void showCommentReplies(CommentReplyResponse response) {
        // The first page is now shown, so the next load-more request must ask for page 1.
        pageIndex = 1;
        // The "all replies" header is hidden when the first page is empty and shown otherwise.
        if (response.getItems().isEmpty()) {
            totalCommentView.setVisibility(View.INVISIBLE);
        } else {
            totalCommentView.setVisibility(View.VISIBLE);
        }
        // Replaces the whole list, which also discards any replies paged in before a reload.
        replyAdapter.setNewData(response.getItems());
        // A short page means the server has no more: with pageSize 10, a first page of 7 items
        // ends load-more and no further requests are made.
        if (response.getItems().size() < pageSize) {
            replyAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showMoreReplies(CommentReplyResponse response) {
        pageIndex++;
        // The loading state is only completed when the adapter is actually loading, so a stray
        // callback does not touch the footer.
        if (replyAdapter.isLoading()) {
            replyAdapter.loadMoreComplete();
        }
        replyAdapter.addData(response.getItems());
        // Same end test as the first page: a page of fewer than 10 items stops further load-more
        // requests.
        if (response.getItems().size() < pageSize) {
            replyAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onLiked() {
        if (comment.getLike() == 1) {
            comment.setLike(0);
            comment.setLike_cnt(comment.getLike_cnt() - 1);
        } else {
            comment.setLike(1);
            comment.setLike_cnt(comment.getLike_cnt() + 1);
        }
        refreshLikeState();
    }

    @Override
    public void showReplyItem(CommentReplyResponse.ItemsResponse item) {
        // Clears the input, then reloads from page 0 so the new reply appears in server order, and
        // bumps the reply count locally without a new detail request.
        replyInput.setText("");
        loadFirstPage();
        comment.setReply_cnt(comment.getReply_cnt() + 1);
        refreshReplyCount();
    }

    @Override
    public void onReplyRemoved(int replyID) {
        if (replyAdapter != null) {
            List<CommentReplyResponse.ItemsResponse> items = replyAdapter.getData();
            for (CommentReplyResponse.ItemsResponse item : items) {
                if (item.getReply_id() == replyID) {
                    replyAdapter.remove(items.indexOf(item));
                    return;
                }
            }
        }
    }

    @Override
    public void showActionResult(BaseResponse response) {
        // The same complaint-accepted message is shown for any response, without reading its
        // contents.
        ToastUtils.showToast(getString(R.string.complaint_success_processed));
    }

    @Override
    public void onCommentDeleted() {
        ToastUtils.showToast(getString(R.string.have_deleted_your_comment));
        // Same result shape as onBackPressed, but with isDelete true so the caller can drop the
        // item at the returned position.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra("isFollow", following);
        intent.putExtra("isDelete", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initData() {
        // The presenter is created first because every later step here calls through it. It is
        // expected to hand itself back through onSuccess2.
        new CommentDetailPresenterImpl(this);
        // Registration is paired with the unregister in onDestroy; onEvent receives follow updates
        // while this screen exists.
        EventBusUtils.register(this);
        currentUserId = UserPreferences.getInstance().getUserId();
        // Read before any request, since every presenter call below and in the listeners sends
        // this id.
        commentId = getIntent().getStringExtra(EXTRA_COMMENT);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        showPlaybook = getIntent().getBooleanExtra(EXTRA_SHOW_PLAY_BOOK, false);
        // The playbook strip is shown or hidden once here; showPlayBookDetail only fills it in
        // when this flag is set.
        if (showPlaybook) {
            playbookLayout.setVisibility(View.VISIBLE);
        } else {
            playbookLayout.setVisibility(View.GONE);
        }
        // showCommentDetail reads replyAdapter, so this relies on the detail response being
        // delivered after the adapter below has been assigned.
        presenter.loadCommentDetail(commentId);
        replyAdapter = new CommentReplyAdapter(new ArrayList<CommentReplyResponse.ItemsResponse>());
        repliesView.setAdapter(replyAdapter);
        // Tapping a reply row hides the keyboard and opens the reply/complaint menu for that
        // reply.
        replyAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyboardUtils.hideSoftInput(replyInput);
                CommentReplyResponse.ItemsResponse replyItem = replyAdapter.getItem(position);
                showReplyMenu(replyItem);
            }
        });
        replyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page named by pageIndex, which the show callbacks keep one past the
                // last page received.
                presenter.loadMoreReplies(commentId, pageIndex, pageSize);
            }
        }, repliesView);


        replyAdapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                KeyboardUtils.hideSoftInput(replyInput);
                final CommentReplyResponse.ItemsResponse replyItem = replyAdapter.getItem(position);
                // Dispatches on the child ids registered in convertReply: avatar and nickname open
                // the replier's profile, the delete label asks for confirmation first.
                switch (view.getId()) {
                    case R.id.iv_replay_avatar:
                    case R.id.tv_reply_nick_name:
                        startActivity(UserProfileActivity.createIntent(PlaybookCommentDetailActivity.this, String.valueOf(replyItem.getUid())));
                        break;
                    case R.id.tv_reply_delete:
                        DialogUtils2.showListenerDialog(PlaybookCommentDetailActivity.this, getString(R.string.whether_delete_this_comment), new DialogButtonListener() {
                            @Override
                            public boolean onLeftClick(Dialog dialog, View view) {
                                return false;
                            }


                            @Override
                            public boolean onRightClick(Dialog dialog, View view) {
                                // Deletes by the reply's id under this comment; removal from the
                                // list happens later in onReplyRemoved.
                                presenter.deleteReply(commentId, new DeleteReplyBean(replyItem.getReply_id()));
                                return false;
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Two fixed entries, so list position 0 is reply and 1 is complaint.
     */
    private void showReplyMenu(final CommentReplyResponse.ItemsResponse replyItem) {
        List<SelectItem> selectItems = new ArrayList<>();
        selectItems.add(new SelectItem(getString(R.string.reply)));
        selectItems.add(new SelectItem(getString(R.string.complaint)));
        DialogUtils2.showSelectDialogNoTitle(this, selectItems, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        //回复
                        replyToId = String.valueOf(replyItem.getReply_id());
                        // The keyboard is not shown here; the presenter calls onDelayFinished
                        // after the delay, and that opens it.
                        presenter.waitThenFinish(200);
                        break;
                    case 1:
                        //投诉
                        showReportMenu(replyItem.getReply_id());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and holds a reply id, not the comment id.
     */
    private void showReportMenu(final int commentId) {
        List<SelectItem> selectItems = new ArrayList<>();
        selectItems.add(new SelectItem(getString(R.string.spam)));
        selectItems.add(new SelectItem(getString(R.string.politics_reactionary)));
        selectItems.add(new SelectItem(getString(R.string.spite_attack_rail)));
        selectItems.add(new SelectItem(getString(R.string.marketing_advertising)));
        selectItems.add(new SelectItem(getString(R.string.obscenity_eroticism)));
        DialogUtils2.showSelectDialogNoTitle(this, selectItems, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReportReplyBean reportReplyBean = new ReportReplyBean();
                reportReplyBean.setReply_id(commentId);
                // The reason code is the list position plus one, so the five reasons map to codes
                // 1 to 5 in the order they are added above.
                reportReplyBean.setContent(position + 1);
                presenter.reportReply(reportReplyBean);
            }
        });
    }

    /**
     * Inner (non-static) class so convertReply can read currentUserId from the activity.
     */
    public class CommentReplyAdapter extends BaseQuickAdapter<CommentReplyResponse.ItemsResponse, BaseViewHolder> {

        public CommentReplyAdapter(@Nullable List<CommentReplyResponse.ItemsResponse> data) {
            super(R.layout.item_playbook_comment_reply, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, CommentReplyResponse.ItemsResponse item) {
            convertReply(viewHolder, item);
        }

        protected void convertReply(final BaseViewHolder helper, CommentReplyResponse.ItemsResponse item) {
            final ImageView avatarView = helper.getView(R.id.iv_replay_avatar);
            ImageLoader.loadCircleUrlWithPlaceholder(avatarView, ImageUrlUtils.withSize(item.getAvatar(), 200, 200), R.drawable.ic_default_oval_avatar);
            TextView nickNameView = helper.getView(R.id.tv_reply_nick_name);
            nickNameView.setText(item.getNickname());
            helper.setText(R.id.tv_reply_content, item.getContent());
            // BaseViewHolder.setGone(id, true) means visible: the delete label is shown only on
            // the current user's own replies and removed from layout on others.
            if (currentUserId.equals(String.valueOf(item.getUid()))) {
                helper.setGone(R.id.tv_reply_delete, true);
            } else {
                helper.setGone(R.id.tv_reply_delete, false);
            }
            if (item.getIs_author() == 1) {
                helper.setGone(R.id.iv_reply_author_sign, true);
            } else {
                helper.setGone(R.id.iv_reply_author_sign, false);
            }
            // A non-zero target id marks a reply to another reply: the reply label and target
            // nickname are shown, plus the target's author badge when that user is the author.
            if (item.getTo_reply_id() != 0) {
                helper.setGone(R.id.tv_reply, true);
                helper.setVisible(R.id.tv_reply_to_nick_name, true);
                helper.setText(R.id.tv_reply_to_nick_name, item.getTo_nickname());
                if (item.getTo_is_author() == 1) {
                    helper.setVisible(R.id.iv_reply_to_author_sign, true);
                } else {
                    helper.setVisible(R.id.iv_reply_to_author_sign, false);
                }
            } else {
                helper.setGone(R.id.tv_reply, false);
                // setVisible hides with INVISIBLE, so the target name and badge keep their space
                // on direct replies.
                helper.setVisible(R.id.tv_reply_to_nick_name, false);
                helper.setVisible(R.id.iv_reply_to_author_sign, false);
            }
            // Shown as received from the server, without the date formatting used for the comment
            // itself.
            helper.setText(R.id.tv_reply_time, item.getUpdated_at());
            // These ids must match the cases in initData's child click listener, or taps on them
            // are not delivered there.
            helper.addOnClickListener(R.id.iv_replay_avatar)
                    .addOnClickListener(R.id.tv_reply_nick_name)
                    .addOnClickListener(R.id.tv_reply_delete);
        }
    }

    @Override
    protected void initView() {
        // Binds every view field; initData uses these fields, so they must be bound before it
        // runs.
        CommonToolBar commonToolBar = (CommonToolBar) findViewById(R.id.ctb_toolbar);
        commonToolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightImgAction(View v) {
                super.onRightImgAction(v);
                // Both the comment and the playbook detail must have arrived, since the dialog
                // item is built from fields of each.
                if (comment == null) {
                    return;
                }
                if (playbookDetail == null) {
                    return;
                }
                // Builds a dialog item from the playbook's details and the comment's author; the
                // palette color is set to 0 and the mine status is made from the comment's mark
                // and text plus three empty strings.
                final MyPlaybookDetail item = new MyPlaybookDetail();
                item.setId(comment.getPlaybook_id());
                item.setName(playbookDetail.getName());
                item.setImage(playbookDetail.getImage());
                item.setMark(playbookDetail.getMark());
                item.setNum_players(playbookDetail.getNum_players());
                item.setLevel(playbookDetail.getLevel());
                item.setType_time(playbookDetail.getTime());
                item.setType_style(playbookDetail.getStyle());
                item.setMark_cnt(playbookDetail.getMark_cnt());
                item.setPalletColor(0);
                item.setAvatar(comment.getAvatar());
                item.setNickName(comment.getNickname());
                PlaybookMineStatusRes playbookMineStatusRes = new PlaybookMineStatusRes(comment.getMark(), comment.getComment(), "", "", "");
                item.setMine_status(playbookMineStatusRes);
                final MyPlaybookItemDetailDialog dialog = MyPlaybookItemDetailDialog.Companion.newInstance();
                dialog.setDetailView(new PlaybookDetailView() {
                    @Override
                    public MyPlaybookDetail getPlaybookItem() {
                        return item;
                    }

                    @Override
                    public void startPlaybookDetail() {
                        startActivity(PlayBookDetailActivity.createIntent(PlaybookCommentDetailActivity.this, comment.getPlaybook_id()));
                    }
                });
                dialog.show(getSupportFragmentManager(), "detailDialog");
            }
        });
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nickNameView = (TextView) findViewById(R.id.tv_nick_name);
        hotCommentImage = (ImageView) findViewById(R.id.ivHotComment);

        followView = (TextView) findViewById(R.id.tvFollow);
        bigVipImage = (ImageView) findViewById(R.id.sivBigVip);
        followView.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.tv_time);
        scoreBar = (StarBar) findViewById(R.id.sb_play_book_score3);
        contentView = (ExpandableTextView) findViewById(R.id.expand_text_view);
        // Allows up to 50 collapsed lines before the comment text folds.
        contentView.setmMaxCollapsedLines(50);
        likeCountView = (TextView) findViewById(R.id.tv_like);
        likeCountView.setOnClickListener(this);
        likeCheckBox = (CheckBox) findViewById(R.id.cb_like);
        likeCheckBox.setOnClickListener(this);
        replyCountView = (TextView) findViewById(R.id.tv_comment);
        replyCountView.setOnClickListener(this);
        findViewById(R.id.iv_comment).setOnClickListener(this);
        totalCommentView = (TextView) findViewById(R.id.tv_total_comment);
        authorSignImage = (ImageView) findViewById(R.id.iv_author_sign);
        repliesView = (RecyclerView) findViewById(R.id.rv_replies);
        replyInput = (EditText) findViewById(R.id.et_comment_content);
        sendReplyView = findViewById(R.id.tv_send_reply);
        sendReplyView.setOnClickListener(this);
        sendReplyView.setBackground(DrawableUtils.getDrawable(this, R.drawable.bg_radius_5_solid_yellow));
        playbookLayout = findViewById(R.id.ll_playbook_id);
        playbookTitleView = findViewById(R.id.tv_title);
        // Uses the no-double-click listener so one tap opens the menu once.
        findViewById(R.id.iv_more).setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                showCommentMenu();
            }
        });
        timeCostView = (TextView) findViewById(R.id.tv_time_cost);
    }

    /**
     * The menu depends on ownership: the author gets modify (code 1), delete (2) and, when
     * highQualityStatus is 0 or 3 and the text exceeds 50 characters, apply-hot (5); others get
     * two mark options (3 and 4).
     */
    private void showCommentMenu() {
        if (comment == null) {
            return;
        }
        List<TitledChoiceEntity> list = new ArrayList<>();
        if (comment.getUid().equals(UserPreferences.getInstance().getUserId())) {
            list.add(new TitledChoiceEntity(getString(R.string.modification), 1));
            list.add(new TitledChoiceEntity(getString(R.string.delete), 2));
            if ((highQualityStatus == 0 || highQualityStatus == 3) && comment.getComment().length() > 50) {
                list.add(new TitledChoiceEntity(getString(R.string.apply_hot_comment), 5));
            }
        } else {
            list.add(new TitledChoiceEntity(getString(R.string.dcau), 3));
            list.add(new TitledChoiceEntity(getString(R.string.yanyubujing), 4));
        }
        DialogUtils2.showSelectDialogNoTitle(PlaybookCommentDetailActivity.this, list, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItemCount() > position) {
                    // Switches on each entry's stored code, not the list position, because the
                    // entries differ by user; for another user's comment position 0 is code 3.
                    switch (((TitledChoiceEntity) adapter.getItem(position)).getPosition()) {
                        case 1:
                            if (comment != null) {
                                // Opens the comment editor for this playbook, passing an empty
                                // string as the third argument.
                                startActivity(PlaybookCommentActivity.buildIntent(PlaybookCommentDetailActivity.this, comment.getPlaybook_id(), ""));
                            }
                            break;
                        case 2:
                            DialogUtils2.showListenerDialog(PlaybookCommentDetailActivity.this, StringHelper.getResourceString(R.string.whether_delete_commit), new DialogButtonListener() {
                                @Override
                                public boolean onLeftClick(Dialog dialog, View view) {
                                    return false;
                                }

                                @Override
                                public boolean onRightClick(Dialog dialog, View view) {
                                    // Only requested after confirmation; onCommentDeleted then
                                    // closes the screen with isDelete true.
                                    presenter.deleteComment(commentId);
                                    return false;
                                }
                            });
                            break;
                        case 3:
                            // Codes 3 and 4 send mark values 1 and 2 respectively.
                            presenter.markComment(commentId, new CommentMarkBean(1));
                            break;
                        case 4:
                            presenter.markComment(commentId, new CommentMarkBean(2));
                            break;
                        case 5:
                            // The flag is stored before the tip is shown, so the tip appears once
                            // per MMKV store even if it is cancelled; later applications skip it
                            // and apply at once.
                            if (!com.tencent.mmkv.MMKV.defaultMMKV().decodeBool("IsShowedTip", false)) {
                                MMKV.defaultMMKV().encode("IsShowedTip", true);
                                showHotCommentTip(commentId);
                            } else {
                                presenter.applyHotComment(commentId);
                            }
                            break;
                    }
                }
            }
        });
    }

    private void showHotCommentTip(final String targetId) {
        DialogUtils2.showListenerDialog(PlaybookCommentDetailActivity.this, getString(R.string.hot_comment_tip), new DialogButtonListener() {
            @Override
            public boolean onLeftClick(Dialog dialog, View view) {
                return false;
            }

            @Override
            public boolean onRightClick(Dialog dialog, View view) {
                // Applies only on the right button; the left button sends nothing.
                presenter.applyHotComment(targetId);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always RESULT_OK with isDelete false, so the caller gets the current follow flag and
        // position on every back press.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra("isFollow", following);
        intent.putExtra("isDelete", false);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void onDataReady() {
    }

    @Override
    public void showFollowState(FollowStateResponse followStateResponse) {
        // Any follow-state response is taken to mean the user now follows the author: the button
        // hides and the flag becomes true.
        followView.setVisibility(View.INVISIBLE);
        following = true;
    }

    @Override
    public void showFollowItem(FollowListItem followListItem) {
        // Follow status 0 or 3 counts as not following and shows the button; every other status
        // hides it and sets following.
        if (followListItem.getFollow_status() == 0 || followListItem.getFollow_status() == 3) {
            followView.setVisibility(View.VISIBLE);
            following = false;
        } else {
            followView.setVisibility(View.INVISIBLE);
            following = true;
        }
    }

    @Override
    public void onHotCommentApplied() {
        com.blankj.utilcode.util.ToastUtils.showShort("申请成功，请耐心等待审核噢");
        // Set to 2 so showCommentMenu, which offers apply only for 0 or 3, no longer lists it.
        highQualityStatus = 2;
    }

    @Override
    public void onCommentMarked(String msg) {
        ToastUtils.showToast(getString(R.string.comment_mark_success));
    }

    @Override
    public void onDelayFinished() {
        // Runs after presenter.waitThenFinish, so the keyboard opens after the reply menu item is
        // chosen.
        KeyboardUtils.showSoftInput(replyInput);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks are ignored until the comment has loaded, but still reported to the tracker, so
        // every click is tracked on both paths.
        if (comment == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        KeyboardUtils.hideSoftInput(replyInput);
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_nick_name:
                startActivity(UserProfileActivity.createIntent(PlaybookCommentDetailActivity.this, comment.getUid()));
                break;
            case R.id.tv_like:
            case R.id.cb_like:
                // Like uses both the playbook id and comment id; the visible toggle happens in
                // onLiked.
                presenter.likeComment(comment.getPlaybook_id(), commentId);
                break;
            case R.id.tv_comment:
            case R.id.iv_comment:
                // Clearing replyToId makes the next reply target the comment, not a reply chosen
                // earlier.
                replyToId = "";
                KeyboardUtils.showSoftInput(replyInput);
                break;
            case R.id.tv_send_reply:
                sendReply();
                break;
            case R.id.tvFollow:
                // Follows the comment's author; the presenter reports back through
                // showFollowState.
                presenter.followUser(comment.getUid());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void sendReply() {
        // Only null or empty text is rejected; text of spaces only passes the check.
        String content = replyInput.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getString(R.string.please_input_reply_content_a));
            return;
        }
        KeyboardUtils.hideSoftInput(replyInput);
        CommentReplyBean sendMsgBean = new CommentReplyBean();
        sendMsgBean.setContent(content);
        // An empty replyToId sends a reply to the comment; a reply id sends it to that reply.
        sendMsgBean.setReply_id(replyToId);
        // The input is not cleared here; showReplyItem clears it once the reply has been accepted.
        presenter.replyComment(commentId, sendMsgBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserFollowUpdate userFollowUpdate) {
        // Only updates for this comment's author trigger a new follow query; updates for other
        // users are ignored.
        if (userFollowUpdate.getUid().equals(comment.getUid())) {
            presenter.loadFollowList(userFollowUpdate.getUid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the superclass teardown, matching the register in initData.
        EventBusUtils.unregister(this);
    }
}
