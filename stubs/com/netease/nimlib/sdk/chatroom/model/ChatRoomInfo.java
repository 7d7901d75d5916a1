// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a chat room's details.
package com.netease.nimlib.sdk.chatroom.model;

import java.util.Map;

public class ChatRoomInfo {
    private final Map<String, Object> extension;

    public ChatRoomInfo(Map<String, Object> extension) {
        this.extension = extension;
    }

    public Map<String, Object> getExtension() {
        // Set by the server that made the room; null when it set none.
        return extension;
    }
}
