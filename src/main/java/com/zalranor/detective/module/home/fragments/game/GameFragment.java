package com.zalranor.detective.module.home.fragments.game;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.ExceptionReporter;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.base.BaseFragment;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.callback.EmptyCallback;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.EnterRoomBean;
import com.zalranor.detective.model.source.bean.TimeLimitBean;
import com.zalranor.detective.model.source.response.GameRoomItem;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.HomeRecModuleItem;
import com.zalranor.detective.model.source.response.HomeRecModuleParams;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.OfflinePlaybookItem;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PopupActivityItem;
import com.zalranor.detective.model.source.response.PopupActivityListRes;
import com.zalranor.detective.model.source.response.PubListResponse;
import com.zalranor.detective.model.source.response.RecModuleRefresh;
import com.zalranor.detective.model.source.response.SysBannerResponse;
import com.zalranor.detective.model.source.response.UserBuffItem;
import com.zalranor.detective.model.source.response.UserBuffRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRoomItem;
import com.zalranor.detective.model.source.response.UserRoomRes;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.cases.CaseActivity;
import com.zalranor.detective.module.game.product.walet.ProductActivity;
import com.zalranor.detective.module.game.product.walet.gold.GoldActivity;
import com.zalranor.detective.module.game.ranklist.RankListActivity;
import com.zalranor.detective.module.game.roomlist.RoomOrAppointmentListActivity;
import com.zalranor.detective.module.home.HomeActivity;
import com.zalranor.detective.module.home.fragments.live.quick.QuickJoinDialogOld;
import com.zalranor.detective.module.home.fragments.timelimitreward.TimeLimitRewardVpFragment;
import com.zalranor.detective.module.info.club.clubdetail.ClubDetailActivity;
import com.zalranor.detective.module.info.club.clubtab.ClubTabActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.playbook.offline.offlinelist.OfflineListActivity;
import com.zalranor.detective.module.playbook.offline.offlineplaybookdetail.OfflinePlaybookDetailActivity;
import com.zalranor.detective.module.playbook.playbookdetail.PlayBookDetailActivity;
import com.zalranor.detective.module.plaza.dynamiclist.PlazaListActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.RoomEnterUtils;
import com.zalranor.detective.utils.RoomNavigator;
import com.zalranor.detective.utils.image.ImageUrlUtils;
import com.zalranor.detective.view.BannerImageAdapter;
import com.zalranor.detective.view.CommonHeaderView;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.indicator.CircleIndicator;
import com.netease.nim.uikit.util.PermissionUtil;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * View side of GameContract: the presenter calls back into the show methods, and the fragment
 * calls the presenter for every load, so the presenter field must be set before any lifecycle
 * callback that uses it.
 */
public class GameFragment extends BaseFragment implements GameContract.View2 {

    /**
     * Assigned only in setPresenter. onHiddenChanged checks it for null before reloading the
     * banner; every other use calls it directly.
     */
    private GameContract.Presenter presenter;
    private CommonHeaderView headerView;
    private TextView nickNameText;
    private TextView levelText;
    private TextView worldChannelText;
    private TextView countDownText;
    private ImageView rankingIcon;
    private ImageView roomsIcon;
    private TextView goldText;
    private TextView diamondText;

    private Banner eventBanner;
    private View firstRechargeView;
    private View eventLayout;
    private View newlyEventView;
    private View novelNewlyView;
    private View eventNewlyTag;
    private View eventCountDownLayout;
    private ImageView caseIcon;
    private ImageView moreGameIcon;
    private TextView appointmentTimeText;
    private View bigVipView;
    private View roomsLayout;

    private ImageView clubIcon;

    private View ongoingGameLayout;
    private View appointRoomLayout;
    private View newerTaskLayout;

    private SVGAImageView buffSvga;
    private SVGAImageView recPlaybookSvga;
    private LinearLayout recContainer;

    /**
     * Created in initView. The event-entry click and banner clicks check it for null first; the
     * novice-task click uses it directly.
     */
    private DeepLinkHandler deepLinkHandler;

    /**
     * Set by applyUserDetail and null until then. While null, the club click skips its level
     * check, and onHiddenChanged asks HomeActivity to reload the user detail.
     */
    private UserDetailInfoResponse userDetail;
    /**
     * Copy of the user level from applyUserDetail; a value of 5 or more triggers the
     * appointment-room request.
     */
    private int level;
    /**
     * True when the server reports first_recharge_entry == 1; it redirects the diamond counter tap
     * to the first-recharge dialog instead of the product page.
     */
    private boolean firstRechargeEntry;

    /**
     * Stored by showTabs and read by cacheTodoActivities, onTabsLoaded, hasUnviewedTodo and
     * hasUncachedActivity; while null, all four do nothing or return false.
     */
    private List<PannelV2TabItem> pannelTabs;
    /**
     * Set by showUserBuff; null or empty makes the buff animation's touch handler consume the tap
     * without opening the popup.
     */
    private List<UserBuffItem> userBuffs;

    private SVGAImageView bannerSvga;

    public static GameFragment newInstance() {
        return new GameFragment();
    }

    /**
     * Maps a module idx to its inflated root view. It is filled only in showHomeModules, and a
     * result for an idx missing here is dropped by the show callbacks.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    /**
     * Maps a module idx to its type, params, interval and last load time in seconds; an entry is
     * created on the first loadModule for an idx and cleared together with viewCache.
     */
    private SparseArray<RecModuleRefresh> recModuleRefreshes = new SparseArray<>();
    /**
     * Pending popups shown one at a time by showNextPopup; only an opt 0 response refills it.
     */
    private ArrayList<PopupActivityItem> popupQueue = new ArrayList<>();
    /**
     * Rebuilt on each showPopupActivities call: regular items enter with type 0, time-limit packs
     * with type 1, and opt 2 shows the whole list in one dialog.
     */
    private ArrayList<TimeLimitBean> timeLimitList = new ArrayList<>();
    /**
     * Epoch milliseconds after which hideExpiredBanner hides the banner animation. It stays 0
     * until the first popup response, so a visible banner is hidden on the first check.
     */
    private long popupDeadline = 0;

    /**
     * Looks up every view field from the inflated root, wires the shared click listener, switches
     * off the refresh layout's gestures, shifts it below the status bar, and adds touch handlers
     * to the two SVGA views.
     */
    @Override
    protected void bindViews(View root) {
        buffSvga = root.findViewById(R.id.svgaBuffer);
        bannerSvga = root.findViewById(R.id.svgaBanner);
        recPlaybookSvga = root.findViewById(R.id.svgaRecPlaybooks);
        headerView = root.findViewById(R.id.chv_avatar);
        nickNameText = root.findViewById(R.id.tv_nick_name);
        levelText = root.findViewById(R.id.tv_game_level);
        worldChannelText = root.findViewById(R.id.tv_world_channel);

        firstRechargeView = root.findViewById(R.id.ivFirstRechargePackage);
        eventLayout = root.findViewById(R.id.flEvent);
        newlyEventView = root.findViewById(R.id.v_event_newly);
        novelNewlyView = root.findViewById(R.id.v_novel_newly);
        eventNewlyTag = root.findViewById(R.id.tvEventNewly);

        eventCountDownLayout = root.findViewById(R.id.llEventCountDown);
        countDownText = root.findViewById(R.id.tvEventCountDown);
        clubIcon = root.findViewById(R.id.siv_club);
        rankingIcon = root.findViewById(R.id.siv_ranking);
        roomsIcon = root.findViewById(R.id.siv_rooms);
        moreGameIcon = root.findViewById(R.id.ivMoreGame);
        caseIcon = root.findViewById(R.id.ivCase);
        ongoingGameLayout = root.findViewById(R.id.clGameOngoing);
        roomsLayout = root.findViewById(R.id.flRooms);
        appointmentTimeText = root.findViewById(R.id.tv_appointment_time);
        appointRoomLayout = root.findViewById(R.id.llAppointRoom);
        newerTaskLayout = root.findViewById(R.id.llNewerTask);
        goldText = root.findViewById(R.id.tv_user_gold);
        diamondText = root.findViewById(R.id.tv_user_diamond);
        eventBanner = root.findViewById(R.id.banner_events);
        recContainer = root.findViewById(R.id.llRecContent);
        bigVipView = root.findViewById(R.id.bigVipView);

        setupClickListeners(root);

        SmartRefreshLayout refreshLayout = root.findViewById(R.id.springLayout);
        // Both pull directions are disabled, so gestures never start a refresh or a load-more on
        // this layout.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // The cast requires the refresh layout's parent to be a FrameLayout; any other parent type
        // would throw here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
        // Sets the top margin from the status bar height and keeps the other margins, so the layout starts below
        // that offset.
        params.setMargins(params.leftMargin, BarUtils.getStatusBarHeight(), params.rightMargin, params.bottomMargin);

        // The handler returns true for every event, so it consumes the whole gesture and acts only
        // on ACTION_UP; a new popup is built on each tap, anchored to the buff animation with
        // gravity 0 and a vertical offset of 80.
        buffSvga.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With no buffs loaded the tap is still consumed, but nothing opens.
                    if (userBuffs == null || userBuffs.isEmpty()) {
                        return true;
                    }
                    UserBuffPPW userBuffPPW = new UserBuffPPW(getHostContext());
                    userBuffPPW.showBuffs(userBuffs);
                    userBuffPPW.setPopupGravity(0);
                    userBuffPPW.setOffsetY(80);
                    userBuffPPW.showPopupWindow(buffSvga);
                }
                return true;

            }
        });
        // A tap on the banner animation requests the popup list with opt 2. The reply reaches
        // showPopupActivities, which opens the combined reward dialog or a toast when the list is
        // empty.
        bannerSvga.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    presenter.loadPopupActivities(2);
                }
                return true;
            }
        });

    }

    /**
     * 获取房间入口 View
     */
    public View getRoomsView() {
        // Returns null if bindViews has not run yet.
        return roomsLayout;
    }

    /**
     * One OnNoDoubleClickListener2 instance serves all entries and dispatches on the view id, so a
     * new entry needs both a case in the switch and a setOnClickListener call below.
     */
    private void setupClickListeners(View root) {
        OnNoDoubleClickListener2 listener = new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_world_channel: {
                        startActivity(PlazaListActivity.PlazaListActivityLauncher.newIntent(getActivity(), 1));
                        break;
                    }
                    case R.id.ivFirstRechargePackage: {
                        showFirstRechargeDialog();
                        break;
                    }
                    case R.id.ll_user_gold: {
                        // The second argument is an entry-source label handed to the gold page.
                        startActivity(GoldActivity.Companion.newIntent(getActivity(), "首页_金币充值"));
                        break;
                    }
                    case R.id.ll_user_diamond: {
                        // While the first-recharge offer is active, the diamond counter opens that
                        // dialog instead of the diamond product page.
                        if (firstRechargeEntry) {
                            showFirstRechargeDialog();
                        } else {
                            startActivity(ProductActivity.createIntent(getActivity(), "首页_钻石充值"));
                        }
                        break;
                    }
                    case R.id.siv_club: {
                        //俱乐部点击事件进行拦截，如果玩家未达到五级，则不能跳转到俱乐部界面;
                        if (userDetail != null && userDetail.getLevel() < 5) {
                            ToastUtils.showToast(getHostContext().getString(R.string.club_level_limit));
                            return;
                        }
                        // A stored club id opens that club's detail page; a null or empty id opens
                        // the club list instead.
                        String clubId = UserPreferences.getInstance().getClubId();
                        if (!TextUtils.isEmpty(clubId)) {
                            startActivity(ClubDetailActivity.newIntent(getActivity(), clubId));
                        } else {
                            startActivity(ClubTabActivity.getStartIntent(getActivity()));
                        }

                        break;
                    }
                    case R.id.siv_ranking: {
                        startActivity(RankListActivity.createDefaultIntent(getActivity()));
                        break;
                    }
                    case R.id.flEvent: {
                        // If any of the three indicators on the activity entry is showing, every
                        // current tab id is passed to the presenter to be recorded before the
                        // panel opens.
                        if (newlyEventView.getVisibility() == View.VISIBLE || eventCountDownLayout.getVisibility() == View.VISIBLE || eventNewlyTag.getVisibility() == View.VISIBLE) {
                            cacheTodoActivities();
                        }
                        if (isAdded() && getActivity() != null && deepLinkHandler != null) {
                            // The callback is set before handleUri so that, when the handler
                            // triggers it, onTabsLoaded recomputes the countdown and red dots from
                            // the stored tabs.
                            deepLinkHandler.setCallback(new EmptyCallback() {
                                @Override
                                public void onTrigger() {
                                    GameFragment.this.onTabsLoaded();
                                }
                            });
                            deepLinkHandler.handleUri("bbdzt://panel?enter_from=首页_活动按钮", getActivity());
                        }
                        break;
                    }
                    case R.id.flRooms: {
                        AnalyticsTracker.trackModuleClick("首页", "剧本大厅");
                        startActivity(RoomOrAppointmentListActivity.newIntent(getActivity(), 0));
                        // Passing false means the guide flag is not cleared, but the presenter is
                        // still told to update the guide status whenever the flag is set.
                        refreshData(false);
                        break;
                    }
                    case R.id.ivCase: {
                        AnalyticsTracker.trackModuleClick("首页", "悬案馆");
                        startActivity(CaseActivity.Companion.newIntent(getActivity()));
                        break;
                    }
                    case R.id.ivMoreGame: {
                        AnalyticsTracker.trackModuleClick("首页", "更多玩法");
                        // Shown through the child fragment manager, so the dialog is tied to this
                        // fragment's lifecycle.
                        QuickJoinDialogOld.Companion.newInstance().show(getChildFragmentManager(), "QuickJoinDialog");
                        break;
                    }
                    case R.id.llNewerTask: {
                        // The novice-task layout is visible only when this URI is non-empty, as
                        // applyUserDetail sets it.
                        deepLinkHandler.handleUri(userDetail.getNovice_task(), getHostContext());
                        break;
                    }
                }
            }
        };

        worldChannelText.setOnClickListener(listener);

        rankingIcon.setOnClickListener(listener);
        firstRechargeView.setOnClickListener(listener);
        root.findViewById(R.id.ll_user_gold).setOnClickListener(listener);
        root.findViewById(R.id.ll_user_diamond).setOnClickListener(listener);
        clubIcon.setOnClickListener(listener);
        eventLayout.setOnClickListener(listener);
        roomsLayout.setOnClickListener(listener);
        caseIcon.setOnClickListener(listener);
        moreGameIcon.setOnClickListener(listener);
        newerTaskLayout.setOnClickListener(listener);

        // Passes the main entry views to applyPressedViewScale as a group.
        ClickUtils.applyPressedViewScale(firstRechargeView, roomsLayout, eventLayout, clubIcon, rankingIcon, caseIcon, moreGameIcon);

    }

    /**
     * Rebuilds the whole module list. For each known type it inflates a view, registers it under
     * its idx, starts a load and then binds the adapter. Results are written only into an adapter
     * of the expected type, so each load's reply has to arrive after its adapter is bound.
     */
    @Override
    public void showHomeModules(List<HomeRecModuleItem> list) {
        // A detached fragment has no host context for inflation, so the response is ignored.
        if (!isAdded()) {
            return;
        }
        // Clearing both maps first keeps an idx from a previous list from being auto-refreshed or
        // receiving data after its view is gone.
        viewCache.clear();
        recModuleRefreshes.clear();
        if (recContainer.getChildCount() > 0) {
            recContainer.removeAllViews();
        }
        for (HomeRecModuleItem item : list) {
            View view = null;
            // Only playbook, offline_playbook and interactive_room are recognised; any other type
            // leaves view null and the module is skipped.
            switch (item.getType()) {
                case "playbook": {
                    // Inflated with a null parent, so the root's layout_ attributes are not
                    // applied and the container's default parameters are used when the view is
                    // added.
                    view = LayoutInflater.from(getHostContext()).inflate(R.layout.include_home_rec_playbook, null);
                    viewCache.put(item.getIdx(), view);
                    TextView title = view.findViewById(R.id.tvRecPlaybook);
                    title.setText(item.getName());
                    RecyclerView recyclerView = view.findViewById(R.id.rvRecPlaybook);
                    View ivRefresh = view.findViewById(R.id.ivPlaybookRefresh);
                    View tvRefresh = view.findViewById(R.id.tvRefreshPlaybook);
                    // The 600 ms guard throttles repeated taps. Each accepted tap spins the icon
                    // two full turns (0 to 720 degrees) over 500 ms and reloads the same module,
                    // which also resets its last-refresh time.
                    tvRefresh.setOnClickListener(new OnNoDoubleClickListener2(600) {
                        @Override
                        public void onNoDoubleClick(View v) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 0f, 720f);
                            animator.setDuration(500);
                            animator.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator.start();
                            loadModule(item.getType(), item.getIdx(), item.getRefresh_diff(), item.getParams());
                        }
                    });
                    // Initial load for this module; the reply is routed back through viewCache by
                    // item.getIdx().
                    loadModule(item.getType(), item.getIdx(), item.getRefresh_diff(), item.getParams());
                    setupPlaybookAdapter(recyclerView);
                    break;
                }
                case "offline_playbook": {
                    view = LayoutInflater.from(getHostContext()).inflate(R.layout.include_home_rec_offlineplaybook, null);
                    TextView title = view.findViewById(R.id.tvRecOfflinePlaybook);
                    title.setText(item.getName());
                    View header = view.findViewById(R.id.llOfflinePlaybook);
                    // Tapping the offline module header opens the full offline playbook list.
                    header.setOnClickListener(new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            startActivity(OfflineListActivity.Launcher.createIntent(getHostContext()));
                        }
                    });
                    viewCache.put(item.getIdx(), view);
                    // The offline layout reuses the rvRecPlaybook id, so showOfflinePlaybooks and
                    // showPlaybookList tell the two module kinds apart only by adapter type.
                    RecyclerView recyclerView = view.findViewById(R.id.rvRecPlaybook);
                    loadModule(item.getType(), item.getIdx(), item.getRefresh_diff(), item.getParams());
                    setupOfflineAdapter(recyclerView);
                    break;
                }
                case "interactive_room": {
                    view = LayoutInflater.from(getHostContext()).inflate(R.layout.include_home_rec_liveroom, null);
                    TextView title = view.findViewById(R.id.tvRecLiveroom);
                    title.setText(item.getName());
                    viewCache.put(item.getIdx(), view);
                    RecyclerView recyclerView = view.findViewById(R.id.rvRecLiveroom);
                    loadModule(item.getType(), item.getIdx(), item.getRefresh_diff(), item.getParams());
                    // The live-room module uses its own rvRecLiveroom id, which showRoomList looks
                    // up.
                    setupLiveAdapter(recyclerView);
                    break;
                }
            }
            // 未知类型的模块不添加
            if (view != null) {
                recContainer.addView(view);
            }

        }
    }

    /**
     * Reloads every module whose interval has passed; all times are in seconds. Example: last load
     * at 1000 with refresh_diff 300 reloads once now is 1301, but not at 1300, because the test is
     * strictly greater. Records with an interval of 0 or less never auto-refresh, and nothing runs
     * while the fragment is hidden or detached. Any exception is printed and reported rather than
     * thrown into onResume or onHiddenChanged.
     */
    private void refreshStaleModules() {
        try {
            if (!isAdded() || isHidden()) {
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            // Reading the size once is enough, because loadModule only updates existing idx
            // entries here and adds none during the loop.
            int size = recModuleRefreshes.size();
            for (int i = 0; i < size; i++) {
                RecModuleRefresh refresh = recModuleRefreshes.valueAt(i);
                if (refresh == null || refresh.getRefresh_diff() <= 0) {
                    continue;
                }
                if (now - refresh.getLastRefreshTime() > refresh.getRefresh_diff()) {
                    loadModule(refresh.getType(), refresh.getIdx(), refresh.getRefresh_diff(), refresh.getParams());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }
    }

    /**
     * Flattens the module params into a query map, where a later duplicate key overwrites an
     * earlier one. It then records the load time before calling the presenter, so the interval
     * counts from the request, not the reply, and passes the idx along so the reply can find its
     * view.
     */
    private void loadModule(String type, int idx, int refresh_diff, List<HomeRecModuleParams> params) {
        HashMap<String, String> map = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            for (HomeRecModuleParams param : params) {
                map.put(param.getKey(), param.getValue());
            }
        }
        // The first call for an idx stores its type, interval and params; later calls only update
        // the timestamp, so refreshes always reuse the original values.
        if (recModuleRefreshes.get(idx) == null) {
            RecModuleRefresh refresh = new RecModuleRefresh(idx, refresh_diff, type, params);
            refresh.setLastRefreshTime(System.currentTimeMillis() / 1000);
            recModuleRefreshes.put(idx, refresh);
        } else {
            recModuleRefreshes.get(idx).setLastRefreshTime(System.currentTimeMillis() / 1000);
        }
        presenter.loadTabList(type, idx, map);
    }

    /**
     * An empty list hides the whole module, while a non-empty one shows it and replaces the
     * offline adapter's data. An idx with no cached view is ignored.
     */
    @Override
    public void showOfflinePlaybooks(int idx, List<OfflinePlaybookItem> list) {

        View moduleView = viewCache.get(idx);
        if (moduleView != null) {
            if (list.isEmpty()) {
                moduleView.setVisibility(View.GONE);
            } else {
                moduleView.setVisibility(View.VISIBLE);
                View v = moduleView.findViewById(R.id.rvRecPlaybook);
                if (v != null && v instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) v;
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    // The type check keeps playbook results out of an offline module, since both
                    // layouts share the same RecyclerView id.
                    if (adapter != null && (adapter instanceof OfflineAdapter)) {
                        ((OfflineAdapter) adapter).setNewData(list);

                    }
                }
            }
        }
    }

    /**
     * Same routing as showOfflinePlaybooks, but it targets the live-room RecyclerView and
     * RecLiveAdapter.
     */
    @Override
    public void showRoomList(int idx, List<LiveRoomDetailResponse> list) {
        View moduleView = viewCache.get(idx);
        if (moduleView != null) {
            if (list.isEmpty()) {
                moduleView.setVisibility(View.GONE);
            } else {
                moduleView.setVisibility(View.VISIBLE);
                View v = moduleView.findViewById(R.id.rvRecLiveroom);
                if (v != null && v instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) v;
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && (adapter instanceof RecLiveAdapter)) {
                        ((RecLiveAdapter) adapter).setNewData(list);

                    }
                }
            }
        }
    }

    /**
     * Same routing as the other module callbacks, but the playbook adapter receives a diff update
     * instead of a full replacement.
     */
    @Override
    public void showPlaybookList(int idx, List<PlaybookFilterResponse.ItemsResponse> list) {
        View moduleView = viewCache.get(idx);
        if (moduleView != null) {
            if (list.isEmpty()) {
                moduleView.setVisibility(View.GONE);
            } else {
                moduleView.setVisibility(View.VISIBLE);
                View v = moduleView.findViewById(R.id.rvRecPlaybook);
                if (v != null && v instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) v;
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && (adapter instanceof RecInfoAdapter)) {
                        ((RecInfoAdapter) adapter).setNewDiffData(new RecInfoDiff(list));


                    }
                }
            }
        }
    }

    /**
     * Horizontal list with overscroll; nested scrolling is off so the outer page handles vertical
     * scrolling, and the adapter starts empty until showOfflinePlaybooks fills it. A click opens
     * the playbook detail by id, and a null item is ignored.
     */
    private void setupOfflineAdapter(RecyclerView recyclerView) {
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        OfflineAdapter adapter = new OfflineAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                OfflinePlaybookItem item = (OfflinePlaybookItem) adapter.getItem(position);
                if (item != null) {
                    startActivity(OfflinePlaybookDetailActivity.Companion.createIntent(getHostContext(), item.getId()));
                }
            }
        });
    }

    /**
     * Same setup as the offline list. The click is tracked before the item check, and a room opens
     * only when the item exists and the fragment is still attached.
     */
    private void setupLiveAdapter(RecyclerView recyclerView) {
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        RecLiveAdapter adapter = new RecLiveAdapter(new ArrayList<>());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                LiveRoomDetailResponse item = (LiveRoomDetailResponse) adapter.getItem(position);
                AnalyticsTracker.trackModuleClick("首页", "随便逛逛");
                if (item != null && isAdded()) {
                    RoomNavigator.openLoadRoomFromLive(item, getActivity());
                }
            }
        });
    }

    /**
     * Builds the playbook adapter and sets its span lookup and click listener before binding it to
     * the list.
     */
    private RecInfoAdapter setupPlaybookAdapter(RecyclerView recyclerView) {
        RecInfoAdapter recInfoAdapter = new RecInfoAdapter(new ArrayList<>());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        recInfoAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // An item of view type 1 takes 4 spans and every other item takes 1, so in a
                // 4-span grid a type-1 item fills a whole row.
                return recInfoAdapter.getItemViewType(position) == 1 ? 4 : 1;
            }
        });
        recInfoAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                AnalyticsTracker.trackModuleClick("首页", "精品剧本");
                // The item is read from recInfoAdapter itself rather than from the callback
                // argument; both refer to the same bound adapter.
                PlaybookFilterResponse.ItemsResponse item = (PlaybookFilterResponse.ItemsResponse) recInfoAdapter.getItem(position);
                if (item != null) {
                    startActivity(PlayBookDetailActivity.createIntent(getHostContext(), item.getId()));
                }
            }
        });

        recInfoAdapter.bindToRecyclerView(recyclerView);
        return recInfoAdapter;
    }

    /**
     * Only stores the tabs; the entry indicators change when onTabsLoaded runs.
     */
    @Override
    public void showTabs(List<PannelV2TabItem> tabs) {

        this.pannelTabs = tabs;

    }

    /**
     * Collects each tab's unique id, with the set dropping duplicates, and passes the set to the
     * presenter. Nothing happens while no tabs are stored.
     */
    private void cacheTodoActivities() {
        if (pannelTabs != null) {
            HashSet<String> idSet = new HashSet<>();
            for (PannelV2TabItem item : pannelTabs) {

                idSet.add(item.getUnique_id());

            }
            presenter.cacheActivityIds(idSet);
        }
    }

    /**
     * Reads the flag from the "constant_tag" preferences, defaulting to true when it was never
     * written; onResume uses it to show or hide the novel red dot.
     */
    private boolean isNovelGuideEnabled() {
        SPUtils commonSp = SPUtils.getInstance("constant_tag");
        if (commonSp.getBoolean("novel_guide_v1", true)) {
            return true;
        }
        return false;
    }


    /**
     * opt 0 rebuilds the automatic popup queue and starts it, and opt 2 opens every reward in one
     * dialog. Any other opt only refreshes timeLimitList, popupDeadline and the banner visibility.
     */
    @Override
    public void showPopupActivities(PopupActivityListRes res, int opt) {
        timeLimitList = new ArrayList<>();
        int maxDeadline = 0;
        if (res.getItems() != null) {
            for (PopupActivityItem item : res.getItems()) {
                // Only regular items set the deadline, in seconds; time-limit packs never extend
                // it.
                if (maxDeadline < item.getTodo_t()) {
                    maxDeadline = item.getTodo_t();
                }
                // The type tag chosen here is what showNextPopup later passes to showPopupItem: 0
                // for regular items and 1 for time-limit packs.
                item.setType(0);
                timeLimitList.add(new TimeLimitBean(0, item.getId()));
            }
        }
        long deadline = maxDeadline * 1000L;
        popupDeadline = deadline + System.currentTimeMillis();
        if (res.getTime_limit_pack() != null) {
            for (PopupActivityItem item : res.getTime_limit_pack()) {
                item.setType(1);
                timeLimitList.add(new TimeLimitBean(1, item.getId()));
            }
        }

        // The banner animation is shown only while there is at least one reward of either kind.
        if (timeLimitList.isEmpty()) {
            bannerSvga.setVisibility(View.GONE);
        } else {
            bannerSvga.setVisibility(View.VISIBLE);
        }

        switch (opt) {
            case 0: {
                // Regular items are queued ahead of time-limit packs and appear in that order.
                popupQueue.clear();
                if (res.getItems() != null) {
                    popupQueue.addAll(res.getItems());
                }
                if (res.getTime_limit_pack() != null) {
                    popupQueue.addAll(res.getTime_limit_pack());
                }
                showNextPopup();
                break;
            }
            case 2: {
                if (!timeLimitList.isEmpty()) {
                    // A non-empty list opens one dialog holding every reward; an empty one only
                    // shows a toast.
                    TimeLimitRewardVpFragment timeLimitRewardFragment = TimeLimitRewardVpFragment.Companion.newInstance(timeLimitList);
                    timeLimitRewardFragment.show(getChildFragmentManager(), "RegressionRewardFragment12new");
                } else {
                    ToastUtils.showToastResId(R.string.no_award_received);
                }
                break;
            }
        }
    }

    /**
     * Takes the head of the queue and shows it with a callback that calls this method again, so
     * popups appear one after another as each dialog is dismissed. Items with pop_once == 1 are
     * tracked in the MMKV string set "POPUP_ACTIVITY" by unique id: a seen id is skipped straight
     * to the next item, and an unseen id is written before its dialog opens. An empty queue ends
     * the chain.
     */
    private void showNextPopup() {
        if (popupQueue.isEmpty()) {
            return;
        }
        PopupActivityItem next = popupQueue.remove(0);
        EmptyCallback callback = new EmptyCallback() {
            @Override
            public void onTrigger() {
                showNextPopup();
            }
        };
        if (next.getPop_once() == 1) {
            Set<String> idSet = MMKV.defaultMMKV().getStringSet("POPUP_ACTIVITY", new HashSet<>());
            if (idSet.contains(next.getUnique_id())) {
                // Recursion here skips the already-seen item; its depth is bounded by the queue
                // length.
                showNextPopup();
            } else {
                idSet.add(next.getUnique_id());
                MMKV.defaultMMKV().encode("POPUP_ACTIVITY", idSet);
                showPopupItem(next.getId(), next.getType(), callback);
            }
        } else {
            showPopupItem(next.getId(), next.getType(), callback);
        }
    }

    /**
     * Wraps one reward in a single-element list so the dialog shows only it; the dismiss callback
     * lets showNextPopup continue.
     */
    private void showPopupItem(String id, int type, EmptyCallback dismissCallback) {
        ArrayList<TimeLimitBean> list = new ArrayList<>();
        list.add(new TimeLimitBean(type, id));
        TimeLimitRewardVpFragment fragment = TimeLimitRewardVpFragment.Companion.newInstance(list);
        fragment.setDismissCallback(dismissCallback);
        fragment.show(getChildFragmentManager(), "RegressionRewardFragment12new");
    }

    /**
     * Public trigger for the popup list; the reply comes back to showPopupActivities with the same
     * opt value.
     */
    public void requestPopups(int opt) {
        presenter.loadPopupActivities(opt);
    }

    /**
     * 根据活动列表刷新活动入口的倒计时和红点显示
     */
    @Override
    public void onTabsLoaded() {
        if (pannelTabs == null) {
            return;
        }
        PannelV2TabItem todoTab = presenter.findTodoTab(pannelTabs);
        if (todoTab != null) {
            eventCountDownLayout.setVisibility(View.VISIBLE);
            newlyEventView.setVisibility(View.INVISIBLE);
            eventNewlyTag.setVisibility(View.INVISIBLE);
            presenter.startCountdown(todoTab, countDownText);
        } else {
            eventCountDownLayout.setVisibility(View.INVISIBLE);
            if (hasUncachedActivity()) {
                newlyEventView.setVisibility(View.VISIBLE);
                eventNewlyTag.setVisibility(View.INVISIBLE);
            } else {
                newlyEventView.setVisibility(View.INVISIBLE);
                if (hasUnviewedTodo()) {
                    eventNewlyTag.setVisibility(View.VISIBLE);
                } else {
                    eventNewlyTag.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    private boolean hasUnviewedTodo() {
        Set<String> todoSet = new HashSet<>();
        SPUtils commonSp = SPUtils.getInstance();
        // Copied into a new HashSet, so the lookups below work on a separate set, not the one the
        // preferences returned.
        Set<String> viewedIdSet = new HashSet<>(commonSp.getStringSet("VIEWED_TODO_ACTIVITY", todoSet));
        if (pannelTabs != null) {
            for (PannelV2TabItem item : pannelTabs) {
                if (!item.hasTodo()) {
                    continue;
                }
                if (!viewedIdSet.contains(item.getUnique_id())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns true when any tab id is missing from the default preferences set "CACHED_ACTIVITY".
     * With nothing saved yet, the empty default set makes any non-empty tab list count as
     * uncached, and an empty tab list returns false.
     */
    private boolean hasUncachedActivity() {
        SPUtils commonSp = SPUtils.getInstance();
        Set<String> idSet = new HashSet<>();
        Set<String> cachedIdSet = commonSp.getStringSet("CACHED_ACTIVITY", idSet);
        if (cachedIdSet != null && pannelTabs != null) {
            for (PannelV2TabItem item : pannelTabs) {
                if (!cachedIdSet.contains(item.getUnique_id())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Acts only while the guide flag is set. showGuide true also clears the flag, and in both
     * cases the presenter is told to update the guide status. Example: the rooms entry passes
     * false, so the update runs and the flag stays set.
     */
    public void refreshData(boolean showGuide) {
        if (UserPreferences.getInstance().isShowGuide()) {
            if (showGuide) {
                UserPreferences.getInstance().setShowGuide(false);
            }
            presenter.updateGuideStatus();
        }
    }

    /**
     * Opens the reward dialog with a single type-2 entry and an empty id. The isAdded check is
     * needed because the child fragment manager requires an attached fragment.
     */
    private void showFirstRechargeDialog() {
        if (isAdded()) {
            ArrayList<TimeLimitBean> list = new ArrayList<>();
            list.add(new TimeLimitBean(2, ""));
            TimeLimitRewardVpFragment fragment = TimeLimitRewardVpFragment.Companion.newInstance(list);
            fragment.show(getChildFragmentManager(), "FirstRechargeFragment");
        }
    }

    @Override
    protected VoidCallback getPresenter() {
        return presenter;
    }

    /**
     * Uses headerView and levelText, so bindViews must already have run. The presenter field is
     * read right after GamePresenter is constructed with this view, and setPresenter is the only
     * place that assigns it.
     */
    @Override
    protected void initView(View root) {
        new GamePresenter(this);
        headerView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = UserProfileActivity.createIntent(view.getContext(), UserPreferences.getInstance().getUserId());
                startActivity(intent);
            }
        });
        // Shows the cached level until applyUserDetail replaces it with the server value.
        levelText.setText("Lv." + UserPreferences.getInstance().getLevel());

        // Its reply sets bannerLoaded, and onHiddenChanged repeats this request while that flag is
        // still false.
        presenter.loadBanner(10);
        deepLinkHandler = new DeepLinkHandler();
        presenter.loadRecPlaybooks();
        presenter.loadHomeModules();

    }

    /**
     * Needs at least three image URLs. The first three fill the R1, R2 and R3 slots of the bundled
     * animation, each sized to 62 dp in pixels; with fewer URLs nothing changes. Decode errors are
     * ignored, and exceptions are only printed.
     */
    @Override
    public void showRecPlaybooks(List<String> svgaList) {
        if (svgaList.size() >= 3) {
            try {
                SVGAParser.Companion.shareParser().decodeFromAssets("game_playbook_banner.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        // Converts 62 dp to pixels for the requested image width; at density 3
                        // this asks for 186-pixel-wide images.
                        int size = DisplayUtils.dp2px(getHostContext(), 62f);
                        dynamicEntity.setDynamicImage(ImageUrlUtils.withWidth(svgaList.get(0), size), "R1");
                        dynamicEntity.setDynamicImage(ImageUrlUtils.withWidth(svgaList.get(1), size), "R2");
                        dynamicEntity.setDynamicImage(ImageUrlUtils.withWidth(svgaList.get(2), size), "R3");
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        recPlaybookSvga.setImageDrawable(drawable);
                        recPlaybookSvga.startAnimation();
                    }

                    @Override
                    public void onError() {

                    }
                }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible in its host, so an expired reward banner
        // does not reappear.
        hideExpiredBanner();
    }

    private void hideExpiredBanner() {
        // Hides only a visible banner once the current time passes popupDeadline. INVISIBLE keeps
        // the view's space, while showPopupActivities uses GONE when the list is empty.
        if (bannerSvga.getVisibility() == View.VISIBLE && System.currentTimeMillis() > popupDeadline) {
            bannerSvga.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On becoming visible again, it reloads stale modules, asks the HomeActivity host to reload
     * the user detail if none has arrived, retries a banner load that never succeeded, and hides
     * an expired reward banner.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshStaleModules();
            if (userDetail == null && isAdded() && getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).reloadUserDetail();
            }
            if (!bannerLoaded) {
                if (presenter != null) {
                    presenter.loadBanner(10);
                }
            }
            hideExpiredBanner();
        }


    }

    /**
     * Set true in showBanner; it is not reset anywhere in this class.
     */
    boolean bannerLoaded = false;

    /**
     * Only the first entry's avatar and frame are used; an empty list leaves the header unchanged.
     */
    public void showUserSetting(UserSettingResponse responses) {
        if (responses.getItems().size() > 0) {
            UserSettingResponse.PlayerInfo item = responses.getItems().get(0);
            headerView.loadAvatar(item.getAvatar(), item.getCos_frame());
        }
    }

    /**
     * Sets the first-recharge flag and entry visibility and writes both currency counters with
     * integer division for the shortened forms.
     */
    public void showUserInfo(UserDetailInfoResponse res) {
        firstRechargeEntry = res.getFirst_recharge_entry() == 1;
        if (firstRechargeEntry) {
            firstRechargeView.setVisibility(View.VISIBLE);
        } else {
            firstRechargeView.setVisibility(View.INVISIBLE);
        }
        // Diamonds of 10000 or more show as thousands, so 12345 shows as "12k". Gold uses a
        // threshold above 1000, so 1500 shows as "1k".
        if (res.getDiamond() >= 10000) {
            diamondText.setText((res.getDiamond() / 1000) + "k");
        } else {
            diamondText.setText(String.valueOf(res.getDiamond()));
        }
        if (res.getCent() > 1000) {
            goldText.setText((res.getCent() / 1000) + "k");
        } else {
            goldText.setText(String.valueOf(res.getCent()));
        }
    }

    /**
     * Only the first world-channel entry is shown. With extra_type 0 or no extra it reads as
     * content, " ——", then the nickname. Types 1 to 3 read as nickname, a type-specific label, the
     * extra's name, a comma and the content; any other type shows the content alone.
     */
    @Override
    public void showPubList(PubListResponse responses) {
        if (responses.getItems().size() > 0) {
            PubListResponse.ItemsResponse item = responses.getItems().get(0);
            StringBuilder msgBuilder = new StringBuilder();
            if (item.getExtra_type() == 0 || item.getExtra() == null) {
                msgBuilder.append(item.getContent());
                msgBuilder.append(" ——");
                msgBuilder.append(item.getUser().getNickname());
            } else {
                switch (item.getExtra_type()) {
                    case 1: {
                        msgBuilder.append(item.getUser().getNickname());
                        msgBuilder.append(" ");
                        msgBuilder.append(StringHelper.getResourceString(R.string.publish_all_world));
                        msgBuilder.append(" ");
                        msgBuilder.append(item.getExtra().getName());
                        msgBuilder.append(",");
                        msgBuilder.append(item.getContent());
                        break;
                    }

                    case 2: {
                        msgBuilder.append(item.getUser().getNickname());
                        msgBuilder.append(" ");
                        msgBuilder.append(StringHelper.getResourceString(R.string.recommend));
                        msgBuilder.append(" ");
                        msgBuilder.append(item.getExtra().getName());
                        msgBuilder.append(",");
                        msgBuilder.append(item.getContent());
                        break;
                    }

                    case 3: {
                        msgBuilder.append(item.getUser().getNickname());
                        msgBuilder.append(" ");
                        msgBuilder.append(StringHelper.getResourceString(R.string.recommend_playbook));
                        msgBuilder.append(" ");
                        msgBuilder.append(item.getExtra().getName());
                        msgBuilder.append(",");
                        msgBuilder.append(item.getContent());
                        break;
                    }

                    default: {
                        msgBuilder.append(item.getContent());
                        break;
                    }
                }
            }
            setWorldChannelText(msgBuilder.toString());
        }
    }

    /**
     * Marks the banner as loaded and builds the image URLs at width 640. Indicator sizes are
     * multiples of one dp in pixels: at density 3, unit is 3, so the selected dot is 36 px wide,
     * normal dots 12 px, spacing 30 px and radius 6 px. Pages scroll in 300 ms and advance every
     * 4000 ms.
     */
    @Override
    public void showBanner(final SysBannerResponse responses) {
        bannerLoaded = true;
        final List<SysBannerResponse.ItemsBean> items = responses.getItems();
        ArrayList<String> imgUrls = new ArrayList<>();
        for (SysBannerResponse.ItemsBean item : items) {
            String url = ImageUrlUtils.withWidth(item.getImage(), 640);
            imgUrls.add(url);
        }
        int unit = DisplayUtils.dp2px(getHostContext(), 1f);
        IndicatorConfig.Margins margins = new IndicatorConfig.Margins(unit * 2);
        // Registering the fragment as lifecycle observer lets the banner follow this fragment's
        // lifecycle for its auto-loop.
        eventBanner.addBannerLifecycleObserver(this)
                .setAdapter(new BannerImageAdapter(imgUrls, ImageView.ScaleType.CENTER_CROP))
                .setIndicator(new CircleIndicator(getHostContext()))
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorSelectedWidth(12 * unit)
                .setIndicatorNormalWidth(4 * unit)
                .setIndicatorNormalColor(getHostContext().getResources().getColor(R.color.gray_v4))
                .setIndicatorSelectedColor(getHostContext().getResources().getColor(R.color.white))
                .setIndicatorSpace(10 * unit)
                .setIndicatorMargins(margins)
                .setIndicatorRadius(unit * 2)
                .setScrollTime(300)
                .setLoopTime(4000)
                .isAutoLoop(true)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // The index is tracked on every click; the deep link opens only when the
                        // position is inside the item list and the handler exists.
                        AnalyticsTracker.trackBannerIndex("Banner-" + position);
                        if (position < items.size() && deepLinkHandler != null) {
                            SysBannerResponse.ItemsBean item = items.get(position);
                            AnalyticsTracker.trackBannerClick("首页", item.getName());
                            deepLinkHandler.handleUri(item.getUri(), getActivity());
                        }
                    }
                });


    }

    /**
     * Each resume reloads the world channel, the ongoing room and the buffs, restarts the
     * animations, refreshes stale modules and updates the novel red dot.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadPubList(1);
        // The ongoing-game layout is passed to the presenter along with the request.
        presenter.loadUserRoom(ongoingGameLayout);
        presenter.loadUserBuff();
        if (buffSvga.getVisibility() == View.VISIBLE) {
            buffSvga.startAnimation();
        }
        recPlaybookSvga.startAnimation();
        refreshStaleModules();
        if (isNovelGuideEnabled()) {
            novelNewlyView.setVisibility(View.VISIBLE);
        } else {
            novelNewlyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pauses both animations while the fragment is not resumed; the buff animation is touched only
     * when visible, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (buffSvga.getVisibility() == View.VISIBLE) {
            buffSvga.pauseAnimation();
        }
        recPlaybookSvga.pauseAnimation();
    }

    /**
     * A non-empty result shows and starts the buff animation and keeps the list for the touch
     * popup. An empty result hides it and clears the list, so later taps do nothing.
     */
    @Override
    public void showUserBuff(UserBuffRes res) {
        if (res.getItems().size() > 0) {
            buffSvga.setVisibility(View.VISIBLE);
            buffSvga.startAnimation();
            userBuffs = res.getItems();
        } else {
            buffSvga.setVisibility(View.INVISIBLE);
            userBuffs = null;
        }
    }


    @Override
    public void setPresenter(GameContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Shows the API error message as a toast.
     */
    @Override
    public void onError2(ErrorHandler.ApiException2 t) {
        ToastUtils.showToast(t.message);
    }

    /**
     * Stores the detail first so the click handlers can read it, updates the VIP badge,
     * novice-task entry, currency counters and level label, and copies level, bound name, nickname
     * and avatar into UserPreferences. Levels of 5 or more also request the appointment room,
     * whose reply arrives in showGameRoom.
     */
    public void applyUserDetail(UserDetailInfoResponse res) {
        bigVipView.setVisibility(res.getBig_vip() != null ? View.VISIBLE : View.GONE);

        userDetail = res;

        // The novice-task entry appears only when the server sends a non-empty task URI, the same
        // URI its click handler opens.
        newerTaskLayout.setVisibility(TextUtils.isEmpty(res.getNovice_task()) ? View.GONE : View.VISIBLE);

        showUserInfo(res);
        level = res.getLevel();
        levelText.setText("Lv." + level);
        UserPreferences.getInstance().setLevel(level);
        UserPreferences.getInstance().setBindWxName(res.getWx_name());
        UserPreferences.getInstance().setNickname(res.getNickname());
        UserPreferences.getInstance().setAvatar(res.getAvatar());
        nickNameText.setText(res.getNickname());
        if (level >= 5) {
            presenter.loadGameRoom();
        }
    }

    /**
     * Walks the rooms in order. The first one with no start time or a start time already past is
     * shown as ongoing, with a click that enters it, and the method returns. Rooms starting later
     * hide the layout, so if none qualifies the layout ends hidden. start_at is in seconds: 100
     * becomes 100 000 ms before the comparison.
     */
    @Override
    public void showUserRoom(UserRoomRes res) {

        if (res.getItems().size() > 0) {
            for (final UserRoomItem item : res.getItems()) {
                Long start_at = item.getStart_at();
                // 未设置开始时间或已开始的房间显示为进行中
                if (start_at == 0 || start_at * 1000 < System.currentTimeMillis()) {
                    ongoingGameLayout.setVisibility(View.VISIBLE);
                    TextView titleText = ongoingGameLayout.findViewById(R.id.tv_ongoing_game);
                    titleText.setText(item.getTitle());
                    ongoingGameLayout.setOnClickListener(new OnNoDoubleClickListener2() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            requestRecordAndEnter(item.getPlaybook_id(), item.getId());
                        }
                    });
                    return;
                } else {
                    ongoingGameLayout.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            ongoingGameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the first appointment room is shown, titled through the game_booking_room format
     * string. An empty list removes the layout with GONE, and a room without a playbook enters
     * with an empty playbook id.
     */
    @Override
    public void showGameRoom(GameRoomRes res) {
        if (res.getItems().size() > 0) {
            final GameRoomItem item = res.getItems().get(0);
            appointRoomLayout.setVisibility(View.VISIBLE);
            appointmentTimeText.setText(String.format(getHostContext().getString(R.string.game_booking_room),
                    item.getTitle()));
            appointRoomLayout.setOnClickListener(new OnNoDoubleClickListener2() {
                @Override
                public void onNoDoubleClick(View v) {
                    requestRecordAndEnter(item.getPlaybook() != null ? item.getPlaybook().getId() : "", item.getId());
                }
            });
        } else {
            appointRoomLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Entering a room requires RECORD_AUDIO. If it is already granted, the room opens with an
     * empty password and image. Otherwise a dialog offers cancel, which shows a reminder toast, or
     * "go open", which requests the permission and then enters the room on grant or shows the same
     * toast on refusal.
     */
    private void requestRecordAndEnter(String playbookId, String roomId) {
        PermissionUtil.checkGrantedPermission(getActivity(), new PermissionUtil.RequestPermissionLisenter() {
            @Override
            public void onRequestSucceed() {
                EnterRoomBean enterRoomBean = new EnterRoomBean();
                enterRoomBean.setPlaybook_id(playbookId);
                enterRoomBean.setRoomId(roomId);
                enterRoomBean.setPassword("");
                enterRoomBean.setPlaybookImg("");
                RoomEnterUtils.enterRoom(getActivity(), enterRoomBean);
            }

            @Override
            public void onRequestFail() {
                DialogUtils2.showPermissionDialog(getActivity(), StringHelper.getResourceString(R.string.permission_tip_title),
                        getString(R.string.permission_record),
                        StringHelper.getResourceString(R.string.permission_cancel),
                        StringHelper.getResourceString(R.string.go_open),
                        new DialogButtonListener() {
                            @Override
                            public boolean onLeftClick(Dialog dialog, View view) {
                                ToastUtils.showToastResId(R.string.please_give_record_and_write_permission);
                                return false;
                            }

                            @Override
                            public boolean onRightClick(Dialog dialog, View view) {
                                // The request result arrives through the subscriber, which builds
                                // the same EnterRoomBean as the granted path above.
                                com.tbruyelle.rxpermissions2.RxPermissions permissionChecker = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
                                permissionChecker.request(new String[]{Manifest.permission.RECORD_AUDIO}).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        if (granted) {
                                            EnterRoomBean enterRoomBean = new EnterRoomBean();
                                            enterRoomBean.setPlaybook_id(playbookId);
                                            enterRoomBean.setRoomId(roomId);
                                            enterRoomBean.setPassword("");
                                            enterRoomBean.setPlaybookImg("");
                                            RoomEnterUtils.enterRoom(getActivity(), enterRoomBean);
                                        } else {
                                            ToastUtils.showToastResId(R.string.please_give_record_and_write_permission);
                                        }
                                    }
                                });
                                return false;
                            }
                        });
            }
        }, Manifest.permission.RECORD_AUDIO);
    }


    /**
     * Skips the update once the fragment is detached, since a reply can arrive after that.
     */
    private void setWorldChannelText(String text) {
        if (isAdded()) {
            worldChannelText.setText(text);
        }
    }

    /**
     * Layout inflated by the base fragment; every id looked up in bindViews must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_game;
    }
}
