/*
 * Holds four strings: phase, playbook id, playbook name and role name, each null until its setter
 * runs. Because it is Serializable, Java serialization can write it whole, storing all four
 * fields.
 */
package com.zalranor.detective.model.source.bean;

import java.io.Serializable;

/**
 * 传递游戏页面反馈信息
 */
public class GameFeedBackBean implements Serializable {
    private String phase;
    private String playBookId;
    private String playBookName;
    private String roleName;

    public String getPlayBookId() {
        return playBookId;
    }

    public void setPlayBookId(String playBookId) {
        this.playBookId = playBookId;
    }

    public String getPlayBookName() {
        return playBookName;
    }

    public void setPlayBookName(String playBookName) {
        this.playBookName = playBookName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }
}
