/*
 * Wraps one game_id string, which stays null until setGame_id is called.
 */
package com.zalranor.detective.model.source.bean;

public class RoomSearchBean {

    private String game_id;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
}
