/*
 * Carries the logged-in user's profile, app token and chat token, and lets Android pass it between
 * components as a Parcel. writeToParcel writes the twelve fields in a fixed order, and the
 * protected constructor reads them back in exactly that order. CREATOR is the hook the platform
 * calls to run that constructor. The getters and setters are plain field access, so the object can
 * be filled field by field and read again after it is unparcelled.
 */
package com.zalranor.detective.model.source.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user who logged in, with the tokens of the app and of the chat service.
 */
public class UserLoginResponse implements Parcelable {
    private int id;
    private String phone;
    private String nickname;
    private String avatar;
    private String token;
    private String im_token;
    private String club_id;
    private String club_chatroom_id;
    private int guide;
    private int has_info;
    private int is_certified;
    private boolean force_phone;

    /**
     * Reads must match writeToParcel one for one in type and order: adding, removing or swapping a
     * field in only one of the two makes every later field read the wrong bytes.
     */
    protected UserLoginResponse(Parcel in) {
        id = in.readInt();
        phone = in.readString();
        nickname = in.readString();
        avatar = in.readString();
        token = in.readString();
        im_token = in.readString();
        club_id = in.readString();
        club_chatroom_id = in.readString();
        guide = in.readInt();
        has_info = in.readInt();
        is_certified = in.readInt();
        // The boolean travels as a byte, and any nonzero byte reads back as true, so the 1 or 0
        // written in writeToParcel round-trips.
        force_phone = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(phone);
        dest.writeString(nickname);
        dest.writeString(avatar);
        dest.writeString(token);
        dest.writeString(im_token);
        dest.writeString(club_id);
        dest.writeString(club_chatroom_id);
        dest.writeInt(guide);
        dest.writeInt(has_info);
        dest.writeInt(is_certified);
        dest.writeByte((byte) (force_phone ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only content this flag
        // reports.
        return 0;
    }

    /**
     * Android finds this through the public static final field named CREATOR, so renaming it or
     * making it non-static breaks unparcelling at run time.
     */
    public static final Creator<UserLoginResponse> CREATOR = new Creator<UserLoginResponse>() {
        @Override
        public UserLoginResponse createFromParcel(Parcel in) {
            return new UserLoginResponse(in);
        }

        @Override
        public UserLoginResponse[] newArray(int size) {
            // Used when a whole array is unparcelled; it returns an array of nulls that the
            // platform then fills.
            return new UserLoginResponse[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIm_token() {
        return im_token;
    }

    public void setIm_token(String im_token) {
        this.im_token = im_token;
    }

    public String getClub_id() {
        return club_id;
    }

    public void setClub_id(String club_id) {
        this.club_id = club_id;
    }

    public String getClub_chatroom_id() {
        return club_chatroom_id;
    }

    public void setClub_chatroom_id(String club_chatroom_id) {
        this.club_chatroom_id = club_chatroom_id;
    }

    public int getGuide() {
        return guide;
    }

    public void setGuide(int guide) {
        this.guide = guide;
    }

    public int getHas_info() {
        return has_info;
    }

    public void setHas_info(int has_info) {
        this.has_info = has_info;
    }

    public int getIs_certified() {
        return is_certified;
    }

    public void setIs_certified(int is_certified) {
        this.is_certified = is_certified;
    }

    public boolean isForce_phone() {
        return force_phone;
    }

    public void setForce_phone(boolean force_phone) {
        this.force_phone = force_phone;
    }
}
