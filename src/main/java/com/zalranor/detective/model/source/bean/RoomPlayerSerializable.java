/*
 * Carries one room player's identity and display fields between screens by Java serialization.
 * Every field is a String that stays null until its setter is called, and there is no logic beyond
 * getters and setters.
 */
package com.zalranor.detective.model.source.bean;

import java.io.Serializable;

/**
 * A player of a room as handed to the report screen.
 */
public class RoomPlayerSerializable implements Serializable {
    /**
     * roomId and roomName describe the room, and the fields after them describe the player; the
     * class keeps the two groups side by side without checking that they belong together.
     */
    private String roomId;
    private String roomName;
    private String playerId;
    private String playerNickName;
    private String playerAvatar;
    /**
     * playerCharm and playerLevel are Strings rather than numbers, so any arithmetic or comparison
     * on them needs parsing first, and a null or non-numeric value has to be handled at that
     * point.
     */
    private String playerCharm;
    private String playerLevel;
    /**
     * roleName is stored and returned exactly as set; like every other field here it defaults to
     * null.
     */
    private String roleName;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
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

    public String getPlayerCharm() {
        return playerCharm;
    }

    public void setPlayerCharm(String playerCharm) {
        this.playerCharm = playerCharm;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
