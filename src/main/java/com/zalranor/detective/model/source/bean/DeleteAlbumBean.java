/*
 * Holds one int pic_id, which defaults to 0 until setPic_id assigns it.
 */
package com.zalranor.detective.model.source.bean;

public class DeleteAlbumBean {

    /**
     * pic_id : int
     */

    private int pic_id;

    public int getPic_id() {
        return pic_id;
    }

    public void setPic_id(int pic_id) {
        this.pic_id = pic_id;
    }
}
