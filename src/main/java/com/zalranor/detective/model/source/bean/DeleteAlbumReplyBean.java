/*
 * Holds one int reply_id, which is 0 until setReply_id stores a value; no constructor takes it.
 */
package com.zalranor.detective.model.source.bean;

public class DeleteAlbumReplyBean {

    /**
     * reply_id : int
     */

    private int reply_id;

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }
}
