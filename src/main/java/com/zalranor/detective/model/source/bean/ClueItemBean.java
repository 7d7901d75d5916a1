/*
 * Holds seven string fields of a clue and makes them Parcelable so a clue can be put in an Intent
 * or Bundle. writeToParcel writes the fields in one fixed order and the Parcel constructor reads
 * them back in that same order; CREATOR is what Android calls to rebuild an instance. The
 * no-argument constructor and the setters build a clue by hand.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A clue as the clue detail shows it.
 */
public class ClueItemBean implements Parcelable {
    private String id;
    private String uuid;
    private String title;
    private String brief;
    private String bigImageUrl;
    private String videoUrl;
    private String grantClueTitle;

    public ClueItemBean() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a Parcel holds no field names, so swapped
     * reads would silently put the title into uuid.
     */
    protected ClueItemBean(Parcel in) {
        // A null string survives the trip, since writeString(null) reads back as null.
        id = in.readString();
        uuid = in.readString();
        title = in.readString();
        brief = in.readString();
        bigImageUrl = in.readString();
        videoUrl = in.readString();
        grantClueTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(id);
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeString(bigImageUrl);
        dest.writeString(videoUrl);
        dest.writeString(grantClueTitle);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR, so renaming it breaks unparceling.
     */
    public static final Creator<ClueItemBean> CREATOR = new Creator<ClueItemBean>() {
        @Override
        public ClueItemBean createFromParcel(Parcel in) {
            return new ClueItemBean(in);
        }

        @Override
        public ClueItemBean[] newArray(int size) {
            // Backs arrays of clues from a Parcel; the slots start as null.
            return new ClueItemBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGrantClueTitle() {
        return grantClueTitle;
    }

    public void setGrantClueTitle(String grantClueTitle) {
        this.grantClueTitle = grantClueTitle;
    }
}
