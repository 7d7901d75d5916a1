/*
 * Carries three ints, cate, cosId and selected, all set together by the constructor. Each can also
 * be read and replaced through its own getter and setter.
 */
package com.zalranor.detective.model.event;

public class CosplayStateUpdateEvent {

    private int cate;
    private int cosId;
    private int selected;

    public CosplayStateUpdateEvent(int cate, int cosId, int selected) {
        this.cate = cate;
        this.cosId = cosId;
        this.selected = selected;
    }

    public int getCate() {
        return cate;
    }

    public void setCate(int cate) {
        this.cate = cate;
    }

    public int getCosId() {
        return cosId;
    }

    public void setCosId(int cosId) {
        this.cosId = cosId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
