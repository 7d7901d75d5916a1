/*
 * Holds a room_id and a playbook_id as strings. They can be set only through their setters, since
 * no constructor takes them.
 */
package com.zalranor.detective.model.source.bean;

public class InviteMatchClubBean {

    /**
     * room_id : string
     * playbook_id : string
     */

    private String room_id;
    private String playbook_id;

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
