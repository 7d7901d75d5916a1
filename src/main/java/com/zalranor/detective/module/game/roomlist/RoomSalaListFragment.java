/*
 * Shows a paged, pull-to-refresh list of game rooms in one of six modes chosen by the "type"
 * argument, and lets the user open, create, search or quick-join rooms. The fragment acts as the
 * view side of a presenter. lazyLoad reads the arguments and starts the first load. The presenter
 * answers through showRoomList for a fresh first page, appendRoomList for later pages and onError2
 * for failures. pageIndex, tagValue and selectedValue are shared between the tab listener, the
 * scroll-driven load-more and both refresh paths. A separate guide chain runs in mode 0: highlight
 * create button, result dialog, newer-playbook dialog, list-row guide. It is stepped through
 * guideStep.
 */
package com.zalranor.detective.module.game.roomlist;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.ApiUrls;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.view.drawable.DrawableUtils;
import com.google.android.material.tabs.TabLayout;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.base.BaseLazyFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.ItemClickListener;
import com.zalranor.detective.model.event.JoinSuccessEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.EnterRoomBean;
import com.zalranor.detective.model.source.response.GameRoomItem;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.NewerPlaybookRes;
import com.zalranor.detective.model.source.response.RoomSalaTagItem;
import com.zalranor.detective.model.source.response.RoomSalaTagNavRes;
import com.zalranor.detective.module.game.binding.AccountBindingActivity;
import com.zalranor.detective.module.game.guide.GuideContent;
import com.zalranor.detective.module.game.guide.GuideData;
import com.zalranor.detective.module.game.guide.GuideDismissListener;
import com.zalranor.detective.module.game.guide.GuideFactory;
import com.zalranor.detective.module.game.guide.GuideShowChecker;
import com.zalranor.detective.module.game.guide.GuideStepListener;
import com.zalranor.detective.module.game.guide.UserGuideFragment;
import com.zalranor.detective.module.game.roomlist.editroom.EditRoomDialog;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.playbook.playBookListPage.CommonWebViewActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.EmptyLayoutUtils;
import com.zalranor.detective.utils.RoomEnterUtils;
import com.zalranor.detective.view.RecyclerViewScrollListener;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemChildClickListener;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.custom_behavior.SlideBottomBarBehavior;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements two refresh entry points. onRefresh(RefreshLayout) is the pull gesture from the
 * refresh layout. onRefresh() with no arguments comes from the page callbacks. It also serves as
 * the click listener for the two bottom buttons.
 */
public class RoomSalaListFragment extends BaseLazyFragment implements View.OnClickListener, RoomListPageCallbacks, RoomListContract.RoomListView, com.scwang.smartrefresh.layout.listener.OnRefreshListener {
    /**
     * Assigned only in setPresenter. lazyLoad constructs the presenter with this view but keeps no
     * reference, so every later call relies on setPresenter having run by then.
     */
    private RoomListContract.RoomListPresenter presenter;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private GameRoomAdapter adapter;
    /**
     * Page number sent with the next request. It is reset to 0 before every first-page load and
     * set to 1 once a first page arrives. Each appended page then increments it.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    /**
     * Values 0 to 5 pick the branch taken in lazyLoad, tryLazyLoad, the load-more listener and the
     * click handlers. Any other value loads nothing.
     */
    private int roomType; //0 是默认，1是预约场
    private String playbookId;

    private CommonToolBar toolBar;

    private View leftButton;
    private View rightButton;
    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView rightTitle;
    private TextView leftTitle;

    private SlideBottomBarBehavior slideBehavior;

    /**
     * Tag value sent as the search filter in mode 0. It stays null until a tab is selected, so the
     * first mode-0 load is unfiltered by tag.
     */
    private String tagValue;

    private TabLayout tabLayout;

    private List<RoomSalaTagItem> tagItems;

    private RecyclerViewScrollListener scrollListener;

    private com.ethanhua.skeleton.SkeletonScreen skeletonScreen;

    /**
     * Name of the tab to preselect when tabs are built. setupTabs clears it after the first match
     * so a later call does not force the selection again.
     */
    private String checkedOption;

    private GuideShowChecker roomGuide;
    /**
     * Guide progress in mode 0: 0 means no guide flow is under way. 1 is set once the intro guide
     * has clicked the create button. 2 is set when onRefresh() shows the result dialog. Dismissing
     * the newer-playbook dialog puts it back to 0.
     */
    private int guideStep = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_room_salalist;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    public static RoomSalaListFragment newInstance(int type, String playbookId) {
        return newInstanceWithOption(type, playbookId, null);
    }

    /**
     * A null or empty option is not stored, so lazyLoad later reads checkedOption as null and no
     * tab is preselected.
     */
    public static RoomSalaListFragment newInstanceWithOption(int type, String playbookId, String option) {
        RoomSalaListFragment fragment = new RoomSalaListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("playbookId", playbookId);
        if (!TextUtils.isEmpty(option)) {
            args.putString("checkedOption", option);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {

        toolBar = (CommonToolBar) view.findViewById(R.id.ctb_toolbar);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_rooms);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_sala_tab);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.findViewById(R.id.llBehaviorViews).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof SlideBottomBarBehavior) {
            slideBehavior = (SlideBottomBarBehavior) behavior;
            slideBehavior.setRecyclerView(recyclerView);
        }

        rightButton = view.findViewById(R.id.ll_right_btn);
        rightButton.setBackground(DrawableUtils.getDrawable(getHostContext(), R.drawable.bg_radius_23_solid_yellow));
        rightButton.setOnClickListener(this);

        View rightButton = view.findViewById(R.id.ll_right_btn);
        rightButton.setBackground(DrawableUtils.getDrawable(getHostContext(), R.drawable.bg_radius_23_solid_yellow));
        rightButton.setOnClickListener(this);

        leftButton = view.findViewById(R.id.ll_left_btn);
        leftButton.setBackground(DrawableUtils.getDrawable(getHostContext(), R.drawable.bg_radius_23_solid_yellow));
        leftButton.setOnClickListener(this);

        rightIcon = (ImageView) view.findViewById(R.id.iv_right_icon);
        rightTitle = (TextView) view.findViewById(R.id.tv_right_title);
        leftIcon = (ImageView) view.findViewById(R.id.iv_left_icon);
        leftTitle = (TextView) view.findViewById(R.id.tv_left_title);
        scrollListener = new RecyclerViewScrollListener(20, 0.8, true);
        scrollListener.setOnLoadMoreListener(new RecyclerViewScrollListener.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (roomType == 5) {
                    presenter.loadMoreRoomsFiltered(pageIndex, pageSize, Integer.parseInt(selectedValue));
                } else if (roomType == 0) {
                    presenter.loadMoreRoomsBySearch(pageIndex, pageSize, null, null, tagValue);
                } else if (roomType == 1) {
                    presenter.loadMoreRooms(pageIndex, pageSize);
                } else if (roomType == 3) {
                    presenter.loadMoreRoomsBySearch(pageIndex, pageSize, playbookId, null, null);
                } else if (roomType == 2) {
                    presenter.loadMoreRoomsFiltered(pageIndex, pageSize, 0);
                } else if (roomType == 4) {
                    presenter.loadMoreRoomsFiltered(pageIndex, pageSize, 1);
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    @Override
    protected void lazyLoad() {
        new RoomListPresenterImpl(this);
        roomType = getArguments().getInt("type", 0);
        playbookId = getArguments().getString("playbookId");
        checkedOption = getArguments().getString("checkedOption");

        initAdapter();

        switch (roomType) {
            case 2:
                tabLayout.setVisibility(View.GONE);
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                presenter.loadRoomsFiltered(pageIndex, pageSize, 0);
                toolBar.setRightIv(R.drawable.ic_club_search);
                break;
            case 3:
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                presenter.loadRoomsBySearch(pageIndex, pageSize, playbookId, null, null);
                break;
            case 1:
                leftIcon.setImageResource(R.drawable.ic_booking_room_alert_clock);
                leftTitle.setText(R.string.wechat_notify);
                leftButton.setVisibility(View.VISIBLE);
                rightIcon.setImageResource(R.drawable.ic_room_list_create_room);
                rightTitle.setText(R.string.create_room);
                rightButton.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                toolBar.setTitle(StringHelper.getResourceString(R.string.booking_area));
                toolBar.setRightIv(R.drawable.ic_club_search);

                presenter.loadRooms(pageIndex, pageSize);
                break;
            case 0:

                // The tag request and the room request go out together. The first room page
                // therefore uses tagValue null, and tabs appear later through showTagNav.
                presenter.loadTagNav();

                rightIcon.setImageResource(R.drawable.ic_room_list_create_room);
                rightTitle.setText(R.string.create_room);
                rightButton.setVisibility(View.VISIBLE);

                leftIcon.setImageResource(R.drawable.ic_quick_start);
                leftTitle.setText(R.string.quick_start);
                leftButton.setVisibility(View.VISIBLE);

                presenter.loadRoomsBySearch(pageIndex, pageSize, null, null, tagValue);

                setupSurroundIcon();
                EventBusUtils.register(this);
                break;
            case 5:
                tabLayout.setVisibility(View.VISIBLE);
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                // The initial filter 0 matches the default selectedValue "0", which is the value
                // of the first "all" tab built just below. A pull refresh before any tab change
                // therefore reloads the same list.
                presenter.loadRoomsFiltered(pageIndex, pageSize, 0);
                toolBar.setRightIv(R.drawable.ic_club_search);
                RoomSalaTagItem tag = new RoomSalaTagItem(StringHelper.getResourceString(R.string.all), "0");
                RoomSalaTagItem friend = new RoomSalaTagItem(StringHelper.getResourceString(R.string.friend), "1");
                List<RoomSalaTagItem> pireviltagItems = new ArrayList<>();
                pireviltagItems.add(tag);
                pireviltagItems.add(friend);
                setupTabs(pireviltagItems);
                break;
            case 4:
                this.leftButton.setVisibility(View.GONE);
                this.rightButton.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
                presenter.loadRoomsFiltered(pageIndex, pageSize, 1);
                toolBar.setRightIv(R.drawable.ic_club_search);
                break;
        }
        // The intro guide is posted after a short delay from showRoomGuide, so it runs after the
        // mode-0 buttons have been made visible above.
        if (UserPreferences.getInstance().isShowGuide() && roomType == 0) {
            showRoomGuide();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The analytics click hook is called both on the early return for low-level accounts and
        // at the end. Either way each click is reported exactly once.
        switch (v.getId()) {
            case R.id.ll_right_btn:
                if (roomType == 1) {
                    // In mode 1, accounts below level 5 only get a toast, and no create dialog
                    // opens.
                    if (UserPreferences.getInstance().getLevel() < 5) {
                        ToastUtils.showToastResId(R.string.book_room_limit);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    EditRoomDialog.Companion.newInstance(0, 1, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");
                } else if (guideStep > 0) {
                    EditRoomDialog.Companion.newInstance(0, 0, null, true, "").show(getChildFragmentManager(), "EditRoomDialog");
                } else {
                    EditRoomDialog.Companion.newInstance(0, 0, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");
                }
                break;
            case R.id.ll_left_btn:
                if (roomType == 1) {
                    openWechat();
                } else {
                    // Starts the quick-join chain; the presenter's answer arrives in
                    // showFastRoomIds.
                    presenter.loadFastRoomIds();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showRoomList(GameRoomRes gameRoomRes) {
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0);
        pageIndex = 1;
        updateLoadState(gameRoomRes.getItems().size());


        adapter.setNewDiffData(new GameRoomDiff(gameRoomRes.getItems()));

        skeletonScreen.hide();

        if (gameRoomRes.getItems().size() == 0 && adapter.getEmptyViewCount() == 0) {
            showEmptyView();
        }

        if (gameRoomRes != null && gameRoomRes.getItems().size() > 0 && gameRoomRes.getItems().get(0).getPlaybook() != null) {
            checkRoomGuide();
        }
    }

    @Override
    public void showNewerPlaybook(NewerPlaybookRes res) {
        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_newer_playbook, getHostContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                guideStep = 0;
                if (adapter != null && adapter.getData().size() > 0 && adapter.getItem(0).getPlaybook() != null) {
                    checkRoomGuide();
                }
            }
        });
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        // The reward count in the title is the number of playbooks returned, for example 3 items
        // give "3" in the formatted string.
        tvTitle.setText(String.format(StringHelper.getResourceString(R.string.newer_reward_tips), res.getItems().size()));
        View tvAccept = dialog.findViewById(R.id.tvAccept);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ClickUtils.applyPressedViewScale(tvAccept);

        RecyclerView rvItems = (RecyclerView) dialog.findViewById(R.id.rv_items);

        NewerPlaybookAdapter playbookAdapter = new NewerPlaybookAdapter(res.getItems());
        playbookAdapter.bindToRecyclerView(rvItems);

        tvAccept.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.reportPublicAccount();
                dialog.dismiss();
            }
        });
    }

    @Override
    public void appendRoomList(GameRoomRes gameRoomRes) {
        pageIndex++;
        refreshLayout.finishLoadMore(0);
        updateLoadState(gameRoomRes.getItems().size());
        adapter.addData(gameRoomRes.getItems());
    }

    @Override
    public void showTagNav(RoomSalaTagNavRes res) {
        if (null != res && null != res.getOptions() && res.getOptions().size() > 0) {
            this.tagItems = res.getOptions();
            setupTabs(tagItems);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Filter value for mode 5 as a string; it is parsed to an int on every load-more and refresh
     * in that mode.
     */
    private String selectedValue = "0";

    /**
     * Builds one custom-view tab per item, in list order. The first tab added is selected by
     * TabLayout itself before the listener exists, so no load fires for it. Its title is coloured
     * by hand to look selected.
     */
    public void setupTabs(List<RoomSalaTagItem> items) {
        tabLayout.setVisibility(View.VISIBLE);
        List<RoomSalaTagItem> items1 = items;
        TabLayout.Tab targetTab = null;
        for (RoomSalaTagItem tagItem : items) {
            TabLayout.Tab tab = tabLayout.newTab();
            View customView = LayoutInflater.from(getHostContext()).inflate(R.layout.tab_item_roomlist, null);
            TextView tvTitle = (TextView) customView.findViewById(R.id.tv_tab_title);
            tvTitle.setText(tagItem.getName());
            tab.setCustomView(customView);
            // Matches by display name, not by value. After a match checkedOption becomes null, so
            // only the first equal name is chosen.
            if (tagItem.getName().equals(checkedOption)) {
                targetTab = tab;
                checkedOption = null;
            }
            tabLayout.addTab(tab);
        }

        TextView defaultSelectTitle = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_title);

        defaultSelectTitle.setTextColor(getHostContext().getResources().getColor(R.color.yellow_v4));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                tvTitle.setTextColor(getHostContext().getResources().getColor(R.color.yellow_v4));
                tvTitle.invalidate();
                pageIndex = 0;
                tagValue = items1.get(tab.getPosition()).getValue();
                selectedValue = items.get(tab.getPosition()).getValue();
                if (roomType == 0) {
                    presenter.loadRoomsBySearch(pageIndex, pageSize, null, null, tagValue);
                } else if (roomType == 5) {
                    presenter.loadRoomsFiltered(pageIndex, pageSize, Integer.parseInt(items.get(tab.getPosition()).getValue()));
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                TextView tvTitle = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title);
                tvTitle.setTextColor(Color.parseColor("#CCFFFFFF"));
                tvTitle.invalidate();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting after the listener is attached makes the preselected tab trigger its load. If
        // the target is the first tab it is already selected, so only the empty onTabReselected
        // runs and no reload happens.
        if (null != targetTab) {
            targetTab.select();
        }
    }

    @Override
    public void setPresenter(RoomListContract.RoomListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 exception) {
        ToastUtils.showToast(exception.message);
        if (refreshLayout.isRefreshing()) refreshLayout.finishRefresh(0);
        if (refreshLayout.isLoading()) refreshLayout.finishLoadMore(0);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != slideBehavior) {
            slideBehavior.setRecyclerView(null);
        }
    }

    /**
     * Reloads page 0 with the same arguments lazyLoad used for the current mode. Mode 5 uses the
     * currently selected tab value, and mode 0 the current tagValue. When the presenter is null in
     * mode 0, a caught exception is sent to crash reporting instead of making the call.
     */
    private void tryLazyLoad() {
        pageIndex = 0;
        switch (roomType) {
            case 0:
                if (presenter != null)
                    presenter.loadRoomsBySearch(pageIndex, pageSize, null, null, tagValue);
                else
                    CrashReport.postCatchedException(new IllegalStateException("presenter = null"));

                break;
            case 1:
                presenter.loadRooms(pageIndex, pageSize);
                break;
            case 2:
                presenter.loadRoomsFiltered(pageIndex, pageSize, 0);
                break;
            case 5:
                presenter.loadRoomsFiltered(pageIndex, pageSize, Integer.parseInt(selectedValue));
                break;
            case 4:
                presenter.loadRoomsFiltered(pageIndex, pageSize, 1);
                break;
            case 3:
                presenter.loadRoomsBySearch(pageIndex, pageSize, playbookId, null, null);
                break;
            default:
                break;
        }
    }

    private void openWechat() {
        // The confirm text depends on whether a bound account name is stored. Confirming then
        // either launches the external app or starts the binding screen for request 116.
        String contentText = "";
        boolean isBound = false;
        if (TextUtils.isEmpty(UserPreferences.getInstance().getBindWxName())) {
            contentText = StringHelper.getResourceString(R.string.bind_wechat);
        } else {
            contentText = StringHelper.getResourceString(R.string.open_wechat);
            isBound = true;
        }
        final boolean finalIsBound = isBound;
        DialogUtils2.showConfirmWithListener(getHostContext(), StringHelper.getResourceString(R.string.focus_on_wechat_public), StringHelper.getResourceString(R.string.booking_room_tips), contentText, new ItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                if (finalIsBound) {
                    try {
                        // ACTION_VIEW with this scheme fails with ActivityNotFoundException when
                        // no installed app handles it. That case is shown as a toast rather than a
                        // crash.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://"));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.showToastResId(R.string.has_not_install_wechat);
                    }
                    return;
                }
                // The result comes back in onActivityResult under 116, which reopens this dialog.
                // It re-reads the bound name, so after a successful binding the same confirm
                // launches the app.
                startActivityForResult(AccountBindingActivity.buildIntent(getHostContext()), 116);
            }
        });
    }

    /**
     * Room ids still to try in the quick-join chain. It is null when no chain is running.
     */
    private List<String> pendingRoomIds;

    @Override
    public void showFastRoomIds(List<String> list) {
        if (list == null) return;

        // Keeps the number of candidates from the first call, for analytics. onActivityResult
        // calls this again with the same shortened list, which keeps the original count.
        if (list != pendingRoomIds) pendingJoinCount = list.size();
        pendingRoomIds = list;

        // isAdded guards against starting an activity for result after the fragment has been
        // detached while the presenter was answering.
        if (null != pendingRoomIds && pendingRoomIds.size() > 0 && isAdded()) {
            String roomId = pendingRoomIds.remove(0);
            EnterRoomBean enterData = new EnterRoomBean();
            enterData.setRoomId(roomId);
            enterData.setExtraType(1);
            enterData.setHandleErrorCode(false);
            RoomEnterUtils.enterRoomForResult(this, enterData, 135);
        } else if (null != pendingRoomIds && pendingRoomIds.isEmpty()) {
            AnalyticsTracker.trackQuickJoin(pendingJoinCount, false);
            pendingJoinCount = -1;
            EditRoomDialog.Companion.newInstance(0, 0, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");
        }
    }

    /**
     * Candidate count awaiting a success or failure report, or -1 when none is pending. Resetting
     * it to -1 after either report stops a later event from reporting the same attempt twice.
     */
    private int pendingJoinCount = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JoinSuccessEvent event) {
        if (event.getType() == 1 && pendingJoinCount > 0) {
            AnalyticsTracker.trackQuickJoin(pendingJoinCount, true);
            pendingJoinCount = -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 116 is the account-binding screen started from openWechat. Request 135 is a
        // quick-join room entry started from showFastRoomIds.
        if (requestCode == 116) {
            openWechat();
        } else if (requestCode == 135) {
            // -1 is Activity.RESULT_OK. Any other result counts as a failed entry and moves on to
            // the next candidate. The returned error text is shown only when no candidates remain,
            // so intermediate failures stay silent. Success clears the chain so no further
            // candidates are tried.
            if (resultCode != -1) {
                if (null != pendingRoomIds && pendingRoomIds.isEmpty() && null != data) {
                    String error = data.getStringExtra("errorMsg");
                    if (!TextUtils.isEmpty(error)) {
                        ToastUtils.showToast(error);
                    }
                }
                showFastRoomIds(pendingRoomIds);
            } else {
                pendingRoomIds = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (roomType == 0)
            EventBusUtils.unregister(this);
    }

    private void showRoomGuide() {
        // Posted with a 50 ms delay so the create button has been laid out before it is used as
        // the highlight target. When the guide finishes, guideStep becomes 1 and the button is
        // clicked programmatically. That opens the create dialog in its guide form.
        rightButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                View target = rightButton;
                UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
                userGuideFragment.setDismissListener(new GuideDismissListener() {
                    @Override
                    public void onFinished() {
                        if (target != null) {
                            guideStep = 1;
                            target.callOnClick();
                        }
                    }
                });

                ArrayList<GuideData> guides = new ArrayList<>();

                if (target != null && isAdded()) {
                    SpannableStringBuilder contentString = new SpannableStringBuilder(StringHelper.getResourceString(R.string.room_guide_1));
                    SpannableStringBuilder subString = new SpannableStringBuilder(StringHelper.getResourceString(R.string.room_guide_2));
                    subString.setSpan(new ForegroundColorSpan(Color.parseColor("#4C56CD")), 0, subString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentString.append(subString);

                    // The two sizes are 60/4 = 15 dp and 152/4 = 38 dp, converted to pixels for
                    // the current screen; the last size is 21 dp.
                    GuideData publicGuide = new GuideFactory().createCircleHighlight(
                            target,
                            DisplayUtils.dp2px(getHostContext(), 60 / 4f), DisplayUtils.dp2px(getHostContext(), 152 / 4f),
                            Gravity.TOP, new GuideContent(contentString, null),
                            DisplayUtils.dp2px(getHostContext(), 21), true);
                    guides.add(publicGuide);
                }
                // If the fragment was detached during the delay, the list stays empty and the
                // guide fragment is still shown with no steps.
                userGuideFragment.setGuides(guides);
                userGuideFragment.show(getChildFragmentManager(), "userGuideFragment");
            }
        }, 50);
    }


    /**
     * Shown from onRefresh() when guideStep is 1. Both buttons share one listener and end in
     * notifyGuideDone, which leads to showNewerPlaybook. The button labelled "not understand" also
     * tracks the event and opens the help-centre web page before that.
     */
    private void showGuideResultDialog() {
        Dialog dialog = DialogUtils2.createDialog(R.layout.dialog_guide_result, getHostContext());
        TextView tvIgnore = (TextView) dialog.findViewById(R.id.tv_ignore);
        tvIgnore.setText(R.string.not_understand);
        TextView tvAccept = (TextView) dialog.findViewById(R.id.tvAccept);
        tvAccept.setText(R.string.has_understand);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(R.string.congratulate_finish_newer_guide);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ClickUtils.applyPressedViewScale(new View[]{tvIgnore, tvAccept});

        OnNoDoubleClickListener2 onNoDoubleClickListener2 = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                if (v.getId() == R.id.tv_ignore) {
                    AnalyticsTracker.trackWatchGuideVideo();
                    startActivity(CommonWebViewActivity.createIntent(getActivity(), ApiUrls.getWebUrl("/rules/help_center")));
                } else {
                    AnalyticsTracker.trackIgnoreGuideVideo();
                }
                notifyGuideDone();
                dialog.dismiss();
            }
        };

        tvIgnore.setOnClickListener(onNoDoubleClickListener2);
        tvAccept.setOnClickListener(onNoDoubleClickListener2);
    }


    private void notifyGuideDone() {
        presenter.loadNewerPlaybook();
    }

    private void initAdapter() {
        // The adapter is bound before the skeleton is created because createSkeleton wraps this
        // adapter and recycler view. The skeleton is shown immediately and hidden in showRoomList.
        adapter = new GameRoomAdapter(new ArrayList<>(), getHostContext());
        List<GameRoomItem> roomItems = new ArrayList<>();
        adapter.setNewData(roomItems);
        adapter.bindToRecyclerView(recyclerView);
        skeletonScreen = createSkeleton(R.layout.item_skeleton_playbookroom);

        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Mode 1 applies the same level-5 gate as the create button. Other modes enter
                // directly. Mode 0 also reports the 1-based row position, e.g. the first row is
                // reported as 1.
                if (roomType == 1) {
                    if (UserPreferences.getInstance().getLevel() < 5) {
                        com.blankj.utilcode.util.ToastUtils.showShort(R.string.book_room_limit);
                    } else {
                        GameRoomItem gameRoomItem = RoomSalaListFragment.this.adapter.getItem(position);
                        RoomEnterUtils.enterRoomById(getHostContext(), gameRoomItem.getId());
                    }
                } else {
                    GameRoomItem gameRoomItem = RoomSalaListFragment.this.adapter.getItem(position);
                    if (roomType == 0)
                        AnalyticsTracker.trackLobbyClick(gameRoomItem.getId(), position + 1);
                    RoomEnterUtils.enterRoomById(getHostContext(), gameRoomItem.getId());
                }

            }
        });
        adapter.setOnItemChildClickListener(new OnNoDoubleItemChildClickListener() {
            @Override
            public void onNoDoubleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the playbook cover child opens the playbook detail, and only when the room
                // carries a playbook.
                GameRoomItem gameRoomItem = RoomSalaListFragment.this.adapter.getItem(position);
                if (view.getId() == R.id.iv_play_book) {
                    if (gameRoomItem.getPlaybook() != null) {
                        Intent intent = PlayBookDetailActivity.createIntent(getHostContext(), gameRoomItem.getPlaybook().getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Decides paging state from the size of the batch just received. The scroll listener's enabled
     * flag follows whether the batch was shorter than pageSize. A non-zero multiple of 20, such as
     * 20 or 40, leaves "no more data" off. Any other size, including 0 or 13, finishes load-more
     * with noMoreData set to true.
     */
    private void updateLoadState(int size) {

        if (size < pageSize && null != scrollListener) {
            scrollListener.setEnabled(true);
        } else {
            scrollListener.setEnabled(false);
        }

        if (size != 0 && size % pageSize == 0) {
            refreshLayout.setNoMoreData(false);
        } else {
            refreshLayout.finishLoadMore(0, true, true);
        }
    }


    private void showEmptyView() {
        // The span only styles the appended text yellow and underlined and reports the click.
        // Opening the create dialog is done by the click listener on the whole text view.
        View emptyView = EmptyLayoutUtils.createEmptyView(getHostContext());
        TextView emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty_tips);

        emptyTextView.setText(R.string.room_empty_tips_1);

        SpannableString stringSpan = new SpannableString(StringHelper.getResourceString(R.string.room_empty_tips_2));

        stringSpan.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.yellow_v2));
                ds.setUnderlineText(true);
            }
        }, 0, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyTextView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                // Mode 1 opens the create dialog with second argument 1, as the mode-1 create
                // button does. Every other mode uses 0.
                if (roomType == 0) {
                    EditRoomDialog.Companion.newInstance(0, 0, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");
                } else if (roomType == 1) {
                    EditRoomDialog.Companion.newInstance(0, 1, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");
                } else
                    EditRoomDialog.Companion.newInstance(0, 0, null, false, "").show(getChildFragmentManager(), "EditRoomDialog");

            }
        });
        emptyTextView.append(stringSpan);
        adapter.setEmptyView(emptyView);
    }

    @Override
    public void onRightAction() {
        showSearchDialog();
    }

    @Override
    public void onRefresh() {
        if (roomType == 0 && guideStep == 1) {
            guideStep = 2;
            showGuideResultDialog();
        }
        if (presenter != null) {
            if (null != recyclerView) {
                recyclerView.smoothScrollToPosition(0);
            }
            pageIndex = 0;
            refreshLayout.autoRefresh();
        }
    }

    private void showSearchDialog() {
        // Does nothing while the fragment is not visible, so a refresh aimed at a hidden page does
        // not pop a dialog.
        if (!isVisible()) return;
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setConfirmOnClose(false)
                .setTitleRes(R.string.search_game_room)
                .setHintRes(R.string.please_input_game_room_id)
                .build();
        FloatEditorDialog.start(getHostContext(), config, new FloatEditorCallback() {
            @Override
            public void onSubmit(String s) {
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showToastResId(R.string.dont_input_anything);
                } else {
                    if (presenter != null) {
                        // Searches by the typed room id in one request of up to 400 rooms from
                        // page 0. Tag and playbook filters are not applied to this search.
                        presenter.loadRoomsBySearch(0, 400, null, s, null);
                    } else {
                        CrashReport.postCatchedException(new IllegalStateException("presenter = null"));
                    }
                }
            }
        });
    }

    public com.ethanhua.skeleton.SkeletonScreen createSkeleton(int layoutId) {
        // Shows 6 shimmering placeholder rows with a 1000 ms shimmer while the first page loads;
        // the returned screen is hidden in showRoomList.
        return com.ethanhua.skeleton.Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(layoutId)
                .shimmer(true)
                .count(6).duration(1000)
                .frozen(false)
                .color(R.color.common_dark_color)
                .show();
    }

    private void checkRoomGuide() {
        // Creates the checker once per fragment, and only in mode 0. Later calls do nothing while
        // roomGuide is set. The step counts as done only with no guide flow under way (guideStep
        // 0), a low-level account and at least one room in the list. On finish it shows the
        // list-row guide.
        if (roomType == 0 && roomGuide == null) {
            roomGuide = new GuideShowChecker("GUIDE_ROOM_LIST_v1", new GuideStepListener() {
                @Override
                public boolean isStepDone() {
                    return guideStep == 0 && roomGuide.isLowLevelAccount() && adapter.getData().size() > 0;
                }

                @Override
                public void onStepFinished() {
                    showListGuide();
                }
            });
            roomGuide.tryShow();
        }
    }

    private void showListGuide() {
        // Scrolls to the top and again after 100 ms so that row 0 is bound before its views are
        // looked up. When either view is not found, for example when the first row has no guide
        // layout, no guide is shown.
        recyclerView.scrollToPosition(0);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(0);
                View target = adapter.getViewByPosition(0, R.id.ctl_layout_guide);
                View playbook = adapter.getViewByPosition(0, R.id.fl_special_bg);
                if (target != null && playbook != null) {
                    UserGuideFragment userGuideFragment = UserGuideFragment.Companion.newInstance();
                    ArrayList<GuideData> guides = new ArrayList<>();
                    GuideFactory guideFactory = new GuideFactory();
                    // dpSize is the pixel size of 1 dp, so on a screen with density 3 the first
                    // highlight is 90 by 102 px with a 30 px offset value.
                    int dpSize = DisplayUtils.dp2px(App.getAppContext(), 1);
                    guides.add(guideFactory.createCircleHighlight(
                            target,
                            30 * dpSize, 34 * dpSize,
                            Gravity.BOTTOM,
                            new GuideContent(StringHelper.getResourceString(R.string.room_guide_3), null),
                            dpSize * 10,
                            false
                    ));

                    guides.add(guideFactory.createCircleHighlight(
                            playbook,
                            0, 34 * dpSize,
                            Gravity.BOTTOM,

                            new GuideContent(StringHelper.getResourceString(R.string.room_guide_4), null),
                            dpSize * 5,
                            false
                    ));
                    userGuideFragment.setGuides(guides);
                    userGuideFragment.show(getChildFragmentManager(), "userGuideFragment");
                }
            }
        }, 100);
    }

    private void setupSurroundIcon() {
        // Used only in mode 0. It replaces the search icon other modes set and adds 7 dp of
        // padding on every side of the toolbar icon.
        toolBar.setRightIv(R.drawable.ic_room_list_surround);
        int dp = DisplayUtils.dp2px(getHostContext(), 7);
        toolBar.getRightIv().setPadding(dp, dp, dp, dp);
    }
}
