/*
 * Looks up a user's profile synchronously through the SDK's UserService; this class itself neither
 * caches nor fetches anything.
 */
package com.netease.nim.uikit.api.model.user;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

//用户资料：IM 服务本地缓存里的资料，没有时为 null
public class UserInfoProvider {

    public UserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }
}
