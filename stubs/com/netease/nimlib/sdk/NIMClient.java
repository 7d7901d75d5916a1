// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the entry point. getService hands out this
// device's in-memory services (auth, messages, teams, friends, users, chat rooms, system messages).
package com.netease.nimlib.sdk;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static NimStrings strings = new NimStrings();

    static {
        AuthServiceImpl auth = new AuthServiceImpl();
        MsgServiceImpl msg = new MsgServiceImpl(auth);
        FriendServiceImpl friend = new FriendServiceImpl();
        ChatRoomServiceImpl chatRoom = new ChatRoomServiceImpl(auth);
        services.put(com.netease.nimlib.sdk.auth.AuthService.class, auth);
        services.put(com.netease.nimlib.sdk.auth.AuthServiceObserver.class, auth);
        services.put(com.netease.nimlib.sdk.msg.MsgService.class, msg);
        services.put(com.netease.nimlib.sdk.msg.MsgServiceObserve.class, msg);
        services.put(com.netease.nimlib.sdk.msg.SystemMessageObserver.class, new SystemMessageObserverImpl());
        TeamServiceImpl team = new TeamServiceImpl(auth);
        services.put(com.netease.nimlib.sdk.team.TeamService.class, team);
        services.put(com.netease.nimlib.sdk.team.TeamServiceObserver.class, team);
        services.put(com.netease.nimlib.sdk.friend.FriendService.class, friend);
        services.put(com.netease.nimlib.sdk.friend.FriendServiceObserve.class, friend);
        services.put(com.netease.nimlib.sdk.uinfo.UserService.class, new UserServiceImpl());
        services.put(com.netease.nimlib.sdk.chatroom.ChatRoomService.class, chatRoom);
        services.put(com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver.class, chatRoom);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }

    public static void updateStrings(NimStrings nimStrings) {
        // The texts are only kept here and nothing reads them, unlike the SDK, which uses them in
        // its status-bar notifications.
        strings = nimStrings;
    }
}
