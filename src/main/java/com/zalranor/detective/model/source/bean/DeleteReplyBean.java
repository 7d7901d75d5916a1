/*
 * Holds one int reply_id. The only constructor requires it, and setReply_id can replace it later.
 */
package com.zalranor.detective.model.source.bean;

public class DeleteReplyBean {
    private int reply_id;

    public DeleteReplyBean(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }
}
