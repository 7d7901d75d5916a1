// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM server's own records that the game's
// HTTP server makes there (the teams it creates for /team/create and its clubs, the chat rooms of its
// clubs, with their server extensions, the friends it makes), its changes to them, and the messages it
// hands to this device from other accounts.
// There is no such server here: only a test's own call sets them, as the HTTP stand-in's replies are
// files. The services answer from them.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageRecord;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageRecord;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.Arrays;
import java.util.Map;

public final class ImServer {
    private ImServer() {
    }

    /**
     * A team as the server made it: its creator is its owner and a member, the other accounts are
     * members; extServer is the JSON the game's server keeps on it (e.g. {"team_id":"9"}).
     */
    public static void teamForTest(String teamId, String name, String icon, String creator, String extServer,
                                   String... members) {
        ((TeamServiceImpl) NIMClient.getService(TeamService.class))
                .put(new TeamRecord(teamId, name, icon, creator, extServer, Arrays.asList(members)));
    }

    /** The server dissolves the team; a member's device is told it lost the team. */
    public static void dismissTeamForTest(String teamId) {
        ((TeamServiceImpl) NIMClient.getService(TeamService.class)).dismiss(teamId);
    }

    /** The server removes account from the team (this device's own account loses the team). */
    public static void removeMemberForTest(String teamId, String account) {
        ((TeamServiceImpl) NIMClient.getService(TeamService.class)).removeMember(teamId, account);
    }

    /** The server makes account a friend of this device's account. */
    public static void friendForTest(String account) {
        ((FriendServiceImpl) NIMClient.getService(FriendService.class)).add(account);
    }

    /** A chat room as the server made it, with its extension (e.g. alias and id of its club). */
    public static void chatRoomForTest(String roomId, Map<String, Object> extension) {
        ((ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class)).put(roomId, extension);
    }

    /** A text the server hands to this device in chat room roomId, sent there by fromAccount; it goes to the observers, on the caller's thread. */
    public static ChatRoomMessage chatRoomMessageForTest(String fromAccount, String roomId, String text) {
        ChatRoomMessageRecord message = new ChatRoomMessageRecord(roomId, MsgTypeEnum.text, text, null);
        message.receivedFrom(fromAccount, null);
        ((ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class)).receive(message);
        return message;
    }

    /**
     * A message the server hands to this device, sent by fromAccount in the conversation sessionId (a
     * P2P chat with the sender or a system account such as 1004's notices, a team): its text, its custom
     * attachment as the JSON the sender built (which the app's registered parser turns into the
     * attachment), the remote extension the sender's server set (both may be null). It goes to the history, the recent contacts and the observers, on the caller's thread.
     */
    public static IMMessage messageForTest(String fromAccount, String sessionId, SessionTypeEnum sessionType,
                                           MsgTypeEnum type, String content, String attachmentJson,
                                           Map<String, Object> remoteExtension) {
        MsgServiceImpl service = (MsgServiceImpl) NIMClient.getService(MsgService.class);
        MessageRecord message = new MessageRecord(sessionId, sessionType, type, content,
                attachmentJson == null ? null : service.attachmentOf(attachmentJson), System.currentTimeMillis());
        message.receivedFrom(fromAccount, remoteExtension);
        service.receive(message);
        return message;
    }

    /** Forgets every team, chat room and friend the server was given. */
    public static void clearForTest() {
        ((TeamServiceImpl) NIMClient.getService(TeamService.class)).clear();
        ((FriendServiceImpl) NIMClient.getService(FriendService.class)).clear();
        ((ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class)).clear();
    }
}
