/*
 * Shows a paged, pull-to-refresh list of publish posts. From it the user can open authors,
 * attachments and wedding nests, pin, report or delete a post, and start a new post. The launching
 * intent's type picks the list: 0 shows the general list with a publish button and a toolbar link
 * to the type 1 screen, while 1 hides the button and shows tabs that switch between listType 1 and
 * 2. UI events call the presenter, and its callbacks update the adapter and the refresh layout.
 * pageIndex records the last page loaded: refreshData resets it to 0, and only a successful
 * showMore advances it.
 */
package com.zalranor.detective.module.info.userpub.userpublist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseActivity;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.choice.TitledChoiceEntity;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;
import com.zalranor.detective.module.info.usercertified.UserCertifiedDialogFragment;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.info.usernest.UserNestActivity;
import com.zalranor.detective.module.live.abuse.AbuseRoomActivity;
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.custom_behavior.SlideBottomBarBehavior;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发布列表activity
 */

public class UserPublistListActiviy extends BaseActivity implements PubListContract.View2 {
    /**
     * type is read back in initData, and a missing extra falls back to 0.
     */
    public static Intent newIntent(Context context, int type) {
        Intent intent = new Intent(context, UserPublistListActiviy.class);
        intent.putExtra("type", type);
        return intent;
    }

    private CommonToolBar toolBar;
    private RadioGroup tabGroup;
    private View publishButton;
    private SlideBottomBarBehavior bottomBarBehavior;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private PubListAdapter adapter;
    /**
     * Passed to every list request. The tabs change it on type 1 screens, so a refresh after a tab
     * switch loads the newly chosen list.
     */
    private int listType;
    /**
     * Inflated once and reused; showRefresh adds it as a header only when the response has
     * instruction text.
     */
    private TextView headerTipView;

    @Override
    protected void initView() {
        toolBar = findViewById(R.id.ctb_toolbar);
        tabGroup = findViewById(R.id.rgTabs);
        toolBar.setCommonClickListener(new CommonToolBar.CommonClickListener() {
            @Override
            public void onBack(View v) {
                onBackPressed();
            }

            @Override
            public void onRightTextAction(View v) {
                super.onRightTextAction(v);
                // The right action opens another instance of this screen in type 1 mode, and type
                // 1 screens clear this action in initData.
                startActivity(newIntent(UserPublistListActiviy.this, 1));
            }
        });
        headerTipView = (TextView) LayoutInflater.from(this).inflate(R.layout.header_user_publish_tip, null);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.rv_publish_list);
        publishButton = findViewById(R.id.ivEditPub);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) publishButton.getLayoutParams();
        CoordinatorLayout.Behavior behavior = lp.getBehavior();
        // When the publish button's coordinator behavior is a SlideBottomBarBehavior, it is given
        // the RecyclerView; onDestroy sets that back to null.
        if (behavior != null && behavior instanceof SlideBottomBarBehavior) {
            bottomBarBehavior = (SlideBottomBarBehavior) behavior;
            bottomBarBehavior.setRecyclerView(recyclerView);
        }
        ClickUtils.applyPressedViewScale(publishButton);
        publishButton.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Uncertified users get the certification dialog instead. The tag lookup keeps
                // repeated taps from stacking a second dialog, and success marks the user
                // certified locally before opening the editor.
                if (UserPreferences.getInstance().isCertified()) {
                    openPublish();
                } else if (FragmentUtils.findFragment(getSupportFragmentManager(), "UserCertifiedDialogFragment") == null) {
                    UserCertifiedDialogFragment certifiedDialogFragment = UserCertifiedDialogFragment.Factory.newInstance(true);
                    certifiedDialogFragment.setCertifiedListener(new UserCertifiedDialogFragment.CertifiedListener() {
                        @Override
                        public void onSuccess() {
                            UserPreferences.getInstance().setCertified(1);
                            openPublish();
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showToast(StringHelper.getResourceString(R.string.tips_real_name));
                        }
                    });
                    certifiedDialogFragment.show(getSupportFragmentManager(), "UserCertifiedDialogFragment");
                }
            }
        });
    }

    private void openPublish() {
        // Request code 128 is matched in onActivityResult, which refreshes the list when the
        // editor returns RESULT_OK.
        startActivityForResult(DynamicPublishActivity.Companion.newIntent(this, 1), 128);
    }

    @Override
    protected void initData() {
        // The presenter registers itself through onSuccess2, so presenter is non-null after this
        // line.
        new PubListPresenter(this);
        // Read after the presenter exists and before the adapter is built; type 1 switches the
        // screen into tab mode.
        listType = getIntent().getIntExtra("type", 0);
        if(listType==1){
            publishButton.setVisibility(View.INVISIBLE);
            toolBar.setRightAction("");
            tabGroup.setVisibility(View.VISIBLE);
            tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // rbAll loads listType 1 and rbAtMe loads listType 2, and each restarts from
                    // page 0; other ids are ignored.
                    switch (checkedId){
                        case R.id.rbAll:
                            listType=1;
                            refreshData();
                            break;
                        case R.id.rbAtMe:
                            listType=2;
                            refreshData();
                            break;
                    }
                }
            });
        }else {
            publishButton.setVisibility(View.VISIBLE);
            toolBar.setRightAction(getString(R.string.shout_record));
        }
        adapter = new PubListAdapter(null, this);
        adapter.bindToRecyclerView(recyclerView);
        final DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
        final String userId = UserPreferences.getInstance().getUserId();
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter shadows the field, so the item is read by
                // position from the activity's own adapter.
                PubListResponse.ItemsResponse item = UserPublistListActiviy.this.adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.chv_avatar:
                        startActivity(UserProfileActivity.createIntent(UserPublistListActiviy.this, item.getUser().getId()));
                        break;
                    case R.id.ll_pub_extra:
                        deepLinkHandler.handleUri(item.getExtra().getUri(), UserPublistListActiviy.this);
                        break;
                    case R.id.flWedRing:
                        if (item.getExtra() != null && item.getExtra().getHouselet() != null) {
                            startActivity(UserNestActivity.Companion.createIntent(UserPublistListActiviy.this, item.getExtra().getHouselet().getPropose_id()));
                        }
                        break;
                    case R.id.iv_more:
                        // The delete option is offered only when the logged-in user's id equals
                        // the author's id.
                        showMoreMenu(item.getId(), userId.equals(item.getUser().getId()));
                        break;
                }
            }
        });
        // Load-more requests the next page and advances pageIndex once it arrives. Refresh resets
        // it to 0 through refreshData.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // pageIndex is not advanced here, so a failed load-more asks for the same page on
                // the next attempt.
                presenter.loadMore(pageIndex + 1, pageSize,listType);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        //load data
        refreshData();
        // Status is loaded once per screen, and confirmStick refuses to pin until it has arrived.
        presenter.loadStatus();
    }


    /**
     * Builds the action sheet. Choice 1 (quietly_top) sends stickType 1 and choice 2 (place_top)
     * sends stickType 0, each after a confirmation. Choice 3 opens the report screen. Choice 4 is
     * added only for the user's own posts and asks for confirmation before deleting.
     */
    public void showMoreMenu(int pubId, boolean isMine) {
        List<TitledChoiceEntity> choiceData = new ArrayList<>();
        choiceData.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.quietly_top), 1));
        choiceData.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.place_top), 2));
        choiceData.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.complaint), 3));
        if (isMine) {
            choiceData.add(new TitledChoiceEntity(StringHelper.getResourceString(R.string.delete), 4, getResources().getColor(R.color.red_v3)));
        }
        DialogUtils2.showSelectDialogNoTitle(this, choiceData, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TitledChoiceEntity choiceItem = (TitledChoiceEntity) adapter.getItem(position);
                switch (choiceItem.getPosition()) {
                    case 1:
                        confirmStick(1, pubId);
                        break;
                    case 2:
                        confirmStick(0, pubId);
                        break;
                    case 3:
                        startActivity(AbuseRoomActivity.createIntentByPubId(UserPublistListActiviy.this, pubId));
                        break;
                    case 4:
                        DialogUtils2.showTwoTextDialog(UserPublistListActiviy.this,
                                StringHelper.getResourceString(R.string.delete_Propaganda),
                                StringHelper.getResourceString(R.string.again_look),
                                StringHelper.getResourceString(R.string.confirm_delete), new DialogButtonListener() {
                                    @Override
                                    public boolean onRightClick(Dialog dialog, View v) {
                                        presenter.deleteItem(pubId);
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(Dialog dialog, View v) {
                                        return false;
                                    }
                                });
                        break;

                }
            }
        });
    }

    private void confirmStick(final int stickType, final int pubId) {
        // The confirmation text comes from the loaded status, so until loadStatus succeeds the
        // user sees only a loading toast and no request is made.
        if (status == null) {
            ToastUtils.showToast(StringHelper.getResourceString(R.string.loading_data));
            return;
        }
        DialogUtils2.showTwoTextDialog(this, status.getStick_text(),
                StringHelper.getResourceString(R.string.again_look),
                StringHelper.getResourceString(R.string.confirm_top), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        presenter.stickItem(pubId, stickType);
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * Zero-based index of the last page shown. The page size is fixed at 20, and onListLoaded
     * compares each page's item count with it.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;

    /**
     * Every full reload goes through here: pull to refresh, a tab change, a returned editor, and
     * reloadList after a pin.
     */
    private void refreshData() {
        pageIndex = 0;
        presenter.loadList(pageIndex, pageSize,listType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 128 && resultCode == Activity.RESULT_OK && presenter != null) {
            refreshData();
        }
    }

    private PubListContract.Presenter presenter;

    @Override
    protected VoidCallback getPresenter() {
        // BaseActivity gets the presenter through this method; it is null until the constructor in
        // initData calls onSuccess2.
        return presenter;
    }

    @Override
    public void onSuccess2(PubListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        // Whichever of refresh or load-more is running is finished as failed so its indicator
        // stops, and pageIndex stays unchanged.
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(false);
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(false);
        ToastUtils.showToast(exception.message);
    }

    @Override
    public void showRefresh(PubListResponse response) {
        // The no-more-data flag is set before the refresh finishes. An empty page also installs
        // the empty view. The instruction header is added once, updated in place on later
        // refreshes, or removed when the text is empty.
        onListLoaded(response.getItems().size());
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0);
        if (response.getItems().size() == 0)
            adapter.setEmptyView(EmptyLayoutUtils.createEmptyView(this));
        if (TextUtils.isEmpty(response.getInstruction())) {
            adapter.removeAllHeaderView();
        } else {
            if (adapter.getHeaderLayoutCount() == 0) {
                adapter.addHeaderView(headerTipView);
            }
            headerTipView.setText(response.getInstruction());
        }
        adapter.setNewDiffData(new PubDiffCallback(response.getItems()));
    }

    /**
     * A full page means more may follow. For example, 20 items keeps load-more enabled, while 13
     * or 0 items marks no more data.
     */
    private void onListLoaded(int size) {
        if (size >= pageSize) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.setNoMoreData(true);
        }
    }

    @Override
    public void showMore(PubListResponse response) {
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(0);
        // Advanced only on success. After a refresh pageIndex is 0 and load-more requests page 1;
        // that page's arrival sets pageIndex to 1, so the next request asks for page 2.
        pageIndex++;
        onListLoaded(response.getItems().size());
        adapter.addData(response.getItems());
    }

    private PubStatusResponse status;

    @Override
    public void showStatus(PubStatusResponse status) {
        // Kept for confirmStick; it stays null until the status request succeeds.
        this.status = status;
    }

    @Override
    public void removeItem(int pubId) {
        // Searches linearly by post id. The first match is removed and the loop stops; an id that
        // is not in the list leaves the list unchanged.
        List<PubListResponse.ItemsResponse> list = adapter.getData();
        final int len = list.size();
        for (int i = 0; i < len; i++) {
            PubListResponse.ItemsResponse item = list.get(i);
            if (item.getId() == pubId) {
                adapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void reloadList() {
        // Called after a pin succeeds, and restarts the list from page 0.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the behavior's RecyclerView reference that was set in initView.
        if (bottomBarBehavior != null)
            bottomBarBehavior.setRecyclerView(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_publist_list;
    }
}
