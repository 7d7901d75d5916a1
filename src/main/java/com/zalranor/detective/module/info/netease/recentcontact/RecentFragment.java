package com.zalranor.detective.module.info.netease.recentcontact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.AppConstants;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.callback.DialogButtonListener;
import com.zalranor.detective.model.event.NeteaseLoginEvent;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;
import com.zalranor.detective.module.game.LoadRoominfo.LoadRoominfoActivity;
import com.zalranor.detective.module.info.club.clubchannel.ClubChannelActivity;
import com.zalranor.detective.module.info.fanclub.fanclubchat.FanClubChatActivity;
import com.zalranor.detective.module.info.im.baibianjun.BaiBianJunActivity;
import com.zalranor.detective.module.info.im.follownotify.FollowNotifyActivity;
import com.zalranor.detective.module.info.inputlayout.FloatEditorCallback;
import com.zalranor.detective.module.info.inputlayout.FloatEditorConfig;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.module.info.playbookchat.myteam.MyTeamsActivity;
import com.zalranor.detective.module.info.relation.mentorinfo.MentorInfoActivity;
import com.zalranor.detective.module.info.userinfo.fansnotify.FansNotifyActivity;
import com.zalranor.detective.module.info.userinfo.friendshipapply.RelationApplyActivity;
import com.zalranor.detective.module.info.userinfo.informlist.InformListActivity;
import com.zalranor.detective.module.info.userinfo.userprofile.UserProfileActivity;
import com.zalranor.detective.module.plaza.dynamiclist.PlazaListActivity;
import com.zalranor.detective.module.wedding.church.WeddingChurchActivity;
import com.zalranor.detective.utils.DeepLinkHandler;
import com.zalranor.detective.utils.DialogUtils2;
import com.zalranor.detective.utils.RoomEnterUtils;
import com.zalranor.detective.utils.netease.NimClientUtils;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;
import com.zalranor.detective.view.click.OnNoDoubleItemClickListener;
import com.zalranor.detective.view.layoutmanager.BannerLayoutManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.util.NeteaseUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 最近联系人列表
 */
public class RecentFragment extends RecentContactsFragment implements RecentContract.View2 {
    private LinearLayout headerView;
    private String filterAccount = "";
    private RecentContract.Presenter mPresenter;

    private RecyclerView withRoomFriendList;
    private RecyclerView bannerRecycler;
    private WithRoomAdapter withRoomAdapter;
    private HeaderLoopAdapter headerLoopAdapter;
    private BannerLayoutManager bannerLayoutManager;
    private View squareDivider, withRoomIcon;
    private ImageView closeNoticeView;
    private TextView openNotifyText;
    private View noticeCheckerLayout;
    private String noticeCheckerKey = "notification_checker_str";
    private Dialog confirmDialog;
    private boolean notifyOpenPending = false;

    private boolean withRoomVisible = true;

    /**
     * Reacts only when at least one friend was deleted, refreshing the list so that contact's
     * session disappears. Other friend changes are ignored.
     */
    private Observer<FriendChangedNotify> friendChangedObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify friendChangedNotify) {
            // 这里只关心删除好友事件,删除好友之后刷新当前联系人列表界面
            if (friendChangedNotify.getDeletedFriends().size() > 0) {
                refreshMessages(true);
            }
        }
    };

    /**
     * Registration here is undone in onDestroyView, so the EventBus and friend observers are tied
     * to the view's lifetime.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBusUtils.register(this);
        observeFriendChanges(true);
    }

    private void observeFriendChanges(boolean isRegister) {
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedObserver, isRegister);
    }

    private void setFilterAccount(String account) {
        // Compares with the current filter first, so setting the same account again does nothing;
        // account must not be null. An empty account just refreshes the list, any other account is
        // looked up or imported.
        if (account.equals(filterAccount)) return;
        filterAccount = account;
        if (TextUtils.isEmpty(filterAccount)) {
            refreshMessages(false);
        } else {
            refreshOrImportSession();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While visible, the chatting account is set to "all". onPause resets it to none, so the
        // pair must stay balanced.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    /**
     * Reloads the first page of 20 followed dynamics only while attached. Auto scroll is turned on
     * whenever the banner manager exists, even when detached.
     */
    public void startBannerScroll() {
        if (isAdded()) {
            if (mPresenter != null) {
                mPresenter.loadDynamicList(20, "message", "0");
            }
        }
        if (bannerLayoutManager != null) {
            bannerLayoutManager.setAutoScroll(true);
        }
    }

    public void stopBannerScroll() {
        if (isAdded()) {
            if (bannerLayoutManager != null) {
                bannerLayoutManager.setAutoScroll(false);
            }
        }
    }

    /**
     * In teen mode, recommendations load only when the unnamed flag is off. Otherwise they always
     * load. A null presenter skips the request.
     */
    public void requestRecommendations() {
        if (mPresenter != null) {
            if (UserPreferences.getInstance().isTeenEnabled()) {
                if (!UserPreferences.getInstance().isUnnamedFlag()) {
                    mPresenter.loadRecommendations();
                }
            } else {
                mPresenter.loadRecommendations();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    /**
     * If the filtered account already has a session in the adapter, a refresh is enough. Otherwise
     * the fixed sessions are imported, the loaded flag is cleared and messages are requested
     * again, so the new session shows up.
     */
    private void refreshOrImportSession() {
        boolean find = false;
        for (RecentContact c : getAdapter().getData()) {
            if (c.getContactId().equals(filterAccount)) {
                find = true;
                break;
            }
        }
        if (find) {
            refreshMessages(false);
        } else {
            // importRecentSessions2 overwrites filterAccount with the stored club chat id.
            importRecentSessions2();
            setMsgLoaded(false);
            requestMessages(false);
        }
    }

    @Nullable
    public View getMentorEntry() {
        if (headerView != null) return headerView.findViewById(R.id.rl_my_mentor);
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set just before the notification-settings action runs. Coming back to the
        // fragment rechecks the notice once and then clears the flag.
        if (notifyOpenPending) {
            notifyOpenPending = false;
            updateNoticeChecker();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // the presenter hands itself back through setPresenter
        new RecentContactPresenter(this);
        // The header is inflated without a parent and is attached later in initMessageList through
        // addHeaderView.
        headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.head_recent_contact, null);
        withRoomFriendList = headerView.findViewById(R.id.rlWithRoomFriend);
        squareDivider = headerView.findViewById(R.id.dvSquare);

        withRoomFriendList.setLayoutManager(new LinearLayoutManager(getContextSafe(), LinearLayoutManager.HORIZONTAL, false));
        withRoomAdapter = new WithRoomAdapter(new ArrayList<>());
        withRoomFriendList.setAdapter(withRoomAdapter);
        withRoomAdapter.setOnItemClickListener(new OnNoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserRecRoomResItem item = (UserRecRoomResItem) adapter.getItem(position);
                if (position < adapter.getItemCount()) {
                    DeepLinkHandler handle = new DeepLinkHandler();
                    handle.handleUri(item.getUri(), getContextSafe());
                }
            }
        });

        bannerRecycler = headerView.findViewById(R.id.rvWithroom);

        View myMentorView = headerView.findViewById(R.id.rl_my_mentor);
        View squareView = headerView.findViewById(R.id.rl_square);
        noticeCheckerLayout = headerView.findViewById(R.id.ll_notice_checker);
        openNotifyText = headerView.findViewById(R.id.tvOpenNotify);
        closeNoticeView = headerView.findViewById(R.id.ivNoticeClose);
        updateNoticeChecker();

        // Consumes every touch event and fires the click only on ACTION_UP. Returning true keeps
        // the list from also handling the gesture as a row touch.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.callOnClick();
                }
                return true;
            }
        };

        openNotifyText.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                try {
                    // Set before the call so that onStart refreshes the notice even if the call
                    // throws after leaving the screen.
                    notifyOpenPending = true;
                    PermissionUtils.launchAppDetailsSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        closeNoticeView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // Stores the day of the month (1 to 31). updateNoticeChecker hides the notice
                // while the stored value equals today's.
                int day = Calendar.getInstance().get(Calendar.DATE);
                SPUtils.getInstance().put(noticeCheckerKey, day);
                noticeCheckerLayout.setVisibility(View.GONE);
            }
        });
        squareView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                // A visible divider means newer followed dynamics exist, so the plaza opens at tab
                // 0. Otherwise it opens at tab 2.
                if (squareDivider.getVisibility() == View.VISIBLE) {
                    startActivity(PlazaListActivity.PlazaListActivityLauncher.newIntent(getActivity(), 0));
                } else {
                    startActivity(PlazaListActivity.PlazaListActivityLauncher.newIntent(getActivity(), 2));
                }
            }
        });
        squareView.setOnTouchListener(touchListener);

        ClickUtils.applyPressedViewScale(closeNoticeView, openNotifyText);

        myMentorView.setOnTouchListener(touchListener);

        myMentorView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                String userId = UserPreferences.getInstance().getUserId();
                startActivity(MentorInfoActivity.launcher.createIntent(userId, 0, getActivity()));
            }
        });

        RelativeLayout rlChurch = headerView.findViewById(R.id.rlChurch);
        rlChurch.setOnTouchListener(touchListener);
        rlChurch.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(WeddingChurchActivity.Companion.createIntent(getActivity()));
            }
        });
        View myGroupView = headerView.findViewById(R.id.rl_my_group);
        myGroupView.setOnTouchListener(touchListener);
        myGroupView.setOnClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                startActivity(MyTeamsActivity.createIntent(getActivity(), false));
            }
        });
        withRoomIcon = headerView.findViewById(R.id.iv_with_room);
        // Taps on this area toggle the with-room list. When the banner has no data, a toast is
        // shown and nothing toggles. A null banner adapter falls through to toggling.
        headerView.findViewById(R.id.vFollowRoom).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (headerLoopAdapter != null && headerLoopAdapter.getDataSize() == 0) {
                        com.blankj.utilcode.util.ToastUtils.showShort(R.string.empty_empty);
                    } else {
                        if (withRoomVisible) {
                            withRoomVisible = false;
                            withRoomFriendList.setVisibility(View.GONE);
                        } else {
                            withRoomVisible = true;
                            withRoomFriendList.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;
            }
        });
        initBanner();
    }


    private void initBanner() {
        // The banner starts with one slot, moves in 500 ms and advances every 5000 ms once auto
        // scroll is enabled.
        bannerLayoutManager = new BannerLayoutManager(getContextSafe(), bannerRecycler, 1);
        bannerRecycler.setLayoutManager(bannerLayoutManager);
        bannerLayoutManager.setSpeed(500);
        bannerLayoutManager.setInterval(5000);
        headerLoopAdapter = new HeaderLoopAdapter(getContextSafe(), new ArrayList<>());
        bannerRecycler.setAdapter(headerLoopAdapter);
    }

    /**
     * The id is numeric with at most 12 digits. Empty input, "0" and the user's own id are
     * rejected before the presenter is asked.
     */
    public void showAddFriendDialog() {
        FloatEditorConfig config = new FloatEditorConfig.Builder()
                .setTitleRes(R.string.add_friend)
                .setHintRes(R.string.please_input_friend_id)
                .setSubmitTextRes(R.string.search)
                .setMaxLength(12)
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .build();

        FloatEditorDialog.start(getActivity(), config, new FloatEditorCallback() {

            @Override
            public void onSubmit(String text) {
                if (TextUtils.isEmpty(text) || text.equals("0")) {
                    ToastUtils.showToastResId(R.string.please_input_friend_id);
                    return;
                }
                if (UserPreferences.getInstance().getUserId().equals(text)) {
                    ToastUtils.showToastResId(R.string.can_not_add_your_account);
                    return;
                }
                mPresenter.addFriend(text);
            }

            @Override
            public void onTextSaved(String text) {
            }

            @Override
            public void attachToDecorView(ViewGroup decorView) {
            }
        });
    }


    /**
     * Runs on the main thread after the IM login finishes, reloading sessions that may have been
     * requested before login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NeteaseLoginEvent event) {
        requestMessages(false);
    }

    @Override
    public void showDynamicTopic(DynamicTopicResponse.DynamicListResponse dataInfo) {
        // In teen mode with the unnamed flag set, nothing is shown and the divider keeps its
        // state.
        if (UserPreferences.getInstance().isTeenEnabled()) {
            if (UserPreferences.getInstance().isUnnamedFlag()) {
                return;
            }
        }

        if (dataInfo.getItems().isEmpty()) {
            squareDivider.setVisibility(View.INVISIBLE);
            return;
        }
        // The first item marks news only if its id is above the cached id. The default is -1, so
        // with no cache any id of 0 or more counts as new.
        if (dataInfo.getItems().get(0).handledType() && dataInfo.getItems().get(0).getId() > MMKV.defaultMMKV().getInt("CACHE_FOLLOW_DYNAMIC", -1)) {
            squareDivider.setVisibility(View.VISIBLE);
        } else {
            squareDivider.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void initMessageList() {
        super.initMessageList();

        // The header must be added after super.initMessageList has created the adapter.
        getAdapter().addHeaderView(headerView);

        setOnAvatarClickListener(new OnAvatarClickListener() {
            @Override
            public void onAvatarClicked(RecentContact recentContact) {
                String account = recentContact.getContactId();
                if (!TextUtils.isEmpty(account)) {
                    startActivity(UserProfileActivity.createIntent(getActivity(), account));
                }
            }
        });

        // A team whose server extension carries a fan club id opens the fan club chat. Any other
        // team opens the plain team session. A null team counts as a failure.
        RequestCallback<Team> teamInfoCallback = new RequestCallback<Team>() {
            @Override
            public void onSuccess(Team team) {
                if (team == null) {
                    ToastUtils.showToastResId(R.string.load_team_failed);
                    return;
                }
                String fanClubId = NeteaseUtil.getTeamFanClubId(team.getExtServer());
                if (TextUtils.isEmpty(fanClubId)) {
                    NimUIKit.startTeamSession(getActivity(), team.getId());
                } else {
                    startActivity(FanClubChatActivity.newIntent(getActivity(), team.getId(), fanClubId));
                }
            }

            @Override
            public void onFailed(int code) {
                ToastUtils.showToastResId(R.string.load_team_failed);
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showToastResId(R.string.load_team_error);
            }
        };

        // For example, at density 3.0 this is 360 px of overscroll before the clear-unread prompt
        // appears.
        final int DRAG_Y_THRESHOLD = DisplayUtils.dp2px(getContextSafe(), 120.0F);

        setOnStaticClickListener(new OnStaticClickListener() {
            @Override
            public void onClubClicked(RecentContact recent) {
                String id = UserPreferences.getInstance().getClubId();
                startActivity(ClubChannelActivity.newIntent(getActivity(), id));
            }

            @Override
            public void onBaiBianJunClick() {
                startActivity(BaiBianJunActivity.Launcher.createIntent(getActivity()));
            }

            @Override
            public void onTongZhiClicked() {
                startActivity(InformListActivity.createIntent(getActivity()));
            }

            @Override
            public void onTeamClicked(RecentContact recent) {
                NimClientUtils.queryTeam2(recent.getContactId(), teamInfoCallback);
            }

            @Override
            public void onGuanXiShenQingClicked() {
                startActivity(RelationApplyActivity.newIntent(getActivity(), 2));
            }

            @Override
            public void onFansTongzhi() {
                startActivity(FansNotifyActivity.Starter.newIntent(getActivity()));
            }

            @Override
            public void onFollowNotify() {
                startActivity(FollowNotifyActivity.Companion.newIntent(getActivity()));
            }

            @Override
            public void onOverScroll(float dragY) {
                if (dragY > DRAG_Y_THRESHOLD) {
                    //show the dialog
                    boolean isShowing = confirmDialog != null && confirmDialog.isShowing();
                    if (!isShowing) showClearUnreadDialog();
                }
            }

            @Override
            public void onCustomRoomClick(RecentContact recent, OnlineStateBean onlineStateBean) {
                if (!isAdded()) {
                    return;
                }
                // The prompt appears only when the contact has a custom online status. A living
                // room opens the room loader, while gaming, ready and watch enter by id. Other
                // states or an empty room id do nothing.
                if (onlineStateBean != null && onlineStateBean.hasCustomStatus()) {
                    String tip = String.format(StringHelper.getResourceString(R.string.confirm_join_room),
                            UserInfoHelper.getUserDisplayName(recent.getContactId()));
                    DialogUtils2.showListenerDialog(getActivity(), tip, new DialogButtonListener() {
                        @Override
                        public boolean onRightClick(Dialog dialog, View v) {
                            if (onlineStateBean != null) {
                                if (!TextUtils.isEmpty(onlineStateBean.getRoomId())) {
                                    OnlineStateCode stateCode = OnlineStateCode.getOnlineStateCode(onlineStateBean.getOnlineStatus());
                                    switch (stateCode) {
                                        case living:
                                            startActivity(LoadRoominfoActivity.buildIntent(getActivity(), onlineStateBean.getRoomId(), 1));
                                            break;
                                        case gaming:
                                        case ready:
                                        case watch:
                                            RoomEnterUtils.enterRoomById(getActivity(), onlineStateBean.getRoomId());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            return false;
                        }

                        @Override
                        public boolean onLeftClick(Dialog dialog, View v) {
                            return false;
                        }
                    });
                }
            }
        });
        // Runs after the listeners are set, so imported sessions appear with click handling in
        // place.
        importRecentSessions2();
    }

    /**
     * Falls back to the application context when detached. Anything that needs an activity, such
     * as starting activities, still uses getActivity.
     */
    private Context getContextSafe() {
        if (getActivity() == null)
            return App.getApplicationContext();
        return getActivity();
    }

    private void showClearUnreadDialog() {
        confirmDialog = DialogUtils2.showListenerDialog(getContext(),
                StringHelper.getResourceString(R.string.confirm_remove_all_unread), new DialogButtonListener() {
                    @Override
                    public boolean onRightClick(Dialog dialog, View v) {
                        mPresenter.clearAllUnread();
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(Dialog dialog, View v) {
                        return false;
                    }
                });
    }

    /**
     * Imports the fixed P2P system sessions plus the club team session when a club chat id is
     * stored, so they appear in the list even without messages. The import result is ignored.
     */
    private void importRecentSessions2() {
        List<Pair<String, SessionTypeEnum>> list = new ArrayList<>();
        list.add(new Pair<>(AppConstants.typeId1001, SessionTypeEnum.P2P));
        list.add(new Pair<>(AppConstants.typeId1002, SessionTypeEnum.P2P));
        list.add(new Pair<>(AppConstants.typeId1004, SessionTypeEnum.P2P));
        list.add(new Pair<>(AppConstants.typeId1100, SessionTypeEnum.P2P));

        filterAccount = UserPreferences.getInstance().getClubChatId();
        if (!TextUtils.isEmpty(filterAccount)) {
            list.add(new Pair<String, SessionTypeEnum>(filterAccount, SessionTypeEnum.Team));
        }
        NIMClient.getService(MsgService.class).importRecentSessions(list).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void aVoid, Throwable throwable) {
            }
        });
    }


    @Override
    public void setPresenter(RecentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onError2(ErrorHandler.ApiException2 ex) {
        ToastUtils.showToast(ex.message);
    }

    @Override
    public void showUserDetail(UserDetailInfoResponse userDetailInfoResponse) {
        if (userDetailInfoResponse == null) {
            ToastUtils.showToastResId(R.string.not_found_user);
        } else {
            if (isAdded())
                startActivity(UserProfileActivity.createIntent(getActivity(), userDetailInfoResponse.getId() + ""));
        }
    }

    @Override
    public void showRecommendedRooms(List<UserRecRoomResItem> data) {
        if (bannerLayoutManager == null || headerLoopAdapter == null) {
            return;
        }
        // With no data, the banner keeps one slot and shows the placeholder icon instead. The
        // with-room adapter keeps its old data in that case.
        if (data.size() == 0) {
            bannerLayoutManager.setItemCount(1);
            withRoomIcon.setVisibility(View.VISIBLE);
            bannerRecycler.setVisibility(View.INVISIBLE);
        } else {
            bannerLayoutManager.setItemCount(data.size());
            headerLoopAdapter.setData(data);
            withRoomIcon.setVisibility(View.INVISIBLE);
            bannerRecycler.setVisibility(View.VISIBLE);
            withRoomAdapter.setNewData(data);
        }

        // loadState moves from 0 to 1 only once. After showWithRoomIfReady sets it to 2, later
        // loads no longer reopen the list.
        if (loadState == 0) loadState = 1;
        showWithRoomIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.dispose();
        observeFriendChanges(false);
        EventBusUtils.unregister(this);
    }

    public void joinClubChatroom(UserDetailInfoResponse clubInfo) {
        setFilterAccount(clubInfo.getClub_chatroom_id());
    }

    private int loadState = 0;
    private boolean unreadReady = false;

    /**
     * The unread side of the readiness pair. The with-room list opens once both unread status and
     * recommendations are ready.
     */
    public void setUnreadReady(boolean unreadReady) {
        this.unreadReady = unreadReady;
        if (isAdded()) {
            showWithRoomIfReady();
        }
    }

    private void showWithRoomIfReady() {
        // The list is shown automatically only when recommendations exist and the total unread
        // count is zero. Either way the state becomes 2, so this happens at most once.
        if (unreadReady && loadState == 1 && withRoomAdapter != null) {

            if (isAdded()) {
                List<UserRecRoomResItem> data = withRoomAdapter.getData();
                if (data.size() > 0 && NIMClient.getService(MsgService.class).getTotalUnreadCount() == 0) {
                    withRoomFriendList.setVisibility(View.VISIBLE);
                }
                loadState = 2;
            }
        }
    }

    private void updateNoticeChecker() {
        int day = Calendar.getInstance().get(Calendar.DATE);
        // A notice dismissed today stays hidden. Otherwise it shows only when the check returns
        // false.
        if (SPUtils.getInstance().getInt(noticeCheckerKey, 0) != day) {
            if (NotificationUtils.areNotificationsEnabled()) {
                noticeCheckerLayout.setVisibility(View.GONE);
            } else {
                noticeCheckerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            noticeCheckerLayout.setVisibility(View.GONE);
        }
    }

}
