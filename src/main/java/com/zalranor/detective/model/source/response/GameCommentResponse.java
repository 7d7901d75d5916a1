/*
 * Holds the user's comment text, an overall mark, four per-aspect int scores, two int fields and
 * the list of reasons offered. Each Reason pairs a name with an int value, and nothing here looks
 * one up from the other. All parts are plain holders set and read through accessors.
 */
package com.zalranor.detective.model.source.response;

import java.util.List;

/**
 * The user's comment on a play book and the reasons one may give for not liking a game.
 */
public class GameCommentResponse {
    private String comment;
    /**
     * mark and the four aspect scores are plain ints with no range check here, so whoever sets
     * them must keep any bounds.
     */
    private int mark;
    private int reasoning;
    private int story;
    private int amusement;
    private int difficulty;
    /**
     * spoiler and is_sync_news are ints, not booleans, and this class gives their values no
     * meaning.
     */
    private int spoiler;
    private int is_sync_news;
    private List<Reason> reasons;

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

    public List<Reason> getReasons() {
        return reasons;
    }

    public void setReasons(List<Reason> reasons) {
        this.reasons = reasons;
    }

    /**
     * One reason to choose.
     */
    public static class Reason {
        /**
         * The name to show is kept apart from value, and a list can hold two reasons with the same
         * name or value without any check.
         */
        private String name;
        private int value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
