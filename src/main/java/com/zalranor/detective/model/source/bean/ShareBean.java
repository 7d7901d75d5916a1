/*
 * Describes one share request and moves it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same ten fields in the same order, which is what lets
 * CREATOR rebuild an equal object. The image can be given either as a URL string or as an int in
 * imageBitmap.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared and where: the platform, texts, page, image (a URL or a drawable) and the
 * mini-program to open.
 */
public class ShareBean implements Parcelable {
    private String platform;
    private String title;
    private String text;
    private String siteUrl;
    private String imageUrl;
    /**
     * imageBitmap is an int, not a Bitmap object, so it crosses the parcel as a plain number and
     * is 0 when unset.
     */
    private int imageBitmap;
    private int targetSize;
    /**
     * Parcel is given this boolean as a single byte, 1 for true and 0 for false, in both
     * directions.
     */
    private boolean isPureImg;
    private String miniProgramId;
    private String wxMiniProgramPath;

    public ShareBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one method but not the other shifts every later read onto the wrong value.
     */
    protected ShareBean(Parcel in) {
        platform = in.readString();
        title = in.readString();
        text = in.readString();
        siteUrl = in.readString();
        imageUrl = in.readString();
        imageBitmap = in.readInt();
        targetSize = in.readInt();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written in writeToParcel.
        isPureImg = in.readByte() != 0;
        miniProgramId = in.readString();
        wxMiniProgramPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(siteUrl);
        dest.writeString(imageUrl);
        dest.writeInt(imageBitmap);
        dest.writeInt(targetSize);
        // Writes 1 or 0, the counterpart of the byte read in the constructor.
        dest.writeByte((byte) (isPureImg ? 1 : 0));
        dest.writeString(miniProgramId);
        dest.writeString(wxMiniProgramPath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, ints and a byte, with no file
        // descriptors.
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild a ShareBean from a parcel and to make typed arrays, so
     * it must stay public static final under this name.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            // Returns an array of nulls of the given size, which the framework then fills.
            return new ShareBean[size];
        }
    };

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(int imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    public int getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int targetSize) {
        this.targetSize = targetSize;
    }

    public boolean isPureImg() {
        return isPureImg;
    }

    public void setPureImg(boolean pureImg) {
        isPureImg = pureImg;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getWxMiniProgramPath() {
        return wxMiniProgramPath;
    }

    public void setWxMiniProgramPath(String wxMiniProgramPath) {
        this.wxMiniProgramPath = wxMiniProgramPath;
    }
}
