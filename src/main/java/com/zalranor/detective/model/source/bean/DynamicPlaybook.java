/*
 * Describes a play book as a post shows it, together with the role the user played; every member
 * is a field with a plain getter and setter.
 */
package com.zalranor.detective.model.source.bean;

/**
 * The play book a post is about and the role the user played.
 */
public class DynamicPlaybook {
    private String name;
    private String image;
    /**
     * Mark and level are strings, not numbers, so they are kept as given rather than computed.
     */
    private String mark;
    private String level;
    /**
     * The only numeric field; it reads 0 when unset, which a reader can't tell apart from a real
     * zero.
     */
    private int max_player;
    private String role_name;
    /**
     * Style and time are kept as text labels.
     */
    private String type_style;
    private String type_time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getMax_player() {
        return max_player;
    }

    public void setMax_player(int max_player) {
        this.max_player = max_player;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getType_style() {
        return type_style;
    }

    public void setType_style(String type_style) {
        this.type_style = type_style;
    }

    public String getType_time() {
        return type_time;
    }

    public void setType_time(String type_time) {
        this.type_time = type_time;
    }
}
