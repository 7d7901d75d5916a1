/*
 * Holds one author's uid, nickname and avatar plus several int state fields for the author lists,
 * as a plain bean whose accessors only read and write fields.
 */
package com.zalranor.detective.model.source.response;

/**
 * A play-book author as the author lists show it.
 */
public class AuthorDetailResponse {
    private String uid;
    private String nickname;
    private String avatar;
    /**
     * Unlike its snake_case neighbours, this field is named in camelCase, so any mapping by field
     * name expects followState. Its getter and setter follow the same spelling.
     */
    private int followState;
    private int vote_rank;
    /**
     * signed and is_approve are plain ints with no meaning enforced here, and unset they read 0.
     */
    private int signed;
    private int is_approve;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public int getFollowState() {
        return followState;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }

    public int getVote_rank() {
        return vote_rank;
    }

    public void setVote_rank(int vote_rank) {
        this.vote_rank = vote_rank;
    }

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public int getIs_approve() {
        return is_approve;
    }

    public void setIs_approve(int is_approve) {
        this.is_approve = is_approve;
    }
}
