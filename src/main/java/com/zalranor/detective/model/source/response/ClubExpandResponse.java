/*
 * Holds the server's quote for enlarging a club: up_num and cost as plain ints that stay 0 when
 * absent.
 */
package com.zalranor.detective.model.source.response;

/**
 * 社团扩容
 */
public class ClubExpandResponse {

    /**
     * up_num : 10
     * cost : 5
     */

    private int up_num;
    private int cost;

    public int getUp_num() {
        return up_num;
    }

    public void setUp_num(int up_num) {
        this.up_num = up_num;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
