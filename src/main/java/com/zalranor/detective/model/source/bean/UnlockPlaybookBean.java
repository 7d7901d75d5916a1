/*
 * Plain holder for a single playbook id, read and written only through its getter and setter.
 */
package com.zalranor.detective.model.source.bean;

public class UnlockPlaybookBean {
    //解锁剧本id
    private String playbookId;

    public String getPlaybookId() {
        return playbookId;
    }

    public void setPlaybookId(String playbookId) {
        this.playbookId = playbookId;
    }
}
