/*
 * Holds a group title, a string kept as firstOptionBg and a list of VoteOptionBean entries for one
 * vote result group. It only stores what callers set; nothing is computed, and each field stays
 * null until its setter runs.
 */
package com.zalranor.detective.model.source.bean;

import java.util.List;

public class VoteResultBean {

    private String groupTitle;
    private String firstOptionBg;
    private List<VoteOptionBean> voteOptionBeans;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getFirstOptionBg() {
        return firstOptionBg;
    }

    public void setFirstOptionBg(String firstOptionBg) {
        this.firstOptionBg = firstOptionBg;
    }

    public List<VoteOptionBean> getVoteOptionBeans() {
        return voteOptionBeans;
    }

    public void setVoteOptionBeans(List<VoteOptionBean> voteOptionBeans) {
        this.voteOptionBeans = voteOptionBeans;
    }
}
