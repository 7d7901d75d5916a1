/*
 * Carries the mode and name of a new live room, set and read through plain accessors.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of creating a live room.
 */
public class CreateLivingRoomBean {
    /**
     * Reads 0 if never set.
     */
    private int mode;
    private String name;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
