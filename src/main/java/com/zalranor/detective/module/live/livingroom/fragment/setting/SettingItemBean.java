/*
 * One immutable entry of a room's settings grid: an action id, an icon resource and a label. It is
 * Parcelable so lists of entries can travel in fragment arguments. The parcel constructor reads
 * the fields in the same order that writeToParcel writes them (id, icon, name). Changing one order
 * without the other would mix up the fields.
 */
package com.zalranor.detective.module.live.livingroom.fragment.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a room panel: the id the room acts on, its icon and its label.
 */
public class SettingItemBean implements Parcelable {
    private final int id;
    private final int iconRes;
    private final String name;

    public SettingItemBean(int id, int iconRes, String name) {
        this.id = id;
        this.iconRes = iconRes;
        this.name = name;
    }

    protected SettingItemBean(Parcel in) {
        id = in.readInt();
        iconRes = in.readInt();
        // A name written as null reads back as null.
        name = in.readString();
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(iconRes);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SettingItemBean> CREATOR = new Creator<SettingItemBean>() {
        @Override
        public SettingItemBean createFromParcel(Parcel in) {
            return new SettingItemBean(in);
        }

        @Override
        public SettingItemBean[] newArray(int size) {
            return new SettingItemBean[size];
        }
    };
}
