package com.zalranor.detective.module.info.netease.recentcontact;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.plaza.DynamicTopicResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;

import java.util.List;

/**
 * 最近联系人列表
 */

public interface RecentContract {

    /**
     * Implemented by RecentContactPresenter; results come back through View2.
     */
    interface Presenter extends VoidCallback {
        /**
         * 添加好友
         *
         * @param uid 用户id
         */
        void addFriend(String uid);

        /**
         * 请求关注动态
         *
         * @param pageSize
         * @param pageDirection
         * @param nextPage
         */
        void loadDynamicList(int pageSize, String pageDirection, String nextPage);

        void clearAllUnread();

        void loadRecommendations();
    }

    /**
     * The fragment receives its presenter through setPresenter before any of these callbacks are
     * used.
     */
    interface View2 extends ResultCallback2<Presenter> {
        void showUserDetail(UserDetailInfoResponse userDetailInfoResponse);

        void showDynamicTopic(DynamicTopicResponse.DynamicListResponse dataInfo);

        void showRecommendedRooms(List<UserRecRoomResItem> roomResItemList);
    }
}
