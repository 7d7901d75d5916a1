/*
 * Wraps a single playbook_id string, which stays null until setPlaybook_id is called.
 */
package com.zalranor.detective.model.source.bean;

public class PlaybookMatchAddBean {

    private String playbook_id;

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }
}
