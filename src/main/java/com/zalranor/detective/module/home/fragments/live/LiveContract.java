/*
 * Presenter and view pair for the live screen. The presenter takes a room count to load, a room id
 * search, a refresh and an open-my-room request. The view renders room metadata, a banner, a room
 * list, one room's detail or an empty state.
 */
package com.zalranor.detective.module.home.fragments.live;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.SysBannerResponse;

import java.util.List;

public interface LiveContract {

    interface Presenter extends VoidCallback {

        void loadRooms(int count);

        void searchRoom(String sid);

        void refresh();

        void openMyRoom();
    }

    interface View2 extends ResultCallback2<Presenter> {

        void showEmptyView();

        void showRoomMeta(LiveRoomMetaResponse response);

        void showBanner(SysBannerResponse response);

        void showRoomList(List<LiveRoomDetailResponse> response);

        void showRoomDetail(LiveRoomDetailResponse response);
    }
}
