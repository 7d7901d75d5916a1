/*
 * Forwards each fan-club call to a Retrofit proxy of FanClubApi and returns its Observable
 * untouched. The calls cover listing and ranking clubs, fetching detail and members, exiting, and
 * removing members. No validation, scheduling or error handling is added.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.FanClubApi;
import com.zalranor.detective.model.source.bean.FanClubKickBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.zalranor.detective.model.source.response.FanClubRankResponse;
import com.zalranor.detective.model.source.response.FansRankResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;

import io.reactivex.Observable;

public class FanClubRemoteDataSource implements FanClubApi {
    /**
     * Created once per instance during field initialization, and every method reads this single
     * proxy.
     */
    private FanClubApi api = RetrofitClient.createService(FanClubApi.class);

    @Override
    public Observable<FanClubListResponse> getFanClubList() {
        return api.getFanClubList();
    }

    @Override
    public Observable<FanClubRankResponse> getFanClubRank() {
        return api.getFanClubRank();
    }

    @Override
    public Observable<FanClubDetailResponse> getFanClubDetail(String uid) {
        // uid is forwarded as given, with no null or empty check in this class.
        return api.getFanClubDetail(uid);
    }

    @Override
    public Observable<BaseResponse> exitFanClub(FanClubExitBean fanClubExitBean) {
        // The exit bean type comes from an external UI-kit library package rather than this
        // module's bean package, so its fields are defined outside this codebase.
        return api.exitFanClub(fanClubExitBean);
    }

    /**
     * Five positional arguments are forwarded in the same order. page and pageSize are adjacent
     * ints, and clubId and sort are both Strings, so a reordering mistake at the call site
     * still compiles.
     */
    @Override
    public Observable<MemberResponse> getFanClubMembers(String clubId, int type, int page, int pageSize, String sort) {
        return api.getFanClubMembers(clubId, type, page, pageSize, sort);
    }

    @Override
    public Observable<FansRankResponse> getFansRank() {
        return api.getFansRank();
    }

    @Override
    public Observable<BaseResponse> kickFanClubMember(FanClubKickBean fanClubKickBean) {
        // Like exitFanClub, this only forwards the request bean, and no check on who may remove
        // members happens here.
        return api.kickFanClubMember(fanClubKickBean);
    }
}
