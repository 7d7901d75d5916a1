/*
 * Couples the restriction-list screen with its presenter: the view receives the presenter through
 * ResultCallback2 and shows or removes entries, while the presenter loads a room's list and lifts
 * restrictions.
 */
package com.zalranor.detective.module.live.liveuserlist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LiveBlackItemResponse;

import java.util.List;

public interface LiveUserListContract {

    interface View2 extends ResultCallback2<LiveUserListContract.Presenter> {

        void showBlackList(List<LiveBlackItemResponse> black);

        void removeUser(String userId);
    }


    interface Presenter extends VoidCallback {

        /**
         * type uses the same codes as unforbidUser: 0 for barred entry, 1 for muted.
         */
        void loadBlackList(String roomId, int type);

        /**
         * @param roomId 房间id
         * @param type   0 解屏蔽，1解禁言
         */
        void unforbidUser(String roomId, String userId, int type);

    }
}
