// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the team fields an update may change.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    ICON, Announcement
}
