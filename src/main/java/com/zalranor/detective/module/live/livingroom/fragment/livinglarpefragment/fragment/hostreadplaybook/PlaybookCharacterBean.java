package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostreadplaybook;

/**
 * A play book character as the clue and reading dialogs list it: id, name and its player's avatar.
 */
public class PlaybookCharacterBean {
    private String id;
    private String name;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
