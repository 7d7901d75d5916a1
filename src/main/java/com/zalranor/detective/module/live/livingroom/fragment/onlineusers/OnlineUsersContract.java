/*
 * Pairs the online-user list view with its presenter. The view receives the presenter through
 * ResultCallback2 and shows the loaded items. The presenter loads one of three lists for a room
 * and is itself a VoidCallback.
 */
package com.zalranor.detective.module.live.livingroom.fragment.onlineusers;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.OnlineUserItem;

import java.util.List;

public interface OnlineUsersContract {
    interface OnlineUsersView extends ResultCallback2<OnlineUsersPresenter> {
        /**
         * 展示数据
         *
         * @param userList 在线用户
         */
        void showOnlineUsers(List<OnlineUserItem> userList);
    }

    interface OnlineUsersPresenter extends VoidCallback {
        void loadOnlineUsers(String roomId);

        void loadBroadcasters(String roomId);

        void loadWatchers(String roomId);
    }
}
