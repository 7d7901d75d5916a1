/*
 * Holds one comment on a play book as plain fields, each read and written through a matching
 * getter and setter with no checks or conversion. Text fields start as null and int fields as 0
 * until set, so a reader cannot tell an unset count from a real zero. Only hasFollow starts with a
 * value, false.
 */
package com.zalranor.detective.model.source.response;

/**
 * One comment on a play book, with its author and whether the user follows the author.
 */
public class PlaybookComment {
    private String id;
    private String uid;
    private String nickname;
    private String avatar;
    private String comment;
    /**
     * like and like_cnt are separate ints, and nothing here links them; setting one leaves the
     * other unchanged.
     */
    private int like;
    private int like_cnt;
    /**
     * A boxed Boolean that starts at false, so a fresh object reads false. setHasFollow(null)
     * stores null, and a caller that unboxes getHasFollow() to a boolean then throws
     * NullPointerException.
     */
    private Boolean hasFollow = false;
    private int high_quality_status;
    /**
     * difficulty, reasoning, story and amusement are kept as String, not numbers. They are null
     * until set, and nothing here parses them, so any arithmetic on them needs conversion first.
     */
    private String difficulty;
    private String reasoning;
    private String story;
    private String amusement;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getLike_cnt() {
        return like_cnt;
    }

    public void setLike_cnt(int like_cnt) {
        this.like_cnt = like_cnt;
    }

    public Boolean getHasFollow() {
        return hasFollow;
    }

    public void setHasFollow(Boolean hasFollow) {
        this.hasFollow = hasFollow;
    }

    public int getHigh_quality_status() {
        return high_quality_status;
    }

    public void setHigh_quality_status(int high_quality_status) {
        this.high_quality_status = high_quality_status;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getReasoning() {
        return reasoning;
    }

    public void setReasoning(String reasoning) {
        this.reasoning = reasoning;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getAmusement() {
        return amusement;
    }

    public void setAmusement(String amusement) {
        this.amusement = amusement;
    }
}
