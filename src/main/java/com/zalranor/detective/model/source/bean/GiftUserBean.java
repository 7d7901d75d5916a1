/*
 * Holds a gift target's id and display fields (nickname, avatar, character name) through plain
 * accessors.
 */
package com.zalranor.detective.model.source.bean;

/**
 * The user a gift goes to, as the gift panel shows it; allMicTarget means everyone on the mics.
 */
public class GiftUserBean {
    private String uid;
    private String nickName;
    private String avatar;
    /**
     * A character name kept apart from the nickname, null until set.
     */
    private String characterName;
    /**
     * False by default, so a new object aims at a single user until setAllMicTarget(true) is
     * called.
     */
    private boolean allMicTarget;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public boolean isAllMicTarget() {
        return allMicTarget;
    }

    public void setAllMicTarget(boolean allMicTarget) {
        this.allMicTarget = allMicTarget;
    }
}
