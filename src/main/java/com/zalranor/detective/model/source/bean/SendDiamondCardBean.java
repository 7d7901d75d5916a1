package com.zalranor.detective.model.source.bean;

/**
 * Body of giving a diamond card to a friend.
 */
public class SendDiamondCardBean {
    private String uid;
    private String ticket;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
