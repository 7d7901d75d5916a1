package com.zalranor.detective.utils.netease;

/**
 * The chat room now on screen ("" when none).
 */
public class NimChatRoomHelper {
    private static String currentRoomId = "";

    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }
}
