package com.zalranor.detective.model.source.response;

/**
 * The answer to asking for an SMS code: the ticket to log in with and how long the code is.
 */
public class UserMsgResultResponse {
    private String ticket;
    private int sms_length;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getSms_length() {
        return sms_length;
    }

    public void setSms_length(int sms_length) {
        this.sms_length = sms_length;
    }
}
