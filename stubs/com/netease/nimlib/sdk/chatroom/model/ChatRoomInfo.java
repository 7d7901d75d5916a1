// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a chat room's details.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomInfo {
    public Map<String, Object> getExtension() {
        // A room's extension is set by the server that made the room; there is none here.
        return null;
    }
}
