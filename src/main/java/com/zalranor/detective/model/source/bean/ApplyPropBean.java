/*
 * Carries a count and a user_prop_id string. The count starts at 1 under both constructors, and
 * the no-argument constructor leaves the id null.
 */
package com.zalranor.detective.model.source.bean;

public class ApplyPropBean {

    /**
     * cnt : 1
     */

    private int cnt = 1;
    private String user_prop_id;

    public ApplyPropBean() {
    }

    /**
     * Sets only the id and leaves cnt at its default of 1.
     */
    public ApplyPropBean(String user_prop_id) {
        this.user_prop_id = user_prop_id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getUser_prop_id() {
        return user_prop_id;
    }

    public void setUser_prop_id(String user_prop_id) {
        this.user_prop_id = user_prop_id;
    }
}
