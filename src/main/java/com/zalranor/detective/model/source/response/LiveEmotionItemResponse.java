/*
 * Holds one emotion entry with an id, a name, an icon and a type, and lets it pass between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR is the hook Android calls to rebuild single instances and
 * arrays from a Parcel.
 */
package com.zalranor.detective.model.source.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emotion a live-room user can send.
 */
public class LiveEmotionItemResponse implements Parcelable {
    private String id;
    private String name;
    private String icon;
    private int type;

    public LiveEmotionItemResponse() {
    }

    /**
     * Reads three strings and then the int in the same order writeToParcel writes them. Reordering
     * either side without the other would shift every field by one slot.
     */
    protected LiveEmotionItemResponse(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<LiveEmotionItemResponse> CREATOR = new Creator<LiveEmotionItemResponse>() {
        @Override
        public LiveEmotionItemResponse createFromParcel(Parcel in) {
            return new LiveEmotionItemResponse(in);
        }

        @Override
        public LiveEmotionItemResponse[] newArray(int size) {
            return new LiveEmotionItemResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
