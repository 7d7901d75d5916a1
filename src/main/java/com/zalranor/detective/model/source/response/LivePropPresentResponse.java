/*
 * Holds an id, a remaining gift count and a remaining coin amount, each read and written through
 * plain accessors.
 */
package com.zalranor.detective.model.source.response;

public class LivePropPresentResponse {
    private int id;
    private int remain_gift_count;
    /**
     * Typed long, unlike the int fields, so coin amounts above Integer.MAX_VALUE fit.
     */
    private long remain_coin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRemain_gift_count() {
        return remain_gift_count;
    }

    public void setRemain_gift_count(int remain_gift_count) {
        this.remain_gift_count = remain_gift_count;
    }

    public long getRemain_coin() {
        return remain_coin;
    }

    public void setRemain_coin(long remain_coin) {
        this.remain_coin = remain_coin;
    }
}
