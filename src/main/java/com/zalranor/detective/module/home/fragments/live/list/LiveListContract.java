/*
 * Pairs the live room list screen with its presenter: the presenter loads rooms by tag one page at
 * a time, fetches a room's menu options and collects or uncollects rooms, and the view gets back a
 * full list, an appended page, the item menu and the result of each collect call.
 */
package com.zalranor.detective.module.home.fragments.live.list;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import java.util.List;

public interface LiveListContract {

    interface LiveListView extends ResultCallback2<LiveListPresenter> {
        void showRooms(List<LiveRoomDetailResponse> roomList);

        void appendRooms(List<LiveRoomDetailResponse> roomList);

        /**
         * In LiveListFragment the second flag decides whether any collect option is offered, and
         * inCollect then picks cancel-collect over collect.
         */
        void showItemMenu(String roomId, boolean showCollect, boolean inCollect);

        void onCollectSuccess();

        void onCancelCollectSuccess();
    }

    interface LiveListPresenter extends VoidCallback {
        /**
         * LiveListFragment always calls this with page 1 and its fixed page size.
         */
        void refreshRooms(String type, int page, int pageSize);

        void fetchRoomOptions(String roomId, boolean showCollect);

        void collect(String roomId);

        void loadMoreRooms(String type, int page, int pageSize);

        void cancelCollect(String roomId);
    }
}
