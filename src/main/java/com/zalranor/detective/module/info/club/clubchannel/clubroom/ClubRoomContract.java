/*
 * Pairs the club room list view with its presenter. loadRooms answers through showRooms and
 * loadMoreRooms through showMoreRooms, each carrying one page of rooms.
 */
package com.zalranor.detective.module.info.club.clubchannel.clubroom;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GameRoomRes;

public interface ClubRoomContract {
    interface ClubRoomView extends ResultCallback2<ClubRoomPresenter> {
        void showRooms(GameRoomRes res);

        void showMoreRooms(GameRoomRes res);
    }

    interface ClubRoomPresenter extends VoidCallback {
        void loadRooms(String clubId, int page, int pageSize);

        void loadMoreRooms(String clubId, int page, int pageSize);
    }
}
