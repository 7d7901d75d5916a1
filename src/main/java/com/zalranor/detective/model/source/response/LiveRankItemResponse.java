/*
 * Pairs a user with a total cost, both plain get/set values.
 */
package com.zalranor.detective.model.source.response;

public class LiveRankItemResponse {
    /**
     * Long, so totals beyond the int range fit.
     */
    private long total_cost;
    private LiveUserResponse user;

    public long getTotal_cost() {
        return total_cost;
    }

    public void setTotal_cost(long total_cost) {
        this.total_cost = total_cost;
    }

    public LiveUserResponse getUser() {
        return user;
    }

    public void setUser(LiveUserResponse user) {
        this.user = user;
    }
}
