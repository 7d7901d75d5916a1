/*
 * Lets an audio's id and title cross Android component boundaries as a Parcelable.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio of a game to play: its id and title.
 */
public class MediaPlayerBean implements Parcelable {
    private String audioId;
    private String title;

    public MediaPlayerBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, audioId then title; swapping
     * either order would put the title into audioId.
     */
    protected MediaPlayerBean(Parcel in) {
        audioId = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(audioId);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild single objects and arrays from a parcel.
     */
    public static final Creator<MediaPlayerBean> CREATOR = new Creator<MediaPlayerBean>() {
        @Override
        public MediaPlayerBean createFromParcel(Parcel in) {
            return new MediaPlayerBean(in);
        }

        @Override
        public MediaPlayerBean[] newArray(int size) {
            return new MediaPlayerBean[size];
        }
    };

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
