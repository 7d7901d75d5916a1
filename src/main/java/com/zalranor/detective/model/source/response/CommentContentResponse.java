/*
 * Holds the user's own comment on a play book so it can be loaded back for editing: its id, text,
 * an overall mark, four sub-ratings, a spoiler flag and a sync flag. All are plain fields read and
 * written through accessors with no range checks.
 */
package com.zalranor.detective.model.source.response;

/**
 * The user's own comment on a play book, to edit it.
 */
public class CommentContentResponse {
    private int id;
    private String comment;
    /**
     * mark and the four sub-ratings are ints with no range enforced here. Any value set is kept as
     * it is, and an unset value reads 0.
     */
    private int mark;
    private int reasoning;
    private int story;
    private int amusement;
    private int difficulty;
    /**
     * spoiler and is_sync_news are int flags, not booleans, and unset they read 0.
     */
    private int spoiler;
    private int is_sync_news;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getReasoning() {
        return reasoning;
    }

    public void setReasoning(int reasoning) {
        this.reasoning = reasoning;
    }

    public int getStory() {
        return story;
    }

    public void setStory(int story) {
        this.story = story;
    }

    public int getAmusement() {
        return amusement;
    }

    public void setAmusement(int amusement) {
        this.amusement = amusement;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getSpoiler() {
        return spoiler;
    }

    public void setSpoiler(int spoiler) {
        this.spoiler = spoiler;
    }

    public int getIs_sync_news() {
        return is_sync_news;
    }

    public void setIs_sync_news(int is_sync_news) {
        this.is_sync_news = is_sync_news;
    }
}
