/*
 * Pairs one room detail response with a list of broadcaster responses so both travel together as
 * one value. Nothing links the two fields; callers set each on its own, and either getter returns
 * null until its setter has run.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import java.util.List;

public class LiveRoomBean {
    private LiveRoomDetailResponse detailResponse;
    private List<BroadcastersResponse> broadcastersResponses;

    public LiveRoomDetailResponse getDetailResponse() {
        return detailResponse;
    }

    public void setDetailResponse(LiveRoomDetailResponse detailResponse) {
        this.detailResponse = detailResponse;
    }

    public List<BroadcastersResponse> getBroadcastersResponses() {
        return broadcastersResponses;
    }

    public void setBroadcastersResponses(List<BroadcastersResponse> broadcastersResponses) {
        this.broadcastersResponses = broadcastersResponses;
    }
}
