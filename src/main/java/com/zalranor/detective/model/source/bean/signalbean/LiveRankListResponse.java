/*
 * Carries a list of rank item responses; the list is whatever the caller set, and it stays null
 * until setRanks is called.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.LiveRankItemResponse;

import java.util.List;

/**
 * 直播间排行榜
 */

public class LiveRankListResponse {

    private List<LiveRankItemResponse> ranks;

    public List<LiveRankItemResponse> getRanks() {
        return ranks;
    }

    public void setRanks(List<LiveRankItemResponse> ranks) {
        this.ranks = ranks;
    }
}
