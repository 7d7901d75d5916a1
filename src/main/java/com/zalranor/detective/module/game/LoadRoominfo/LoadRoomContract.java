/*
 * Pairs the room-loading screen with its presenter: the presenter fetches room details or checks a
 * password, and the view receives each result to show or act on.
 */
package com.zalranor.detective.module.game.LoadRoominfo;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

public interface LoadRoomContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showRoomDetail(LiveRoomDetailResponse response);
        void showRoomJoined(LiveRoomDetailResponse response,String password);
    }

    interface Presenter extends VoidCallback {
        void loadRoom(String roomId);
        void joinRoom(LiveRoomDetailResponse response,String password);
    }
}
