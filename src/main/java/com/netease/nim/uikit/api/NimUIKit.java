/*
 * Holds the UI kit's process-wide state in static fields: the logged-in account, shared data
 * providers, change observables and session customizations. login wraps the SDK's AuthService
 * login and caches the account only once the login succeeds, so getAccount is null before a
 * successful login and after logout. Both session starters resolve their activity class through
 * GlobalRegistry and put the peer id under the "account" extra, so the registered activities read
 * both session kinds the same way. The providers and observables are all built when the class is
 * first initialized.
 */
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.api.model.chatroom.ChatRoomSessionCustomization;
import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.contact.ContactEventListener;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamProvider;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.velvivik.base.utils.GlobalRegistry;

//UI 组件入口：登录账号、会话界面的打开、资料提供者与变化观察
public final class NimUIKit {

    /**
     * Set only in the login success callback and cleared only by logout; null otherwise.
     */
    private static String account;
    /**
     * Built eagerly during class initialization; the two observable constructors register SDK
     * observers, so the first use of NimUIKit also subscribes to team and friend change pushes.
     */
    private static final TeamProvider teamProvider = new TeamProvider();
    private static final UserInfoProvider userInfoProvider = new UserInfoProvider();
    private static final OnlineStateContentProvider onlineStateContentProvider = new OnlineStateContentProvider();
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    /**
     * One shared instance is put into every P2P session Intent; team sessions get no customization
     * extra.
     */
    private static final SessionCustomization commonP2PSessionCustomization = new SessionCustomization();
    /**
     * Null until the app sets it; ChatRoomMessageFragment then falls back to an empty action list.
     */
    private static ChatRoomSessionCustomization commonChatRoomSessionCustomization;
    private static ContactEventListener contactEventListener;

    /**
     * Returns the SDK future so the caller can abort the login; callback must not be null, since
     * each outcome is forwarded to it without a check.
     */
    public static AbortableFuture<LoginInfo> login(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Cached before the caller is told, so code in callback.onSuccess can already read
                // getAccount.
                account = param.getAccount();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
        return future;
    }

    public static void logout() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    //单聊界面由应用登记在 GlobalRegistry 的 "p2p" 下
    public static void startP2PSession(Context context, String account) {
        Intent intent = new Intent(context, GlobalRegistry.findClass("p2p"));
        intent.putExtra("account", account);
        intent.putExtra("type", SessionTypeEnum.P2P);
        intent.putExtra("customization", commonP2PSessionCustomization);
        // CLEAR_TOP with SINGLE_TOP reuses a session activity already in the task: the activities
        // above it are closed and it receives the new Intent through onNewIntent instead of a
        // second instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    //群聊界面由应用登记在 GlobalRegistry 的 "team" 下
    public static void startTeamSession(Context context, String teamId) {
        Intent intent = new Intent(context, GlobalRegistry.findClass("team"));
        // The team id travels under the same "account" key as a P2P peer, and the "type" extra
        // tells them apart.
        intent.putExtra("account", teamId);
        intent.putExtra("type", SessionTypeEnum.Team);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static SessionCustomization getCommonP2PSessionCustomization() {
        return commonP2PSessionCustomization;
    }

    public static void setCommonChatRoomSessionCustomization(ChatRoomSessionCustomization customization) {
        commonChatRoomSessionCustomization = customization;
    }

    public static ChatRoomSessionCustomization getCommonChatRoomSessionCustomization() {
        return commonChatRoomSessionCustomization;
    }

    //聊天室的房间与成员由 IM 服务保存，UI 组件这边不另外记录
    public static void enterChatRoomSuccess(EnterChatRoomResultData data, boolean independent) {
    }

    /**
     * Null until set, so callers of getContactEventListener must handle null.
     */
    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }

    public static TeamProvider getTeamProvider() {
        return teamProvider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static OnlineStateContentProvider getOnlineStateContentProvider() {
        return onlineStateContentProvider;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }
}
