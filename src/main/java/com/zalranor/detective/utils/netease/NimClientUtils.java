/*
 * Static helpers around the NIM client. They log in with the stored user id and IM token, watch
 * system messages, log out, read and update friend, user, team and member data, and publish the
 * user's online state. A successful login and each incoming add-friend request are reported as
 * events on the event bus rather than returned. The system-message observer is one static
 * instance, so enableSystemMessages and disableSystemMessages add and remove the same object;
 * logout2 removes it after the UI kit logout and before the auth service logout.
 */
package com.zalranor.detective.utils.netease;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.UserPreferences;
import com.velvivik.base.utils.AnalyticsTracker;
import com.velvivik.base.utils.EventBusUtils;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.model.event.AddSysMessageEvent;
import com.zalranor.detective.model.event.NeteaseLoginEvent;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.netease.helper.OnlineStatusPublisher;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nim.uikit.api.model.main.OnlineStateCode;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimClientUtils {
    /**
     * Written only through setCachedAccount.
     */
    private static String cachedAccount;

    public static void login() {
        // Credentials are read from UserPreferences at call time, so login must come after they
        // are stored.
        final LoginInfo loginInfo = new LoginInfo(UserPreferences.getInstance().getUserId(), UserPreferences.getInstance().getImToken());
        NimUIKit.login(loginInfo, new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                // The callback result is cast to LoginInfo, and its account goes into the event.
                handleLoginSuccess((LoginInfo) o);
            }

            public void handleLoginSuccess(LoginInfo loginInfo) {
                // Clears the "chatroom" preference file on each successful login, before the event
                // is posted.
                SPUtils.getInstance("chatroom").clear();
                NeteaseLoginEvent event = new NeteaseLoginEvent();
                event.setAccountId(loginInfo.getAccount());
                EventBusUtils.post(event);
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception both show the same toast, log the code or message, and
                // track an event carrying the account from the outgoing login info.
                ToastUtils.showLongToast("获取好友列表以及聊天历史失败");
                LogHelper.logError("onFailed" + code);
                AnalyticsTracker.deprecatedTrackStub("login_fail", "error:" + code +
                        "\ninfo:" + loginInfo.getAccount());
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtils.showLongToast("获取好友列表以及聊天历史失败");
                LogHelper.logError("onException" + throwable.getMessage());
                AnalyticsTracker.deprecatedTrackStub("login_error", "exception:" + throwable.getMessage() + "\ninfo:" +
                        loginInfo.getAccount());
            }
        });
    }

    private static Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage sysMsg) {
            handleSystemMessage(sysMsg);
        }

        public void handleSystemMessage(SystemMessage message) {
            // Only add-friend system messages become AddSysMessageEvent; every other type is
            // dropped.
            if (message.getType() == SystemMessageType.AddFriend) {
                AddSysMessageEvent event = new AddSysMessageEvent();
                event.setType(message.getType());
                EventBusUtils.post(event);
            }
        }
    };


    public static void enableSystemMessages() {
        observeSystemMessages(systemMessageObserver, true);
    }

    public static void observeSystemMessages(Observer<SystemMessage> messageObserver, boolean register) {
        // register true adds the observer and false removes it.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, register);
    }

    public static void disableSystemMessages() {
        observeSystemMessages(systemMessageObserver, false);
    }

    public static void logout2() {
        NimUIKit.logout();
        disableSystemMessages();
        NIMClient.getService(AuthService.class).logout();
    }

    public static OnlineStateBean getOnlineState(String account) {
        return NimUIKit.getOnlineStateContentProvider().getDetailDisplay(account);
    }

    public static String getFriendAlias(String account) {
        Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
        // Returns null when the account is not a friend.
        if (friend != null)
            return friend.getAlias();
        return null;
    }

    public static void setFriendAlias(String account, String nick, RequestCallback callback) {
        Map<FriendFieldEnum, Object> infoMap = new HashMap<>();
        // Only the ALIAS field is sent; the outcome is reported to callback.
        infoMap.put(FriendFieldEnum.ALIAS, nick);
        NIMClient.getService(FriendService.class).updateFriendFields(account, infoMap)
                .setCallback(callback);
    }

    public static NimUserInfo getUserInfo2(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public static void queryTeamList2(RequestCallback<List<Team>> callback) {
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(callback);
    }

    /**
     * @see OnlineStateCode
     */
    public static void publishOnlineState(@Nullable String accountId, OnlineStateCode state) {
        final OnlineStateCode onlineState;
        // While the invisibility expiry is later than now, gaming, living, ready and watch are
        // published as plain Online. For example, an expiry one hour ahead turns living into
        // Online, while a past expiry keeps living. Every other state passes through unchanged.
        if (UserPreferences.getInstance().getInvisibleExpired() > System.currentTimeMillis() &&
                (state == OnlineStateCode.gaming || state == OnlineStateCode.living
                        || state == OnlineStateCode.ready
                        || state == OnlineStateCode.watch)) {
            onlineState = OnlineStateCode.Online;
        } else {
            onlineState = state;
        }
        LogHelper.logError("publish" + onlineState.getValue());
        OnlineStatusPublisher.publish(accountId, onlineState);
    }

    public static void queryTeam2(String teamId, RequestCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(teamId).setCallback(callback);
    }

    public static boolean isTeamManager(String teamId, String account) {
        // Blocking query; a null member means the account is not in the team.
        TeamMember member = NIMClient.getService(TeamService.class).queryTeamMemberBlock(teamId, account);
        if (member == null) return false;
        // Only Manager and Owner count as managers; ordinary members give false.
        return member.getType() == TeamMemberType.Manager || member.getType() == TeamMemberType.Owner;
    }

    public static void observeOnlineStatus2(Observer<StatusCode> onlineStateChange, boolean register) {
        // register true starts and false stops delivery of login status changes to the observer.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStateChange, register);
    }

    public static void setCachedAccount(String cachedAccount) {
        NimClientUtils.cachedAccount = cachedAccount;
    }
}
