/*
 * Describes one voting question for display: text headings, the role's avatar as a decoded Bitmap,
 * an int mode, a ContentType from DetectiveProto and the list of players to choose from. It holds
 * data only, and the nested PlayerInfo gives each choice an id, a name and an avatar String.
 */
package com.zalranor.detective.model.source.bean;

import android.graphics.Bitmap;

import com.zalranor.detective.DetectiveProto;

import java.util.List;

/**
 * One vote of the real-killer question: its heading, the role asked about and the players to choose from.
 */
public class VoteOptionBean {
    private String header;
    private String roleTitle;
    /**
     * roleAvatar holds a Bitmap object, not a URL, so the image is already decoded in memory,
     * while each PlayerInfo avatar is a String.
     */
    private Bitmap roleAvatar;
    private String voteOptionTitle;
    /**
     * voteMode is a plain int with no values defined here and defaults to 0 when unset.
     */
    private int voteMode;
    /**
     * voteStyle takes the ContentType enum from DetectiveProto, so its possible values come from
     * there; it is null until set.
     */
    private DetectiveProto.ContentType voteStyle;
    /**
     * setPlayerInfos stores the given list itself, so later changes to that list show here as
     * well.
     */
    private List<PlayerInfo> playerInfos;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getRoleTitle() {
        return roleTitle;
    }

    public void setRoleTitle(String roleTitle) {
        this.roleTitle = roleTitle;
    }

    public Bitmap getRoleAvatar() {
        return roleAvatar;
    }

    public void setRoleAvatar(Bitmap roleAvatar) {
        this.roleAvatar = roleAvatar;
    }

    public String getVoteOptionTitle() {
        return voteOptionTitle;
    }

    public void setVoteOptionTitle(String voteOptionTitle) {
        this.voteOptionTitle = voteOptionTitle;
    }

    public int getVoteMode() {
        return voteMode;
    }

    public void setVoteMode(int voteMode) {
        this.voteMode = voteMode;
    }

    public DetectiveProto.ContentType getVoteStyle() {
        return voteStyle;
    }

    public void setVoteStyle(DetectiveProto.ContentType voteStyle) {
        this.voteStyle = voteStyle;
    }

    public List<PlayerInfo> getPlayerInfos() {
        return playerInfos;
    }

    public void setPlayerInfos(List<PlayerInfo> playerInfos) {
        this.playerInfos = playerInfos;
    }

    /**
     * A player one may vote for.
     */
    public static class PlayerInfo {
        /**
         * playerId, playerName and playerAvatar are all Strings that stay null until set, with no
         * check on any of them.
         */
        private String playerId;
        private String playerName;
        private String playerAvatar;

        public String getPlayerId() {
            return playerId;
        }

        public void setPlayerId(String playerId) {
            this.playerId = playerId;
        }

        public String getPlayerName() {
            return playerName;
        }

        public void setPlayerName(String playerName) {
            this.playerName = playerName;
        }

        public String getPlayerAvatar() {
            return playerAvatar;
        }

        public void setPlayerAvatar(String playerAvatar) {
            this.playerAvatar = playerAvatar;
        }
    }
}
