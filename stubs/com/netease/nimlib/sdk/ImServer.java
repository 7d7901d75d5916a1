// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the IM server's own records that the game's
// HTTP server makes there (the teams it creates for /team/create and its clubs, the chat rooms of its
// clubs, with their server extensions). There is no such server here: only a test's own call sets them,
// as the HTTP stand-in's replies are files. The services answer from them.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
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

    /** A chat room as the server made it, with its extension (e.g. alias and id of its club). */
    public static void chatRoomForTest(String roomId, Map<String, Object> extension) {
        ((ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class)).put(roomId, extension);
    }

    /** Forgets every team and chat room the server was given. */
    public static void clearForTest() {
        ((TeamServiceImpl) NIMClient.getService(TeamService.class)).clear();
        ((ChatRoomServiceImpl) NIMClient.getService(ChatRoomService.class)).clear();
    }
}
