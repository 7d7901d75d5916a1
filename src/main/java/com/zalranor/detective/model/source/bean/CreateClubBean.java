/*
 * Gathers the fields of a new club through setters; each getter returns the value last set, and
 * nothing is checked or derived here.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

/**
 * Body of creating a club: name, notice, avatar, tags and how applications are reviewed.
 */
public class CreateClubBean {
    private String name;
    private String brief;
    private String image;
    /**
     * Tags are integer ids; the setter keeps the caller's list itself rather than a copy, so later
     * changes by the caller show through.
     */
    private List<Integer> tags;
    /**
     * An int that reads 0 when setReview is never called.
     */
    private int review;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }
}
