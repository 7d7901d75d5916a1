package com.zalranor.detective.model.source.bean;

/**
 * An audio of a game to play: its id and title.
 */
public class MediaPlayerBean {
    private String audioId;
    private String title;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
