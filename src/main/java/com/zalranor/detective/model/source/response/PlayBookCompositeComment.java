/*
 * Holds a play book's overall rating: the mark, how many people rated it, and the ratings for
 * difficulty, reasoning, story and amusement.
 */
package com.zalranor.detective.model.source.response;

/**
 * The composite rating of a play book: mark, how many rated it, and the rating of each aspect.
 */
public class PlayBookCompositeComment {
    /**
     * The mark and the four aspect ratings are Strings. They keep whatever text arrives and must
     * be parsed before any arithmetic.
     */
    private String mark;
    /**
     * Reads 0 when unset, the same as a book with no ratings.
     */
    private int count;
    private String difficulty;
    private String reasoning;
    private String story;
    private String amusement;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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
