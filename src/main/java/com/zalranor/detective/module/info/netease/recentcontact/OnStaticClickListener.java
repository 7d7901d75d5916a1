package com.zalranor.detective.module.info.netease.recentcontact;

import com.netease.nim.uikit.api.model.main.OnlineStateBean;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Taps on the fixed entries of the recent contact list (club, system accounts, notices, teams)
 * and its overscroll.
 */
public interface OnStaticClickListener {
    void onClubClicked(RecentContact recent);

    void onBaiBianJunClick();

    void onTongZhiClicked();

    void onTeamClicked(RecentContact recent);

    void onGuanXiShenQingClicked();

    void onFansTongzhi();

    void onFollowNotify();

    void onOverScroll(float dragY);

    void onCustomRoomClick(RecentContact recent, OnlineStateBean onlineStateBean);
}
