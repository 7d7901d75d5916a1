// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the profile of an account.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    String getSignature();

    GenderEnum getGenderEnum();

    Map<String, Object> getExtensionMap();
}
