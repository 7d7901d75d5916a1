/*
 * Bundles a room detail response with an RTM token response so both can travel as one value; the
 * constructor fills both, and the setters can replace either later.
 */
package com.zalranor.detective.model.source.response;

public class LiveRoomInfoResponse {
    private LiveRoomDetailResponse detailResponse;
    private LiveRtmTokenRes rtmTokenRes;

    /**
     * The only constructor, so both parts are given at creation; either may still be null and is
     * stored as passed.
     */
    public LiveRoomInfoResponse(LiveRoomDetailResponse detailResponse, LiveRtmTokenRes rtmTokenRes) {
        this.detailResponse = detailResponse;
        this.rtmTokenRes = rtmTokenRes;
    }

    public LiveRoomDetailResponse getDetailResponse() {
        return detailResponse;
    }

    public void setDetailResponse(LiveRoomDetailResponse detailResponse) {
        this.detailResponse = detailResponse;
    }

    public LiveRtmTokenRes getRtmTokenRes() {
        return rtmTokenRes;
    }

    public void setRtmTokenRes(LiveRtmTokenRes rtmTokenRes) {
        this.rtmTokenRes = rtmTokenRes;
    }
}
