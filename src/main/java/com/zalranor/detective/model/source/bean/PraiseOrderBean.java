/*
 * Groups an int id with a playbook_id and an author_id. The id defaults to 0 and both strings to
 * null until they are set.
 */
package com.zalranor.detective.model.source.bean;

public class PraiseOrderBean {

    /**
     * An int, unlike the two string ids, so an unset value reads as 0 rather than null.
     */
    private int id;

    private String playbook_id;

    private String author_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }
}
