/*
 * Represents one entry in a game room list as a multi-type adapter entity, where itemType picks
 * the row layout. The bean holds an optional real player's info, a character config, presence and
 * mute flags, a room relation and an NPC id. The npcId decides identity: a non-empty id makes the
 * entry an NPC, and getVoicingId then returns that id in place of the player's uid.
 */
package com.zalranor.detective.model.source.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.model.source.response.GameRoomRelationItem;
import com.zalranor.detective.model.source.response.UserSettingResponse;

public class RoomPlayerBean implements MultiItemEntity {

    /**
     * Public and readable directly, so it can hold null. getInPlace turns null into an empty
     * string and stores it back.
     */
    public String inPlace;
    public int itemType;
    @Nullable
    private UserSettingResponse.PlayerInfo playerInfo;
    /**
     * Starts true, so a new entry counts as online until setOnline(false) is called; isMuted
     * starts false.
     */
    private boolean isOnline = true;
    private DetectiveProto.Config2 characterInfo;
    private boolean isMuted = false;

    @Nullable
    public GameRoomRelationItem getRoomRelation() {
        return roomRelation;
    }

    public void setRoomRelation(@Nullable GameRoomRelationItem roomRelation) {
        this.roomRelation = roomRelation;
    }

    @Nullable
    private GameRoomRelationItem roomRelation;
    private boolean isWaiting;
    /**
     * Defaults to the empty string, so entries are players unless an id is set. setNpcId(null)
     * also leaves isNPC false.
     */
    private String npcId = "";

    public boolean isWaiting() {
        return isWaiting;
    }

    public void setWaiting(boolean waiting) {
        isWaiting = waiting;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public String getInPlace() {
        if (inPlace == null) {
            inPlace = "";
        }
        return inPlace;
    }

    public void setInPlace(String inPlace) {
        this.inPlace = inPlace;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public DetectiveProto.Config2 getCharacterInfo() {
        return characterInfo;
    }

    public void setCharacterInfo(DetectiveProto.Config2 characterInfo) {
        this.characterInfo = characterInfo;
    }

    public void setType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Nullable
    public UserSettingResponse.PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(@Nullable UserSettingResponse.PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Returns an empty string when no playerInfo is attached, and otherwise the player's cos_frame
     * value as given.
     */
    public String getMask() {
        if (playerInfo == null) return "";
        return playerInfo.getCos_frame();
    }

    public String getNpcId() {
        return npcId;
    }

    public void setNpcId(String npcId) {
        this.npcId = npcId;
    }

    public boolean isNPC() {
        return !TextUtils.isEmpty(npcId);
    }

    /**
     * Checks for an NPC first, so an entry with both an npcId and playerInfo yields the npcId.
     * With neither, it yields an empty string.
     */
    public String getVoicingId() {
        if (isNPC()) {
            return npcId;
        }
        if (playerInfo == null) return "";
        return playerInfo.getUid();
    }
}
