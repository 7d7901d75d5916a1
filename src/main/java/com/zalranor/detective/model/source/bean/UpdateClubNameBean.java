/*
 * Wraps a single name String, which stays null if it is never set.
 */
package com.zalranor.detective.model.source.bean;

/**
 * Body of renaming a club.
 */
public class UpdateClubNameBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
