package com.zalranor.detective.model.source.bean;

/**
 * Body of taking a play book given by a friend.
 */
public class ReceivePlayBookBean {
    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
