/*
 * Holds one player's note, id, nickname and avatar as strings, plus two int counters, councilScore
 * and experience. It implements Serializable, so Java serialization writes every field. The ints
 * default to 0 and the strings to null until set.
 */
package com.zalranor.detective.model.source.bean;

import java.io.Serializable;

public class CouncilSummaryBean implements Serializable {

    private String note;
    private String playerId;
    private String playerNickName;
    private String playerAvatar;
    /**
     * No setter bounds these values, so negative numbers are stored as given.
     */
    private int councilScore;
    private int experience;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerNickName() {
        return playerNickName;
    }

    public void setPlayerNickName(String playerNickName) {
        this.playerNickName = playerNickName;
    }

    public String getPlayerAvatar() {
        return playerAvatar;
    }

    public void setPlayerAvatar(String playerAvatar) {
        this.playerAvatar = playerAvatar;
    }

    public int getCouncilScore() {
        return councilScore;
    }

    public void setCouncilScore(int councilScore) {
        this.councilScore = councilScore;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }
}
