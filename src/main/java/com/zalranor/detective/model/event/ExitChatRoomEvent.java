/*
 * Carries a chat room id that starts as an empty string, not null, until setChatRoomId assigns
 * one.
 */
package com.zalranor.detective.model.event;

public class ExitChatRoomEvent {
    private String chatRoomId = "";

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }
}
