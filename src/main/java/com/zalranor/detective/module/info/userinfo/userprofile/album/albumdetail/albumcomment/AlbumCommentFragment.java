/*
 * Shows an album's comments in a bottom dialog with a paged list and an input box for new comments
 * and replies. initData creates the presenter, which registers itself through onSuccess2, and then
 * loadData requests page 0 and the album detail. showComments sets page to 1 and each
 * appendComments adds one, so load-more asks for the page after the last one received. Tapping a
 * comment either offers deletion, for the album owner or the comment's author, or turns the input
 * into a reply by storing the target ids and changing the hint. After a publish, reply, like or
 * delete, notifyParentChanged tells the optional listener.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseAllowStateLossDialogFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.AlbumLikeBean;
import com.zalranor.detective.model.source.bean.DeleteAlbumCommentbean;
import com.zalranor.detective.model.source.bean.PublishAlbumCommentBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.response.AlbumCommentResponse;
import com.zalranor.detective.model.source.response.AlbumDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.AlbumDetailFragment;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class AlbumCommentFragment extends BaseAllowStateLossDialogFragment implements View.OnClickListener, AlbumCommentContract.AlbumCommentContractView {

    private AlbumCommentContract.AlbumCommentContractPresenter presenter;
    private TextView titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText commentInput;
    private CommentAdapter adapter;
    /**
     * Index of the next page to request: 0 during a reload, 1 after the first page, and one more
     * for each page appended.
     */
    private int page;
    private int albumId;
    private final int pageSize = 20;
    /**
     * The hint shown when no reply target is chosen; onClick compares the current hint with it to
     * choose between a new comment and a reply.
     */
    private String defaultHint = StringHelper.getResourceString(R.string.have_love_comment);
    /**
     * Only replyTo assigns these two ids. Once the hint is back to defaultHint, onClick ignores
     * them.
     */
    private long replyToId = 0;
    private long replyCommentId = 0;
    /**
     * The album owner's uid, taken from the first album detail that arrives; showCommentOptions
     * compares it with the signed-in user id.
     */
    private String albumUid = null;
    /**
     * Optional; notified after any change to comments or likes.
     */
    private AlbumDetailFragment.RefreshCallback listener;

    /**
     * The album id travels in the arguments Bundle, and initData reads it back with 0 as the
     * default.
     */
    public static AlbumCommentFragment newInstance(int albumId) {
        AlbumCommentFragment albumCommentFragment = new AlbumCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("albumId", albumId);
        albumCommentFragment.setArguments(bundle);
        return albumCommentFragment;
    }

    public void setListener(AlbumDetailFragment.RefreshCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.common_popup_not_float);
    }


    /**
     * The dialog window is sized in onStart, where getDialog() has a window. It sits at the
     * bottom, full width, and its height is the screen height minus 200dp; for example, 1920 px
     * minus 600 px at density 3 gives 1320 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Taps outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 200.0F);
        window.setAttributes(params);
    }

    @Override
    protected void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_comment_title);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        View close = view.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rv_comments);
        // When a press on the list lands while the input has focus, it only takes focus away, and
        // returning true marks that press as handled. Other touches are left to the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return clearInputFocus();
                }
                return false;
            }
        });
        TextView publishComment = view.findViewById(R.id.tv_publish_comment);
        publishComment.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_20_solid_yellow));
        publishComment.setOnClickListener(this);
        commentInput = view.findViewById(R.id.et_publish_comment);
    }

    /**
     * Returns true only when the input actually had focus. Losing focus also fires the listener
     * set in initData, which restores defaultHint and so leaves reply mode.
     */
    private boolean clearInputFocus() {
        if (commentInput != null) {
            if (commentInput.hasFocus()) {
                commentInput.clearFocus();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2 on this fragment, so presenter is set before any load
        // below.
        new AlbumCommentPresenter(this);
        albumId = getArguments().getInt("albumId", 0);
        // Pull-to-refresh stays off; the list grows only through load-more, and full reloads come
        // from loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is the next unseen page index, kept up to date by showComments and
                // appendComments.
                presenter.loadMoreComments(albumId, page, pageSize);
            }
        });
        adapter = new CommentAdapter(new ArrayList<AlbumCommentResponse.ItemResponse>());
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));

        loadData();
        // The reply icon starts a reply to that row's comment. The like area sends a like request
        // with cate 1 and the comment id, and the row changes only once the request succeeds, in
        // showLikeResult.
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                clearInputFocus();
                AlbumCommentResponse.ItemResponse comment = adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_comment:
                        replyTo(comment);
                        break;

                    case R.id.ll_comment_like:
                        AlbumLikeBean commentLike = new AlbumLikeBean();
                        commentLike.setCate(1);
                        commentLike.setComment_id(comment.getId());
                        presenter.likeComment(commentLike);
                        break;

                    default:
                        break;
                }

            }
        });

        // A tap on the rest of the row goes to showCommentOptions, which either offers deletion or
        // starts a reply.
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                clearInputFocus();
                showCommentOptions(adapter.getItem(position));
            }
        });


        // Whenever the input loses focus its hint returns to defaultHint, and onClick then posts a
        // new comment even though replyCommentId keeps its old value.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    commentInput.setHint(defaultHint);
                }
            }
        });

    }

    /**
     * The owner test needs albumUid, which stays null until showAlbumDetail runs. equals(null) is
     * false, so until then only the comment's author is offered deletion.
     */
    private void showCommentOptions(AlbumCommentResponse.ItemResponse item) {
        // the album owner and the comment author may delete; everyone else replies
        if (UserPreferences.getInstance().getUserId().equals(albumUid) ||
                String.valueOf(item.getUid()).equals(UserPreferences.getInstance().getUserId())) {
            // The menu has one entry, so only position 0 acts; it deletes that comment's id under
            // the current album.
            List<SelectItem> items = new ArrayList<>();
            items.add(new SelectItem(StringHelper.getResourceString(R.string.delete)));
            BaseQuickAdapter.OnItemClickListener listener = new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (position) {
                        case 0:
                            DeleteAlbumCommentbean commentbean = new DeleteAlbumCommentbean();
                            commentbean.setComment_id(item.getId());
                            presenter.deleteComment(albumId, commentbean);
                            break;
                        default:
                            break;
                    }
                }
            };
            DialogUtils2.showSelectDialogNoTitle(getActivity(), items, listener);
        } else {
            replyTo(item);
        }
    }

    /**
     * Replies are kept two levels deep. A top-level comment (parent_id 0) becomes its own parent,
     * while a reply to a reply keeps the original parent. For example, tapping reply 57 whose
     * parent_id is 12 gives replyToId 12 and replyCommentId 57, and tapping top-level comment 12
     * gives 12 and 12.
     */
    private void replyTo(AlbumCommentResponse.ItemResponse item) {
        // The changed hint is what puts onClick into reply mode.
        commentInput.setHint(StringHelper.getResourceString(R.string.reply) + item.getNickname());
        commentInput.requestFocus();
        replyToId = item.getParent_id() == 0 ? item.getId() : item.getParent_id();
        replyCommentId = item.getId();
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(commentInput);
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;

            case R.id.tv_publish_comment:
                // Only an empty string is rejected; text made only of spaces is still sent.
                String content = commentInput.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.please_input_you_comment_content));
                    break;
                }
                // A new comment is posted when the hint is still defaultHint or no comment has
                // been picked. Otherwise the text goes as a reply to replyCommentId inside the
                // thread replyToId.
                if (commentInput.getHint().equals(defaultHint) || replyCommentId <= 0) {
                    PublishAlbumCommentBean comment = new PublishAlbumCommentBean();
                    comment.setPic_id(albumId);
                    comment.setComment(content);
                    presenter.publishComment(comment);
                } else {
                    PublishAlbumReplyBean reply = new PublishAlbumReplyBean();
                    reply.setComment(content);
                    reply.setReply_id(replyCommentId);
                    presenter.replyComment(replyToId, reply);
                }
                break;

            default:
                break;
        }
        // This runs on every path, including the early break for empty input, so each click is
        // recorded by the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Restarts paging at page 0 and reloads the album detail, so the title's comment count is
     * refreshed along with the list.
     */
    private void loadData() {
        page = 0;
        presenter.loadComments(albumId, page, pageSize);
        presenter.loadAlbumDetail(albumId);
    }


    @Override
    public void showAlbumDetail(AlbumDetailResponse response) {
        // The owner uid is kept from the first detail; later reloads only update the title.
        if (TextUtils.isEmpty(albumUid)) {
            albumUid = response.getUid();
        }
        // Zero comments shows a fixed text; any other count fills the count_comment format.
        if (response.getComment_cnt() == 0) {
            titleView.setText(StringHelper.getResourceString(R.string.not_available_comment));
        } else {
            titleView.setText(String.format(StringHelper.getResourceString(R.string.count_comment), response.getComment_cnt()));
        }
    }

    @Override
    public void onCommentPublished(BaseResponse response) {
        // Only the text is cleared, not the hint. The whole list is then reloaded from page 0 so
        // the new entry appears in the order the server returns.
        commentInput.setText("");
        loadData();
        notifyParentChanged();
    }

    @Override
    public void showComments(AlbumCommentResponse response) {
        List<AlbumCommentResponse.ItemResponse> comments = response.getItems();
        // Fewer items than pageSize closes load-more; for example, 12 of 20 means there is nothing
        // further, while exactly 20 keeps it open.
        updateLoadState(comments.size());
        adapter.setNewData(comments);
        // Page 0 is now on screen, so the next load-more asks for page 1.
        page = 1;
    }

    /**
     * A short page marks the end of the data. A full page enables load-more and stops its spinner.
     */
    private void updateLoadState(int length) {
        if (length < pageSize) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void appendComments(AlbumCommentResponse response) {
        // page moves on only here, on success, so a failed load-more leaves it unchanged and the
        // next attempt asks for the same page again.
        page++;
        List<AlbumCommentResponse.ItemResponse> comments = response.getItems();
        updateLoadState(comments.size());
        adapter.addData(comments);
    }

    @Override
    public void showLikeResult(AlbumLikeBean bean) {
        // Updates the like locally instead of reloading. The comment with the matching id flips
        // between liked (1) and not liked, and its count moves by one; for example, 4 likes
        // becomes 3 on an unlike. Only that row is redrawn, and nothing changes if the comment is
        // no longer in the list.
        List<AlbumCommentResponse.ItemResponse> comments = adapter.getData();
        for (AlbumCommentResponse.ItemResponse comment : comments) {
            if (comment.getId() != bean.getComment_id()) {
                continue;
            }
            if (comment.getLike() == 1) {
                comment.setLike(0);
                comment.setLike_cnt(comment.getLike_cnt() - 1);
            } else {
                comment.setLike(1);
                comment.setLike_cnt(comment.getLike_cnt() + 1);
            }
            int position = comments.indexOf(comment);
            adapter.notifyItemChanged(position);
            notifyParentChanged();
            break;
        }
    }

    @Override
    public void showCommentDeleted(DeleteAlbumCommentbean bean) {
        // Rather than removing the row locally, the list and the title count are reloaded from
        // page 0.
        loadData();
        notifyParentChanged();
    }

    private void notifyParentChanged() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Called from the presenter's constructor; this is the only place presenter is assigned.
     */
    @Override
    public void onSuccess2(AlbumCommentContract.AlbumCommentContractPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 e) {
        // Every failed request shows its message, and a running load-more spinner is stopped so
        // the list does not stay in its loading state.
        ToastUtils.showToast(e.message);
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_comments;
    }


    /**
     * Binds one comment row. Clicks on the like area and reply icon are sent to the item-child
     * listener set in initData.
     */
    private class CommentAdapter extends BaseQuickAdapter<AlbumCommentResponse.ItemResponse, BaseViewHolder> {


        /**
         * Built once for the adapter and reused in every row that names a reply target.
         */
        private SpannableString replySpan = StringHelper.applySpan(StringHelper.getResourceString(R.string.reply_a), new ForegroundColorSpan(Color.WHITE));

        public CommentAdapter(@Nullable List<AlbumCommentResponse.ItemResponse> data) {
            super(R.layout.item_album_comment, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumCommentResponse.ItemResponse item) {
            bindComment(helper, item);
        }

        protected void bindComment(BaseViewHolder helper, AlbumCommentResponse.ItemResponse item) {
            ImageLoader.loadCircleUrl(helper.getView(R.id.iv_avatar),item.getAvatar());
            // A comment with a to_nickname shows as the author's name, then the white reply text,
            // then that nickname.
            if (TextUtils.isEmpty(item.getTo_nickname())) {
                helper.setText(R.id.tv_nickname, item.getNickname());
            } else {
                SpannableStringBuilder sb = new SpannableStringBuilder(item.getNickname());
                sb.append(replySpan);
                sb.append(item.getTo_nickname());
                helper.setText(R.id.tv_nickname, sb);
            }
            if (item.getLike() == 1) {
                helper.setChecked(R.id.cb_like, true);
            } else {
                helper.setChecked(R.id.cb_like, false);
            }
            // A count of zero or less shows an empty label instead of 0.
            if (item.getLike_cnt() <= 0) {
                helper.setText(R.id.tv_comment_like_cnt, "");
            } else {
                helper.setText(R.id.tv_comment_like_cnt, String.valueOf(item.getLike_cnt()));
            }
            TextView comment = helper.getView(R.id.tv_comment);
            comment.setText(item.getContent());
            helper.setText(R.id.tv_time, TimeUtil.getFormatTime(item.getCreated_at()));

            // Registering these child views sends their clicks to the OnItemChildClickListener
            // instead of the row click.
            helper.addOnClickListener(R.id.ll_comment_like);
            helper.addOnClickListener(R.id.iv_comment);
        }

    }
}
