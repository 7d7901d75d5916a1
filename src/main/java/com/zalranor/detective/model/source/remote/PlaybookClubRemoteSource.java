/*
 * Forwards club requests (club detail, a paged member list, and leaving a club) to a ClubApi
 * service built once in the constructor. Each Observable is returned as is, without subscribing,
 * so callers choose threads and handle errors.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.ClubApi;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

import io.reactivex.Observable;

public class PlaybookClubRemoteSource implements ClubApi {
    /**
     * Assigned once in the constructor and only read afterwards. Every method below hands its
     * arguments to it unchanged and returns its result.
     */
    private ClubApi clubApi;

    public PlaybookClubRemoteSource() {
        clubApi = RetrofitClient.createService(ClubApi.class);
    }

    @Override
    public Observable<PlaybookClubDetailResponse> getClubDetail(String clubId) {
        return clubApi.getClubDetail(clubId);
    }

    @Override
    public Observable<MemberResponse> getClubMembers(String clubId, int cate, int page, int limit) {
        // cate, page and limit are forwarded unchanged.
        return clubApi.getClubMembers(clubId, cate, page, limit);
    }

    @Override
    public Observable<BaseResponse> exitClub(PlaybookClubExitBean bean) {
        return clubApi.exitClub(bean);
    }
}
