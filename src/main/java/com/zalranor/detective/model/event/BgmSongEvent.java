package com.zalranor.detective.model.event;

/**
 * Posted when the room's background song starts or pauses; songId is the song's id.
 */
public class BgmSongEvent {

    private int songId;
    private boolean playing;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
