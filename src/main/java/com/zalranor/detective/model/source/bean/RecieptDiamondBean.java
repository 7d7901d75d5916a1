package com.zalranor.detective.model.source.bean;

/**
 * Body of taking a diamond card given by a friend.
 */
public class RecieptDiamondBean {
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
