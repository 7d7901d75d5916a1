/*
 * Pairs the room info screen with its presenter: the view asks the presenter to fetch or change
 * the room, and the presenter answers through the view's show methods. RoomInfoView gets
 * setPresenter from ResultCallback2, and the presenter calls it on itself when built; the
 * presenter gets dispose through VoidCallback.
 */
package com.zalranor.detective.module.live.roominfo;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;

public interface RoomInfoContract {
    interface RoomInfoPresenter extends VoidCallback {

        void fetchRoomDetail(String roomId);

        void updateRoom(String roomId, LiveUpdateRoomBean bean);

        /**
         * currentIndex is the room's mode before the change, and the implementation uses it to
         * choose the endpoint.
         */
        void updateMode(String roomId, UpdateModeBean bean, int currentIndex);

        void updateMute(String roomId, UpdateRoomMuteBean bean);

        void uploadCover(String path, String roomId);

        void fetchRoomMeta();
    }

    interface RoomInfoView extends ResultCallback2<RoomInfoPresenter> {
        void showRoomDetail(LiveRoomDetailResponse detail);

        void onMuteUpdated();

        void showRoomMeta(LiveRoomMetaResponse response);
    }
}
