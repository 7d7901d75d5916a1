/*
 * Holds what the real-killer question screen needs: a decoded image and a name for the killer, the
 * question text and a list of PlayerInfo choices. The accessors only store and return.
 */
package com.zalranor.detective.model.source.bean;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The real-killer question: the killer's image and name, the question and the players to choose from.
 */
public class RealKillerBean {
    /**
     * A Bitmap held directly, unlike the string avatars of the players, so this object keeps the
     * decoded image in memory.
     */
    private Bitmap realKillerAvatar;
    private String realKillerName;
    private String question;
    /**
     * Null until set; the setter keeps the caller's list rather than a copy.
     */
    private List<PlayerInfo> playerInfos;

    public Bitmap getRealKillerAvatar() {
        return realKillerAvatar;
    }

    public void setRealKillerAvatar(Bitmap realKillerAvatar) {
        this.realKillerAvatar = realKillerAvatar;
    }

    public String getRealKillerName() {
        return realKillerName;
    }

    public void setRealKillerName(String realKillerName) {
        this.realKillerName = realKillerName;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    public void setPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }

    /**
     * A player one may choose.
     */
    public static class PlayerInfo {
        /**
         * Each choice carries only an avatar string.
         */
        private String playerAvatar;

        public String getPlayerAvatar() {
            return playerAvatar;
        }

        public void setPlayerAvatar(String playerAvatar) {
            this.playerAvatar = playerAvatar;
        }
    }
}
