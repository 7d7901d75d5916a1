/*
 * Shows one user's feed of dynamics in a RecyclerView, under a header that holds a strip of
 * favourite playbooks, and forwards every row action to a presenter created in initData. The
 * presenter reaches this fragment through onSuccess2, and each result comes back through a View2
 * callback that changes adapter data in place. Three members share the paging state in page and
 * loadingMore: the load-more listener, showDynamicList and onError2. The first feed page is
 * requested only by updateUserInfo, which does nothing until initData has built the adapter.
 * Favourites load in initData and again whenever a favourites screen returns.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.bean.plaza.StickyDynamicBean;
import com.zalranor.detective.model.source.bean.plaza.UpdateDynamicComemntBean;
import com.zalranor.detective.model.source.bean.plaza.VisibleRangeRequest;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.module.cases.fiction.fictiondetails.FictionDetailsActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.AddOrShowFavoritePlayActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook.AddFavoritePlayBookActivity;
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.plaza.dynamicdetail.DynamicDetailsActivity;
import com.zalranor.detective.module.plaza.dynamiclist.DynamicAdapter;
import com.zalranor.detective.module.plaza.dynamiclist.DynamicListListener;
import com.zalranor.detective.module.plaza.dynamicshield.DynamicShieldFragment;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.image.ImageLoader;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements CommentContract.View2 {
    /**
     * One request code serves both favourites screens, and onActivityResult reloads favourites for
     * it whatever the result code.
     */
    private static final int REQUEST_CODE_ADD_FAVORITE = 146;
    /**
     * On RESULT_OK, onActivityResult reads the "id" extra that comes back with this code and
     * removes the matching dynamic from the list.
     */
    private static final int REQUEST_CODE_ABUSE = 150;
    private CommentContract.Presenter presenter;
    private RecyclerView rvComments;
    private ImageView ivAvatarFour;
    private ImageView ivAvatarThree;
    private ImageView ivAvatarTwo;
    private ImageView ivAvatarOne;
    private ImageView ivTopRank;
    private ImageView ivUserAvatar;
    private RelativeLayout rlCreateFavoriteTop;
    private RelativeLayout rlFavoriteShow;
    private ImageView ivAvatarBlur;
    private View headerView;
    /**
     * Pages are 1-based. While page is 1, showDynamicList replaces the list; for any later page it
     * appends.
     */
    private int page = 1;
    /**
     * showDynamicList tests a page as short against the literal 20, which is the same as this
     * value.
     */
    private int pageSize = 20;
    /**
     * Set only while a load-more request is pending, so onError2 can tell a failed next-page load
     * from any other error.
     */
    private boolean loadingMore = false;
    /**
     * Holds the viewed user's id. It is compared with the logged-in user id to choose owner
     * behaviour, and parsed with Integer.parseInt for every feed request, so an empty or
     * non-numeric value makes those requests throw.
     */
    private String account;
    /**
     * A 5dp corner radius converted to pixels once, used for all four favourite cover images.
     */
    private int avatarRadius = DisplayUtils.dp2px(App.getAppContext(), 5.0F);
    private DynamicAdapter adapter;
    /**
     * May be null; showFavoriteBooks tells it whether the user has at least one favourite book.
     */
    private ProfileToggleListener favoriteListener;

    public void setFavoriteListener(ProfileToggleListener listener) {
        this.favoriteListener = listener;
    }

    /**
     * The account is stored under the "account" key, which initData reads back.
     */
    public static CommentFragment newInstance(String account) {
        CommentFragment fragment = new CommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_playbook_comment;
    }

    @Override
    protected void initView(final View view) {

        // The header is inflated without a parent and attached later as the adapter header.
        // Adapter layout positions are therefore the data index plus getHeaderLayoutCount().
        headerView = LayoutInflater.from(getHostContext()).inflate(R.layout.head_user_playbook_comment, null);
        ivAvatarFour = headerView.findViewById(R.id.ivAvatarFour);
        ivAvatarThree = headerView.findViewById(R.id.ivAvatarThree);
        ivAvatarTwo = headerView.findViewById(R.id.ivAvatarTwo);
        ivAvatarOne = headerView.findViewById(R.id.ivAvatarOne);
        ivTopRank = headerView.findViewById(R.id.iv_Top);
        ivUserAvatar = headerView.findViewById(R.id.ivUserAvatar);
        ivAvatarBlur = headerView.findViewById(R.id.ivAvatarBlur);
        rlFavoriteShow = headerView.findViewById(R.id.rlfavoriteShow);
        rlCreateFavoriteTop = headerView.findViewById(R.id.rlCreatefavoriteTop);
        rvComments = view.findViewById(R.id.rv_comments);

        // Opening favourites with REQUEST_CODE_ADD_FAVORITE makes onActivityResult reload the
        // strip when the screen returns.
        OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivityForResult(AddOrShowFavoritePlayActivity.Companion.createIntent(getActivity(), account), REQUEST_CODE_ADD_FAVORITE);
            }
        };

        rlFavoriteShow.setOnClickListener(listener);

    }

    @Override
    public void showStickSuccess() {
        ToastUtils.showToastResId(R.string.stick_success);
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void initData() {

        // The presenter is not kept from this expression. Its constructor is expected to call
        // onSuccess2(this), and the next lines rely on that having already set the field.
        new ProfileCommentPresenter(this);
        // The account defaults to "" when the argument is missing.
        account = getArguments().getString("account", "");
        // The result arrives in showFavoriteBooks. This call uses the views found in initView, so
        // initView must already have run.
        presenter.loadFavoriteBooks(account);
        rlCreateFavoriteTop.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivityForResult(AddFavoritePlayBookActivity.Companion.newIntent(getActivity(), account), REQUEST_CODE_ADD_FAVORITE);
            }
        });

        // The adapter mode is 2 when the viewed account is the logged-in user and 1 otherwise.
        // Tapping an author opens that user's profile.
        adapter = new DynamicAdapter(new ArrayList<>(), UserPreferences.getInstance().getUserId().equals(account) ? 2 : 1, new DynamicListListener() {
            @Override
            public void onSelected(String userId) {
                startActivity(UserProfileActivity.createIntent(getHostContext(), userId));
            }
        });
        // Because the header is added here, handlers that get data indices add the header count
        // before addressing row views.
        adapter.addHeaderView(headerView);
        adapter.bindToRecyclerView(rvComments);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is incremented before the request. A failed load rolls it back in
                // onError2, so that page is requested again next time.
                page++;
                // The flag is set before the request, so an error raised while loading is
                // attributed to paging.
                loadingMore = true;
                presenter.loadComments(Integer.parseInt(account), page, pageSize);

            }
        }, rvComments);

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                DynamicTopicResponse.DynamicResponse item = CommentFragment.this.adapter.getItem(position);
                // Rows of item type 111 do not open the detail screen.
                if (item.getItemType() == 111) return;

                startActivityForResult(DynamicDetailsActivity.Companion.createIntent(getHostContext(), item.getId(), position), DynamicDetailsActivity.Companion.getRefreshResultCode());
            }
        });

        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position is a data index, so the like shortcut below adds getHeaderLayoutCount()
                // to reach the row's views.
                final DynamicTopicResponse.DynamicResponse item = (DynamicTopicResponse.DynamicResponse) adapter.getItem(position);
                if (item == null)
                    return;
                // The first position is 1-based and the second is the index within a page. For
                // example, data index 25 gives 26 and 25 % 20 = 5.
                AnalyticsTracker.trackDynamicView(String.valueOf(item.getId()), "个人主页", position + 1, position % pageSize, item.getTypeStr(), null);
                if (view.getId() == R.id.tv_peopleCount) {
                    // With no pub there is no link to follow, so the tap does nothing.
                    if (item.getPub() == null)
                        return;
                    new DeepLinkHandler().handleUri(item.getPub().getUri(), getHostContext());
                } else if (view.getId() == R.id.tv_share_btn) {
                    // The share button reacts only to type 6 dynamics that have an extra_type. An
                    // extra_type of 1 acts as a one-way like; any other value follows the pub
                    // link.
                    if (item.getType() == 6 && item.getExtra_type() != null) {
                        if (item.getExtra_type() == 1) {
                            // Unlike the ll_like toggle, this shortcut never unlikes; an already
                            // liked item only shows a toast.
                            if (item.is_like()) {
                                ToastUtils.showToastResId(R.string.you_have_praise);
                            } else {
                                // The item is updated locally before the request is sent.
                                // getViewByPosition can return null, and the null checks then skip
                                // the view update while the item still holds the new count.
                                item.set_like(true);
                                item.setLike(item.getLike() + 1);
                                presenter.likeDynamic(item.getId());
                                View textView = CommentFragment.this.adapter.getViewByPosition(CommentFragment.this.adapter.getHeaderLayoutCount() + position, R.id.tv_like);
                                View imageView = CommentFragment.this.adapter.getViewByPosition(position + CommentFragment.this.adapter.getHeaderLayoutCount(), R.id.iv_like);
                                if (textView != null && textView instanceof TextView) {
                                    ((TextView) textView).setTextColor(Color.parseColor("#FE5A6C"));
                                    ((TextView) textView).setText(String.valueOf(item.getLike()));
                                }
                                if (imageView != null && imageView instanceof ImageView) {
                                    ((ImageView) imageView).setImageResource(R.drawable.ic_liked);
                                }
                            }
                        } else {
                            if (item.getPub() == null)
                                return;
                            new DeepLinkHandler().handleUri(item.getPub().getUri(), getHostContext());
                        }
                    }
                } else if (view.getId() == R.id.tv_remind_btn) {

                    startActivity(PlayBookDetailActivity.createIntent(getHostContext(), item.getPlaybook().getId()));

                } else if (view.getId() == R.id.tv_comment_count) {

                    startActivity(FictionDetailsActivity.createIntent(getHostContext(), item.getNovel().getId() + "", false, 0));

                } else if (view.getId() == R.id.ll_like) {
                    // The like views are looked up inside the tapped ll_like container, not
                    // through the adapter.
                    ImageView ivLike = view.findViewById(R.id.iv_like);
                    TextView tvLike = view.findViewById(R.id.tv_like);
                    // Toggles the like. For example, a liked item with 3 likes drops to 2 with the
                    // grey icon; a count of 0 is never decremented below zero.
                    if (!item.is_like()) {
                        item.set_like(true);
                        tvLike.setTextColor(Color.parseColor("#FE5A6C"));
                        item.setLike(item.getLike() + 1);
                        ivLike.setImageResource(R.drawable.ic_liked);
                        presenter.likeDynamic(item.getId());
                    } else {
                        tvLike.setTextColor(App.getAppContext().getResources().getColor(R.color.gray_v4));
                        if (item.getLike() > 0)
                            item.setLike(item.getLike() - 1);
                        item.set_like(false);
                        ivLike.setImageResource(R.drawable.ic_nolike);
                        presenter.unlikeDynamic(item.getId());
                    }
                    tvLike.setText(String.valueOf(item.getLike()));
                    // This writes the same item back at its own data index, keeping the list entry
                    // equal to the edited object.
                    CommentFragment.this.adapter.getData().set(position, item);
                } else if (view.getId() == R.id.iv_more) {
                    // Only item types 6 and 110 get the two pin entries and the comment on/off
                    // entry.
                    final boolean canPin = item.getItemType() == 6
                            || item.getItemType() == 110;
                    // The second TitledChoiceEntity argument is the action code that the switch
                    // below reads back through getPosition(). The codes are 1 delete, 2 shield, 3
                    // report, 4 open comments, 5 close comments, 6 and 7 the two pin modes, and 8
                    // visible range.
                    List<TitledChoiceEntity> choices = new ArrayList<>();

                    if (canPin) {
                        choices.add(new TitledChoiceEntity(getString(R.string.quietly_top), 6));
                        choices.add(new TitledChoiceEntity(getString(R.string.place_top), 7));
                    }

                    // The pin entries above are added before this author check, so they depend
                    // only on canPin.
                    if (UserPreferences.getInstance().getUserId().equals(item.getAuthor().getUid())) {
                        // This brace-less if governs only the comment on/off pair; delete and
                        // visible range are added for every item the user wrote. An is_no_comment
                        // of 1 offers "open" (code 4), while null or any other value offers
                        // "close" (code 5).
                        if (canPin)
                            if (item.is_no_comment() != null && 1 == item.is_no_comment().intValue()) {
                                choices.add(new TitledChoiceEntity(getString(R.string.open_comment), 4));
                            } else {
                                choices.add(new TitledChoiceEntity(getString(R.string.close_comment), 5));
                            }
                        choices.add(new TitledChoiceEntity(getString(R.string.delete), 1));
                        choices.add(new TitledChoiceEntity(getString(R.string.edit_visible_power), 8));
                    } else {
                        choices.add(new TitledChoiceEntity(getString(R.string.report), 3));
                        choices.add(new TitledChoiceEntity(getString(R.string.shield), 2));
                    }
                    DialogUtils2.showSelectDialogNoTitle(getHostContext(), choices, new OnNoDoubleItemClickListener() {
                        @Override
                        public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position1) {
                            // Ignores a tapped index that lies outside the dialog's list.
                            if (adapter.getItemCount() > position1) {
                                TitledChoiceEntity choice = (TitledChoiceEntity) adapter.getItem(position1);
                                switch (choice.getPosition()) {
                                    case 1:
                                        DialogUtils2.showListenerDialog(getHostContext(), getString(R.string.confirm_delete_dynamic), new DialogButtonListener() {
                                            @Override
                                            public boolean onRightClick(Dialog dialog, View view) {
                                                // The captured data index goes to the presenter, and
                                                // onDeleteSuccess removes the row at that same
                                                // index.
                                                presenter.deleteDynamic(item.getId(), position);
                                                return false;
                                            }

                                            @Override
                                            public boolean onLeftClick(Dialog dialog, View view) {
                                                return false;
                                            }
                                        });
                                        break;
                                    case 2: {
                                        // The shield dialog gets the dynamic id and the author's
                                        // uid, and onShielded removes the row at the captured data
                                        // index.
                                        DynamicShieldFragment dialog = DynamicShieldFragment.Companion.newInstance(item.getId(), item.getAuthor().getUid());
                                        dialog.setDefaultCallback(new DynamicShieldFragment.DefaultCallback() {
                                            @Override
                                            public void onShielded() {
                                                CommentFragment.this.adapter.remove(position);
                                            }
                                        });
                                        dialog.show(getChildFragmentManager(), "DynamicShieldFragment");

                                    }

                                    break;
                                    case 3:
                                        // Type 2 with the dynamic id opens the report screen; a
                                        // successful report removes the item in onActivityResult.
                                        startActivityForResult(AbuseRoomActivity.createIntentByTypeAndId(getHostContext(), 2, String.valueOf(item.getId())), REQUEST_CODE_ABUSE);
                                        break;
                                    case 4:
                                        // Code 4 opens comments by sending 0 and code 5 closes
                                        // them by sending 1, which matches the is_no_comment value
                                        // of 1 that shows "open".
                                        presenter.updateComment(new UpdateDynamicComemntBean(item.getId(), 0));
                                        break;
                                    case 5:
                                        presenter.updateComment(new UpdateDynamicComemntBean(item.getId(), 1));
                                        break;
                                    case 6: {
                                        DialogUtils2.showListenerDialog(getHostContext(), StringHelper.getResourceString(R.string.confirm_sticky_pub),
                                                new DialogButtonListener() {
                                                    @Override
                                                    public boolean onRightClick(Dialog dialog, View view) {
                                                        // The quiet pin (code 6) sends 1 as the second
                                                        // StickyDynamicBean argument, while the normal pin
                                                        // (code 7) below sends 0.
                                                        presenter.stickDynamic(new StickyDynamicBean(String.valueOf(item.getId()), 1));
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLeftClick(Dialog dialog, View view) {
                                                        return false;
                                                    }
                                                }
                                        );
                                    }
                                    break;
                                    case 7: {
                                        DialogUtils2.showListenerDialog(getHostContext(), StringHelper.getResourceString(R.string.confirm_sticky_pub),
                                                new DialogButtonListener() {
                                                    @Override
                                                    public boolean onRightClick(Dialog dialog, View view) {
                                                        presenter.stickDynamic(new StickyDynamicBean(String.valueOf(item.getId()), 0));
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onLeftClick(Dialog dialog, View view) {
                                                        return false;
                                                    }
                                                }
                                        );
                                    }
                                    break;
                                    case 8: {
                                        // The request starts with range 0 and is overwritten with
                                        // the chosen range before it is sent. Choice codes map to
                                        // range values as 1→1, 2→2, 3→4 and 4→3.
                                        final VisibleRangeRequest request = new VisibleRangeRequest(item.getId() + "", 0);
                                        List<TitledChoiceEntity> choicesFour = new ArrayList<>();
                                        choicesFour.add(new TitledChoiceEntity(getString(R.string.all_user_visible), 1));
                                        choicesFour.add(new TitledChoiceEntity(getString(R.string.only_friend_visible), 2));
                                        choicesFour.add(new TitledChoiceEntity(getString(R.string.fans_visible), 3));
                                        choicesFour.add(new TitledChoiceEntity(getString(R.string.self_can_see), 4));
                                        DialogUtils2.showSelectDialogNoTitle(
                                                getHostContext(),
                                                choicesFour,
                                                new OnNoDoubleItemClickListener() {
                                                    @Override
                                                    public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position2) {
                                                        if (adapter.getItemCount() > position2) {
                                                            TitledChoiceEntity choice = (TitledChoiceEntity) adapter.getItem(position2);
                                                            switch (choice.getPosition()) {
                                                                case 1:
                                                                    // A request is sent only when the range actually
                                                                    // changes. For example, choosing the fans entry on
                                                                    // an item whose range is already 4 sends nothing.
                                                                    if (item.getVisible_range() != 1) {
                                                                        request.setVisible_range(1);
                                                                        presenter.updateVisibleRange(request, position);
                                                                    }
                                                                    break;
                                                                case 2:
                                                                    if (item.getVisible_range() != 2) {
                                                                        request.setVisible_range(2);
                                                                        presenter.updateVisibleRange(request, position);
                                                                    }
                                                                    break;
                                                                case 3:
                                                                    if (item.getVisible_range() != 4) {
                                                                        request.setVisible_range(4);
                                                                        presenter.updateVisibleRange(request, position);
                                                                    }
                                                                    break;
                                                                case 4:
                                                                    if (item.getVisible_range() != 3) {
                                                                        request.setVisible_range(3);
                                                                        presenter.updateVisibleRange(request, position);
                                                                    }
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                    break;
                                }
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Runs after the comment switch succeeds. Only the first item with a matching id is changed
     * and the adapter is not notified; the next menu built for that item reads the new value.
     */
    @Override
    public void updateCommentSetting(int topicId, int isNoComment) {
        ToastUtils.showToastResId(R.string.operation_success);
        for (DynamicTopicResponse.DynamicResponse dynamic : adapter.getData()) {
            if (dynamic.getId() == topicId) {
                dynamic.set_no_comment(isNoComment);
                break;
            }
        }
    }

    /**
     * position is a data index. With a single header row, the row to redraw sits at layout
     * position + 1, so data index 0 redraws layout row 1.
     */
    @Override
    public void onVisibleRangeUpdated(int position, int visible_range) {
        com.blankj.utilcode.util.ToastUtils.showShort("设置成功");
        if (adapter != null && position < adapter.getData().size()) {
            DynamicTopicResponse.DynamicResponse item = adapter.getData().get(position);
            item.setVisible_range(visible_range);
            if (position + 1 <= adapter.getData().size()) {
                adapter.notifyItemChanged(position + 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads favourites after either favourites screen returns, even if the user cancelled.
        if (requestCode == REQUEST_CODE_ADD_FAVORITE) {
            presenter.loadFavoriteBooks(account);
        } else if (requestCode == REQUEST_CODE_ABUSE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dynamicId = data.getStringExtra("id");
                if (TextUtils.isEmpty(dynamicId))
                    return;
                if (adapter != null) {
                    List<DynamicTopicResponse.DynamicResponse> dynamicList = adapter.getData();
                    int size = dynamicList.size();
                    for (int i = 0; i < size; i++) {
                        // Ids are compared as strings because the extra is a String. Only the
                        // first match is removed.
                        if (String.valueOf(dynamicList.get(i).getId()).equals(dynamicId)) {
                            adapter.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns early until initData has built the adapter. Otherwise it requests the current page
     * (1 until load-more advances it) and loads the same avatar into both the blurred and the
     * round image.
     */
    public void updateUserInfo(UserDetailInfoResponse userDetailInfoResponse) {
        if (adapter == null)
            return;

        presenter.loadComments(Integer.parseInt(account), page, pageSize);
        ImageLoader.loadCircleUrl(ivAvatarBlur, userDetailInfoResponse.getAvatar());
        ImageLoader.loadCircleUrl(ivUserAvatar, userDetailInfoResponse.getAvatar());
    }

    @Override
    public void showPraisedMessage() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.has_praised);
    }

    @Override
    public void showRemovePraiseMessage() {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.has_remove_praise);
    }

    @Override
    public void onDeleteSuccess(int position) {
        com.blankj.utilcode.util.ToastUtils.showShort(R.string.delete_success);
        adapter.remove(position);
    }

    @Override
    public void showFavoriteBooks(FavoriteBookResponse response) {
        if (favoriteListener != null) {
            // The listener gets true when there is at least one favourite book.
            favoriteListener.onStateChanged(!response.getItems().isEmpty());
        }
        int size = response.getItems().size();
        if (size > 0) {
            rlCreateFavoriteTop.setVisibility(View.GONE);
            rlFavoriteShow.setVisibility(View.VISIBLE);
            // All four cover slots are hidden first, so a shorter list leaves the unused slots
            // hidden. For example, 2 books show slots one and two and the ic_top2 badge.
            ivAvatarOne.setVisibility(View.INVISIBLE);
            ivAvatarTwo.setVisibility(View.INVISIBLE);
            ivAvatarThree.setVisibility(View.INVISIBLE);
            ivAvatarFour.setVisibility(View.INVISIBLE);
            for (int i = 0; i < size; i++) {
                if (i < 4) {
                    switch (i) {
                        case 0:
                            ivAvatarOne.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlWithRadius(ivAvatarOne, response.getItems().get(i).getPlaybook().getImage(), avatarRadius);
                            break;
                        case 1:
                            ivAvatarTwo.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlWithRadius(ivAvatarTwo, response.getItems().get(i).getPlaybook().getImage(), avatarRadius);
                            break;
                        case 2:
                            ivAvatarThree.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlWithRadius(ivAvatarThree, response.getItems().get(i).getPlaybook().getImage(), avatarRadius);
                            break;
                        case 3:
                            ivAvatarFour.setVisibility(View.VISIBLE);
                            ImageLoader.loadUrlWithRadius(ivAvatarFour, response.getItems().get(i).getPlaybook().getImage(), avatarRadius);
                            break;
                    }
                }
            }

            // The badge is set only for 1 to 10 books; with more, the image keeps whatever it
            // showed before.
            if (size == 1) {
                ivTopRank.setImageResource(R.drawable.ic_top1);
            } else if (size == 2) {
                ivTopRank.setImageResource(R.drawable.ic_top2);
            } else if (size == 3) {
                ivTopRank.setImageResource(R.drawable.ic_top3);
            } else if (size == 4) {
                ivTopRank.setImageResource(R.drawable.ic_top4);
            } else if (size == 5) {
                ivTopRank.setImageResource(R.drawable.ic_top5);
            } else if (size == 6) {
                ivTopRank.setImageResource(R.drawable.ic_top6);
            } else if (size == 7) {
                ivTopRank.setImageResource(R.drawable.ic_top7);
            } else if (size == 8) {
                ivTopRank.setImageResource(R.drawable.ic_top8);
            } else if (size == 9) {
                ivTopRank.setImageResource(R.drawable.ic_top9);
            } else if (size == 10) {
                ivTopRank.setImageResource(R.drawable.ic_top10);
            }
        } else {
            // With no favourites, another user's profile hides the create prompt and gets an empty
            // view on the adapter, while the owner sees the create prompt instead.
            if (!account.equals(UserPreferences.getInstance().getUserId())) {
                rlCreateFavoriteTop.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(getActivity()));
                }
            } else {
                rlCreateFavoriteTop.setVisibility(View.VISIBLE);

            }
            rlFavoriteShow.setVisibility(View.GONE);
        }

    }

    @Override
    public void showDynamicList(DynamicTopicResponse.DynamicListResponse dynamicListResponse) {
        // Paging state is reset before the null check, so the load-more footer stops even when the
        // response has no items.
        loadingMore = false;
        adapter.loadMoreComplete();
        if (dynamicListResponse == null || dynamicListResponse.getItems() == null)
            return;
        // A page with fewer than 20 items ends paging. For example, 7 items on page 3 are appended
        // and the footer shows its end state.
        if (dynamicListResponse.getItems().size() < 20)
            adapter.loadMoreEnd();
        // Page 1 replaces the list and later pages append, both after passing the items through
        // filterHandled.
        if (page == 1) {
            adapter.setNewData(adapter.filterHandled(dynamicListResponse.getItems()));
        } else {
            adapter.addData(adapter.filterHandled(dynamicListResponse.getItems()));
        }
    }

    @Override
    public void onSuccess2(CommentContract.Presenter presenter) {
        // Setting this field here is what getPresenter returns to the base class and what every
        // presenter call in the fragment uses.
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // A failed load-more steps page back, so a failure loading page 2 leaves page at 1 and the
        // next scroll asks for page 2 again. Errors from other requests only show the toast.
        if (loadingMore) {
            loadingMore = false;
            page--;
            if (adapter != null)
                adapter.loadMoreFail();
        }
        ToastUtils.showToast(exception.message);
    }
}
