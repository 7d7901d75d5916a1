/*
 * Holds two int values, reply_id and cate; getContent and setContent read and write the cate
 * field.
 */
package com.zalranor.detective.model.source.bean;

public class ReportReplyBean {

    private int reply_id;
    private int cate;

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getContent() {
        return cate;
    }

    public void setContent(int cate) {
        this.cate = cate;
    }
}
