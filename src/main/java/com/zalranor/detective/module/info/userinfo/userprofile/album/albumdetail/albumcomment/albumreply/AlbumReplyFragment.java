/*
 * Shows and edits the replies under one album comment inside a dialog pinned to the bottom of the
 * screen. initData builds the presenter, reads the comment id from the arguments and requests the
 * reply list. Every result then comes back through the view callbacks, which refill the adapter,
 * toggle a like in place, or reload after a publish or delete. replyToId holds the target of the
 * next post, with 0 meaning the comment itself. replyCount drives both the title and the optional
 * ReplyCountListener.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.albumdetail.albumcomment.albumreply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalranor.detective.model.source.bean.DeleteAlbumReplyBean;
import com.zalranor.detective.model.source.bean.PublishAlbumReplyBean;
import com.zalranor.detective.model.source.choice.SelectItem;
import com.zalranor.detective.model.source.response.AlbumCommentReplyResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored dialog listing the replies under one album comment, letting the user like,
 * answer or delete replies and post new ones. The presenter is created in initData and registers
 * itself through onSuccess2.
 */
public class AlbumReplyFragment extends BaseAllowStateLossDialogFragment implements View.OnClickListener, AlbumReplyContract.AlbumReplyView {

    private TextView title;
    private SmartRefreshLayout refreshLayout;
    private ReplyAdapter adapter;
    private RecyclerView commentList;
    private EditText commentInput;
    private AlbumReplyContract.AlbumReplyPresenter presenter;

    /**
     * Comment whose replies are shown, read from the "commentId" argument and 0 if that argument
     * is absent; every presenter call passes it.
     */
    private int commentId;
    /**
     * Reply id sent with the next post. It is set when a row by another user is tapped and reset
     * to 0 when the input box is tapped. Otherwise it is kept between posts, including after a
     * successful publish.
     */
    private int replyToId;
    /**
     * Taken from the size of the last loaded list; refreshReplyCount reports it.
     */
    private int replyCount;

    /**
     * Optional; while it is null, count changes appear only in the title.
     */
    private ReplyCountListener listener;

    public void setReplyCountListener(ReplyCountListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the host learn this comment's new count each time the list is reloaded.
     */
    public interface ReplyCountListener {
        void onReplyCountChanged(int commentId, int count);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the dialog's title area; the window itself is sized in onStart.
        setStyle(STYLE_NO_TITLE, R.style.common_popup_not_float);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_reply;
    }

    @Override
    protected void bindViews(View view) {
        title = view.findViewById(R.id.tv_comment_title);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Pull gestures are off in both directions, since the whole list comes from one load call
        // and is replaced on each reload.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        commentList = view.findViewById(R.id.rv_comments);
        View btnPublish = view.findViewById(R.id.tv_publish_comment);
        btnPublish.setBackground(DrawableUtils.getDrawable(getActivity(), R.drawable.bg_radius_5_solid_yellow));
        btnPublish.setOnClickListener(this);
        commentInput = view.findViewById(R.id.et_publish_comment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the dialog starts, after the dialog and its window exist.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Leaves a 200 dp gap above the dialog: on a 2000 px screen where dp2px gives 600 px, the
        // dialog is 1400 px tall.
        windowParams.height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.dp2px(getActivity(), 200.0F);
        window.setAttributes(windowParams);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {
        // The constructor calls onSuccess2, so presenter is non-null from the next line on.
        // Moving this below loadReplies would make that call fail.
        new AlbumReplyPresenterImpl(this);
        Bundle arguments = getArguments();
        // A missing argument yields 0, which is still sent to the presenter as the comment id.
        commentId = arguments.getInt("commentId", 0);
        loadReplies();
        adapter = new ReplyAdapter(new ArrayList<>());
        commentList.setAdapter(adapter);
        // The empty view shows whenever the adapter's list is empty, including before the first
        // load returns.
        adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The like area is the only child view bindItem registers. The tapped reply's id
                // is sent with cate 2, and the row is updated later in onLikeSuccess.
                if (view.getId() == R.id.ll_comment_like) {
                    AlbumLikeBean likeBean = new AlbumLikeBean();
                    likeBean.setCate(2);
                    likeBean.setReply_id(AlbumReplyFragment.this.adapter.getItem(position).getReply_id());
                    presenter.likeReply(likeBean);
                }
            }
        });
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                AlbumCommentReplyResponse.ItemResponse itemResponse = AlbumReplyFragment.this.adapter.getData().get(position);
                // Own replies offer deletion; other replies are answered directly
                if (String.valueOf(itemResponse.getUid()).equals(UserPreferences.getInstance().getUserId())) {
                    showDeleteDialog(itemResponse);
                } else {
                    // Points the next post at this reply and opens the keyboard; any text already
                    // typed is left as it is.
                    replyToId = AlbumReplyFragment.this.adapter.getItem(position).getReply_id();
                    com.blankj.utilcode.util.KeyboardUtils.showSoftInput(commentInput);
                }
            }
        });
        commentInput.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Tapping the input replies to the comment itself
                replyToId = 0;
            }
        });
    }

    /**
     * Offers a one-item menu, so position 0 is the only choice. The reply is captured from the
     * tapped row, and the list reloads in onDeleteSuccess.
     */
    private void showDeleteDialog(AlbumCommentReplyResponse.ItemResponse itemResponse) {
        List<SelectItem> deleteItem = new ArrayList<>();
        deleteItem.add(new SelectItem(StringHelper.getResourceString(R.string.delete)));
        DialogUtils2.showSelectDialogNoTitle(getActivity(), deleteItem, new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    DeleteAlbumReplyBean replyBean = new DeleteAlbumReplyBean();
                    replyBean.setReply_id(itemResponse.getReply_id());
                    presenter.deleteReply(commentId, replyBean);
                }
            }
        });
    }

    /**
     * Results arrive in onRepliesLoaded; this is called at start and after each publish or delete.
     */
    private void loadReplies() {
        presenter.loadReplies(commentId);
    }

    /**
     * Called after each load. It reports the count to the listener first, then sets the title. For
     * example, 0 replies shows the not-available text, and 3 fills the count format with 3.
     */
    private void refreshReplyCount() {
        if (listener != null) {
            listener.onReplyCountChanged(commentId, replyCount);
        }
        if (replyCount == 0) {
            title.setText(StringHelper.getResourceString(R.string.not_available_reply));
        } else {
            title.setText(String.format(StringHelper.getResourceString(R.string.count_reply), replyCount));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_close:
                // Back and close both just dismiss the dialog.
                dismiss();
                break;
            case R.id.tv_publish_comment:
                String replyContent = commentInput.getText().toString();
                // Only zero-length input is rejected; text made of spaces is still sent.
                if (TextUtils.isEmpty(replyContent)) {
                    ToastUtils.showToast(StringHelper.getResourceString(R.string.please_input_you_reply_content));
                } else {
                    PublishAlbumReplyBean replyBean = new PublishAlbumReplyBean();
                    replyBean.setComment(replyContent);
                    // A value of 0 posts to the comment itself; any other value answers that
                    // reply.
                    replyBean.setReply_id(replyToId);
                    presenter.publishReply(commentId, replyBean);
                }
                break;
            default:
        }
        // Runs for every click, after its case has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onSuccess2(AlbumReplyContract.AlbumReplyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Shows the error's message; the list and input stay as they were.
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void onPublishSuccess(BaseResponse baseResponse) {
        ToastUtils.showToast(StringHelper.getResourceString(R.string.announce_reply_success));
        // Clears the input but keeps replyToId; the reloaded list supplies the new reply and
        // count.
        commentInput.setText("");
        loadReplies();
    }

    @Override
    public void onRepliesLoaded(AlbumCommentReplyResponse replyResponse) {
        // setNewData replaces the whole list, so the count below matches what is displayed.
        adapter.setNewData(replyResponse.getItems());
        replyCount = replyResponse.getItems().size();
        refreshReplyCount();
    }

    @Override
    public void onLikeSuccess(AlbumLikeBean likeBean) {
        // Toggles the like locally from the row's current state instead of reloading. For example,
        // like 0 with count 3 becomes like 1 with count 4, and like 1 with count 4 goes back to 0
        // and 3. Only the first row with a matching reply id changes, and no match leaves the list
        // untouched.
        List<AlbumCommentReplyResponse.ItemResponse> data = adapter.getData();
        for (AlbumCommentReplyResponse.ItemResponse itemResponse : data) {
            if (itemResponse.getReply_id() == likeBean.getReply_id()) {
                if (itemResponse.getLike() == 1) {
                    itemResponse.setLike(0);
                    itemResponse.setLike_cnt(itemResponse.getLike_cnt() - 1);
                } else {
                    itemResponse.setLike(1);
                    itemResponse.setLike_cnt(itemResponse.getLike_cnt() + 1);
                }
                // indexOf finds the same object that was just changed, so only that row is
                // rebound.
                adapter.notifyItemChanged(data.indexOf(itemResponse));
                break;
            }
        }
    }

    @Override
    public void onDeleteSuccess(DeleteAlbumReplyBean albumReplyBean) {
        // Reloading also refreshes replyCount, the title and the listener.
        ToastUtils.showToast(StringHelper.getResourceString(R.string.delete_reply_success));
        loadReplies();
    }

    /**
     * Binds one reply row; convert just forwards to bindItem.
     */
    private class ReplyAdapter extends BaseQuickAdapter<AlbumCommentReplyResponse.ItemResponse, BaseViewHolder> {

        public ReplyAdapter(@Nullable List<AlbumCommentReplyResponse.ItemResponse> data) {
            super(R.layout.item_album_comment_reply, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AlbumCommentReplyResponse.ItemResponse item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, AlbumCommentReplyResponse.ItemResponse item) {
            ImageLoader.loadCircleUrl((ImageView) helper.getView(R.id.iv_avatar), item.getAvatar());
            helper.setText(R.id.tv_nickname, item.getNickname());

            if (item.getLike() == 1) {
                helper.setChecked(R.id.cb_like, true);
            } else {
                helper.setChecked(R.id.cb_like, false);
            }
            // A count of zero or below shows blank text instead of a number.
            if (item.getLike_cnt() <= 0) {
                helper.setText(R.id.tv_like_count, "");
            } else {
                helper.setText(R.id.tv_like_count, String.valueOf(item.getLike_cnt()));
            }

            TextView contentView = helper.getView(R.id.tv_content);
            contentView.setText(item.getContent());
            helper.setText(R.id.tv_time, TimeUtil.getFormatTime(item.getUpdated_at()));
            // Registers the like area for child clicks, which reach the listener set in initData.
            helper.addOnClickListener(R.id.ll_comment_like);
        }

    }
}
