/*
 * Pairs the create-room screen with its presenter. The presenter loads metadata and creates rooms,
 * the view receives the results, and setPresenter on the view comes from ResultCallback2.
 */
package com.zalranor.detective.module.live.createroom;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.CreateLivingRoomBean;
import com.zalranor.detective.model.source.response.CreateLivingRoomResultResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;

/**
 * 创建房间
 */

public interface CreateLivingRoomContract {

    interface CreateLivingRoomView extends ResultCallback2<CreateLivingRoomPresenter> {

        /**
         * Receives the modes to offer; the activity treats an empty list as a load failure.
         */
        void showRoomMeta(LiveRoomMetaResponse liveRoomMetaResponse);

        void onCreateSuccess(CreateLivingRoomResultResponse createLivingRoomResultResponse);
    }

    /**
     * dispose, inherited from VoidCallback, ends any requests still in flight.
     */
    interface CreateLivingRoomPresenter extends VoidCallback {

        void loadRoomMeta();

        /**
         * Sends the chosen name and mode, and the result comes back through onCreateSuccess.
         */
        void createRoom(CreateLivingRoomBean roomBean);
    }
}
