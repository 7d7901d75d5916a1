/*
 * Defines how a room list screen and its presenter pair up. The view gets its presenter through
 * setPresenter from ResultCallback2, and the presenter can be disposed through VoidCallback. The
 * presenter fetches rooms, tag navigation, fast-join ids and newer playbooks, and passes each
 * reply to one view method.
 */
package com.zalranor.detective.module.game.roomlist;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.NewerPlaybookRes;
import com.zalranor.detective.model.source.response.RoomSalaTagNavRes;

import java.util.List;

public interface RoomListContract {

    interface RoomListView extends ResultCallback2<RoomListPresenter> {

        void showRoomList(GameRoomRes appointmentList);

        void showNewerPlaybook(NewerPlaybookRes playbooksItem);

        void showTagNav(RoomSalaTagNavRes res);

        void showFastRoomIds(List<String> items);

        /**
         * Adds a later page after the existing rows; the presenter calls this from every loadMore
         * method and calls showRoomList from the first-page loads.
         */
        void appendRoomList(GameRoomRes appointmentList);

    }

    interface RoomListPresenter extends VoidCallback {

        void loadRooms(int page, int pageSize);

        void loadRoomsFiltered(int type, int page, int pageSize);

        /**
         * Keyword, playbook id and sub-tag filters are each nullable and are passed on unchanged.
         */
        void loadRoomsBySearch(int page, int pageSize, @Nullable String keyword, @Nullable String playbook_id, @Nullable String selectedSubtagId);

        void loadNewerPlaybook();

        void loadMoreRooms(int page, int pageSize);

        void loadMoreRoomsFiltered(int type, int page, int pageSize);

        void loadMoreRoomsBySearch(int page, int pageSize, @Nullable String keyword, @Nullable String playbook_id, @Nullable String selectedSubtagId);

        void reportPublicAccount();

        void loadTagNav();

        void loadFastRoomIds();
    }
}
