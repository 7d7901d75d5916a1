/*
 * Holds a song list and the currently playing song as one value so two zipped requests can flow
 * through a single stream; both fields are set only in the constructor.
 */
package com.zalranor.detective.module.live.roomsong.songlist;

import com.zalranor.detective.model.source.response.LivingSongItemResponse;

import java.util.List;

/**
 * Description:歌单与当前播放歌曲的合并结果
 */

public class SongListResult {
    private List<LivingSongItemResponse> songs;

    private LivingSongItemResponse item;

    public SongListResult(List<LivingSongItemResponse> songs, LivingSongItemResponse item) {
        this.songs = songs;
        this.item = item;
    }

    public List<LivingSongItemResponse> getSongs() {
        return songs;
    }

    public LivingSongItemResponse getItem() {
        return item;
    }
}
