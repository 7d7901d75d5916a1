/*
 * Pairs the song list screen with its presenter: the presenter loads room or pia song lists for a
 * room id, deletes, pins and requests playback of songs, and answers through the view, which shows
 * the list, plays or removes a song by id and leaves delete mode once a batch delete ends.
 */
package com.zalranor.detective.module.live.roomsong.songlist;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;

import java.util.List;

public interface SongListContract {
    interface View2 extends ResultCallback2<Presenter> {

        void showSongs(List<LivingSongItemResponse> responses, boolean isFinish);

        void playSong(int songId);

        void removeSong(int songId);

        void refreshSongs(int songId);

        void onDeleteFinished();
    }

    interface Presenter extends VoidCallback {
        void loadRoomSongs(String roomId);
        void loadSongs(String roomId, boolean needRefresh);

        void deleteSong(String roomId, int songId);

        void deleteSongs(List<Integer> ids, String roomId);

        void stickSongToTop(String roomId, int songId);

        void requestPlay(String roomId, int songId);

        void loadPiaSongs(String room_id);
    }
}
