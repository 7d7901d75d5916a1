/*
 * Pairs a playbook_id with a comment_id. The no-argument constructor leaves both null until the
 * setters fill them, while the two-argument constructor sets both at once without checks.
 */
package com.zalranor.detective.model.source.bean;

public class CommentDownBean {
    private String playbook_id;

    public String getPlaybook_id() {
        return playbook_id;
    }

    public void setPlaybook_id(String playbook_id) {
        this.playbook_id = playbook_id;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    private String comment_id;

    public CommentDownBean() {
    }

    public CommentDownBean(String playbook_id, String comment_id) {
        this.playbook_id = playbook_id;
        this.comment_id = comment_id;
    }
}
