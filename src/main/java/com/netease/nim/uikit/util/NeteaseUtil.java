/*
 * Helpers over IM accounts and teams: a system-account check against five constants, a friend
 * lookup through the IM client's FriendService, and extraction of a fan-club id from a team's
 * server extension.
 */
package com.netease.nim.uikit.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.netease.nim.uikit.netease_extension.bean.TeamServerExtBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.velvivik.base.AppConstants;

public class NeteaseUtil {

    //系统通知账号：百变君、举报、通知等会话
    public static boolean isSysId(String account) {
        return AppConstants.typeId1001.equals(account) || AppConstants.typeId1002.equals(account)
                || AppConstants.typeId1003.equals(account) || AppConstants.typeId1004.equals(account)
                || AppConstants.typeId1100.equals(account);
    }

    public static boolean isFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    //群的服务端扩展里的后援团 id，不是后援团群时为空
    public static String getTeamFanClubId(String extServer) {
        // Null or empty input returns null before Gson is involved, and malformed JSON is caught
        // and also gives null, so callers need only a null check. For example, {"club_id":"8"}
        // yields "8", while {"team_id":"3"} yields null.
        if (TextUtils.isEmpty(extServer)) {
            return null;
        }
        try {
            TeamServerExtBean bean = new Gson().fromJson(extServer, TeamServerExtBean.class);
            return bean == null ? null : bean.getClub_id();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
