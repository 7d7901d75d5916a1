// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a friend of the logged-in user.
package com.netease.nimlib.sdk.friend.model;

import java.util.Map;

public interface Friend {
    String getAccount();

    String getAlias();

    Map<String, Object> getExtension();
}
