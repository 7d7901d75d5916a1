/*
 * Carries only the new room's string identifier, with a plain getter and setter.
 */
package com.zalranor.detective.model.source.response;

/**
 * The live room just created.
 */
public class CreateLivingRoomResultResponse {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
