/*
 * Holds one comment's text together with several int scores and ids, as plain fields with no
 * checks on ranges.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of writing or editing a play-book comment, with the score of each aspect.
 */
public class UpdateCommentBean {
    /**
     * id is an int, while room_id and note_id are Strings, so the three ids cannot be swapped for
     * one another and each is set with its own type.
     */
    private int id;
    private String room_id;
    /**
     * mark and the aspect scores after it are primitive ints; an unset score is 0, which a
     * receiver cannot tell apart from a real score of 0.
     */
    private int mark;
    private String comment;
    private int reasoning;
    private int story;
    private int amusement;
    private int difficulty;
    /**
     * spoiler is an int, not a boolean, so its values are whatever the caller sets; nothing in
     * this class limits them.
     */
    private int spoiler;
    /**
     * news_visible_range is also an int that defaults to 0, and this class enforces no range on
     * it.
     */
    private int news_visible_range;
    private String note_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public int getNews_visible_range() {
        return news_visible_range;
    }

    public void setNews_visible_range(int news_visible_range) {
        this.news_visible_range = news_visible_range;
    }

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }
}
