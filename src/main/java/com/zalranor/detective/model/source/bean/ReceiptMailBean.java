package com.zalranor.detective.model.source.bean;

/**
 * Body of taking the rewards of a mail.
 */
public class ReceiptMailBean {
    private String msg_id;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
