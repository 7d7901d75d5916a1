/*
 * Holds one post's text, the id of its play book, two timestamps and a nested DynamicPlaybook with
 * that play book's details; the accessors only store and return fields.
 */
package com.zalranor.detective.model.source.bean;

/**
 * One post of a user's moments, with the play book it is about.
 */
public class DynamicInfoBean {
    private String content;
    private String playbook_id;
    /**
     * Both timestamps are kept as strings, so this class does no parsing or ordering of posts.
     */
    private String created_at;
    private String updated_at;
    /**
     * Null unless setPlaybook is called, so readers should check it before use.
     */
    private DynamicPlaybook playbook;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public DynamicPlaybook getPlaybook() {
        return playbook;
    }

    public void setPlaybook(DynamicPlaybook playbook) {
        this.playbook = playbook;
    }
}
