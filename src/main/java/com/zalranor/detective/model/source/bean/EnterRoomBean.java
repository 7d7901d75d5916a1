/*
 * Holds a playbook id, room id, password, title and image string, five boolean flags and an int
 * extraType. It implements Parcelable: writeToParcel flattens an instance into an Android Parcel,
 * and CREATOR rebuilds it through the Parcel constructor. That constructor must read the fields in
 * the same sequence they were written.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EnterRoomBean implements Parcelable {


    /**
     * These strings start empty rather than null, so their getters return "" until a setter runs.
     * Only setPassword keeps that guarantee afterwards, by turning null into "".
     */
    private String playbook_id = "";
    /**
     * roomId has no default and stays null until setRoomId is called.
     */
    private String roomId;
    private String password = "";
    private String roomTitle = "";
    private String playbookImg = "";

    /**
     * 是不是观察者
     */
    private boolean isWatcher = false;
    /**
     * 是否需要重新检查
     */
    private boolean shouldRecheck = true;
    /**
     * 是否根据errorcode自动处理
     */
    private boolean handleErrorCode = true;
    private boolean match;
    /**
     * 是否是被邀请
     */
    private boolean isInvite = false;
    /**
     * 额外信息
     */
    private int extraType;

    public EnterRoomBean() {
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getPlaybookImg() {
        return playbookImg;
    }

    public void setPlaybookImg(String playbookImg) {
        this.playbookImg = playbookImg;
    }

    public boolean getWatcher() {
        return isWatcher;
    }

    public void setWatcher(boolean watcher) {
        isWatcher = watcher;
    }

    public boolean getHandleErrorCode() {
        return handleErrorCode;
    }

    public void setHandleErrorCode(boolean handleErrorCode) {
        this.handleErrorCode = handleErrorCode;
    }

    public void setMatch(boolean match) {
        this.match = match;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeByte(this.isWatcher ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shouldRecheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.handleErrorCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isInvite ? (byte) 1 : (byte) 0);
        dest.writeString(this.playbook_id);
        dest.writeString(this.password);
        dest.writeString(this.roomTitle);
        dest.writeString(this.playbookImg);
        dest.writeInt(this.extraType);
    }

    public boolean isShouldRecheck() {
        return shouldRecheck;
    }

    public void setShouldRecheck(boolean shouldRecheck) {
        this.shouldRecheck = shouldRecheck;
    }

    /**
     * Each flag byte is read back as true when it is non-zero. Reordering a write, or adding one
     * without the matching read here, shifts every later field; for example, roomTitle would be
     * read into password.
     */
    protected EnterRoomBean(Parcel in) {
        this.roomId = in.readString();
        this.isWatcher = in.readByte() != 0;
        this.shouldRecheck = in.readByte() != 0;
        this.handleErrorCode = in.readByte() != 0;
        this.isInvite = in.readByte() != 0;
        this.playbook_id = in.readString();
        this.password = in.readString();
        this.roomTitle = in.readString();
        this.playbookImg = in.readString();
        this.extraType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EnterRoomBean> CREATOR = new Creator<EnterRoomBean>() {
        @Override
        public EnterRoomBean createFromParcel(Parcel source) {
            return new EnterRoomBean(source);
        }

        @Override
        public EnterRoomBean[] newArray(int size) {
            return new EnterRoomBean[size];
        }
    };

    public boolean isJoinWait() {
        return true;
    }
}
