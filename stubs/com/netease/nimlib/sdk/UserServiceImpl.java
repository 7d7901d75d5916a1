// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): profiles live on the IM server, which this
// device has none of: no profile is cached, and a fetch finds none.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

class UserServiceImpl implements UserService {
    @Override
    public NimUserInfo getUserInfo(String account) {
        return null;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return Answer.success(new ArrayList<NimUserInfo>());
    }
}
