package com.zalranor.detective.model.source.response;

/**
 * Reply of giving a prop: the prop, how many are left and the user's remaining coins.
 */
public class PropPresentResponse {
    private int id;
    private int cnt;
    private long remain_coin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public long getRemain_coin() {
        return remain_coin;
    }

    public void setRemain_coin(long remain_coin) {
        this.remain_coin = remain_coin;
    }
}
