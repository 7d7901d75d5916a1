/*
 * Stores per-user strings through SPUtils, using the user id as the preferences name so each
 * user's values are kept apart.
 */
package com.velvivik.base.utils.nethelper;

import com.blankj.utilcode.util.SPUtils;

public class UserPrefs {
    /**
     * 第一次跳转俱乐部
     */
    public static void saveFirstClubChat(String userId, String symbol) {
        SPUtils.getInstance(userId).put("first_club_chat", symbol);
    }

    public static String getFirstClubChat(String userId) {
        // Returns an empty string when nothing is saved for this user, so empty means not yet set.
        return SPUtils.getInstance(userId).getString("first_club_chat", "");
    }

    /**
     * 第一次分享互动房间
     */
    public static void saveFirstShareInteractiveRoom(String userId, String symbol) {
        SPUtils.getInstance(userId).put("first_share_interactive_room", symbol);
    }

    public static String getFirstShareInteractiveRoom(String userId) {
        return SPUtils.getInstance(userId).getString("first_share_interactive_room", "");
    }

    public static void saveUserDot(String userId, String data) {
        SPUtils.getInstance(userId).put("user_dot", data);
    }

    public static String getUserDot(String userId) {
        return SPUtils.getInstance(userId).getString("user_dot", "");
    }
}
