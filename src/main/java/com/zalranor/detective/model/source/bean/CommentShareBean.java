/*
 * Carries a playbook id plus a commenter's avatar, nickname, comment text and float score. It
 * implements Parcelable so that Android can flatten it into a Parcel and rebuild it. writeToParcel
 * and the Parcel constructor must handle the five fields in the same order, four strings and then
 * the float. CREATOR is the entry point Android calls to rebuild instances.
 */
package com.zalranor.detective.model.source.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentShareBean implements Parcelable {
    private String playbookId;
    private String commenterAvatar;//评论者头像
    private String commenterNickname;//评论者昵称
    private String commenterComment;//评论的内容
    private float commenterScore;//评论的星级

    public String getPlaybookId() {
        return playbookId;
    }

    public void setPlaybookId(String playbookId) {
        this.playbookId = playbookId;
    }

    public String getCommenterAvatar() {
        return commenterAvatar;
    }

    public void setCommenterAvatar(String commenterAvatar) {
        this.commenterAvatar = commenterAvatar;
    }

    public String getCommenterNickname() {
        return commenterNickname;
    }

    public void setCommenterNickname(String commenterNickname) {
        this.commenterNickname = commenterNickname;
    }

    public String getCommenterComment() {
        return commenterComment;
    }

    public void setCommenterComment(String commenterComment) {
        this.commenterComment = commenterComment;
    }

    public float getCommenterScore() {
        return commenterScore;
    }

    public void setCommenterScore(float commenterScore) {
        this.commenterScore = commenterScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playbookId);
        dest.writeString(this.commenterAvatar);
        dest.writeString(this.commenterNickname);
        dest.writeString(this.commenterComment);
        dest.writeFloat(this.commenterScore);
    }

    public CommentShareBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A new field must go at the same
     * position in both methods, or every later value is read from the wrong place.
     */
    protected CommentShareBean(Parcel in) {
        this.playbookId = in.readString();
        this.commenterAvatar = in.readString();
        this.commenterNickname = in.readString();
        this.commenterComment = in.readString();
        this.commenterScore = in.readFloat();
    }

    public static final Parcelable.Creator<CommentShareBean> CREATOR = new Parcelable.Creator<CommentShareBean>() {
        @Override
        public CommentShareBean createFromParcel(Parcel source) {
            return new CommentShareBean(source);
        }

        @Override
        public CommentShareBean[] newArray(int size) {
            return new CommentShareBean[size];
        }
    };
}
