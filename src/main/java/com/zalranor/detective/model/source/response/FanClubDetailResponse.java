/*
 * Holds one fan club as flat fields read and written through accessors, with no derived values.
 * The club id is an int, while uid and author_id are strings. male and female are separate counts
 * that read 0 until set, so any total or share is left to the caller. For example, 12 and 30 are
 * stored as given, and nothing here yields 42.
 */
package com.zalranor.detective.model.source.response;

/**
 * An author's fan club: its name, image, author and members by gender.
 */
public class FanClubDetailResponse {
    private int id;
    private String uid;
    private String author_id;
    private String name;
    private String image;
    private int vote_rank;
    private int male;
    private int female;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getVote_rank() {
        return vote_rank;
    }

    public void setVote_rank(int vote_rank) {
        this.vote_rank = vote_rank;
    }

    public int getMale() {
        return male;
    }

    public void setMale(int male) {
        this.male = male;
    }

    public int getFemale() {
        return female;
    }

    public void setFemale(int female) {
        this.female = female;
    }
}
