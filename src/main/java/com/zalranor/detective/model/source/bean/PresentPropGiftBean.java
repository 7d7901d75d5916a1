/*
 * Bundles the five values for a prop gift into one object that is built with all of them at once,
 * since the only constructor takes every field. The setters can still change any field afterwards.
 */
package com.zalranor.detective.model.source.bean;

public class PresentPropGiftBean {

    private String uid;//被赠送用户UID
    private String prop_id;//道具ID
    private int count;//数量
    private String room_id;//直播房间
    private int use_bag;

    /**
     * Stores the arguments without checks, so a zero or negative count, or null ids, pass straight
     * through.
     */
    public PresentPropGiftBean(String uid, String prop_id, int count, String room_id, int use_bag) {
        this.uid = uid;
        this.prop_id = prop_id;
        this.count = count;
        this.room_id = room_id;
        this.use_bag = use_bag;
    }

    public int getUse_bag() {
        return use_bag;
    }

    public void setUse_bag(int use_bag) {
        this.use_bag = use_bag;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getProp_id() {
        return prop_id;
    }

    public void setProp_id(String prop_id) {
        this.prop_id = prop_id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
