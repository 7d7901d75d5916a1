/*
 * Forwards fan-club listing, ranking, detail, member listing, exit and kick calls to a
 * FanClubRemoteDataSource, returning each Observable unchanged. The delegate is a private static
 * field that getInstance sets on every call. All methods therefore use the last source passed, and
 * getInstance must run before any of them. The exit bean type comes from a separate extension
 * package rather than the local bean package.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.FanClubApi;
import com.zalranor.detective.model.source.bean.FanClubKickBean;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.zalranor.detective.model.source.response.FanClubRankResponse;
import com.zalranor.detective.model.source.response.FansRankResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;

import io.reactivex.Observable;

public class FanClubRemoteSource implements FanClubApi {
    /**
     * Private but static, so one delegate is shared by every instance; only getInstance assigns
     * it.
     */
    private static FanClubRemoteDataSource api;
    private static FanClubRemoteSource instance;

    /**
     * Creation is checked twice, once before and once inside the class lock, so only one instance
     * is built. The delegate assignment sits after the lock and runs on every call.
     */
    public static FanClubRemoteSource getInstance(FanClubRemoteDataSource fanClubRemoteDataSource) {
        if (instance == null) {
            synchronized (FanClubRemoteSource.class) {
                if (instance == null) {
                    instance = new FanClubRemoteSource();
                }
            }
        }
        FanClubRemoteSource.api = fanClubRemoteDataSource;
        return instance;
    }

    @Override
    public Observable<FanClubListResponse> getFanClubList() {
        return api.getFanClubList();
    }

    @Override
    public Observable<FanClubRankResponse> getFanClubRank() {
        return api.getFanClubRank();
    }

    @Override
    public Observable<FanClubDetailResponse> getFanClubDetail(String id) {
        return api.getFanClubDetail(id);
    }

    @Override
    public Observable<BaseResponse> exitFanClub(FanClubExitBean fanClubExitBean) {
        return api.exitFanClub(fanClubExitBean);
    }

    /**
     * sort is forwarded as given, and all five arguments keep their order; nothing here checks
     * ranges.
     */
    @Override
    public Observable<MemberResponse> getFanClubMembers(String id, int cate, int page, int limit, String sort) {
        return api.getFanClubMembers(id, cate, page, limit, sort);
    }

    @Override
    public Observable<FansRankResponse> getFansRank() {
        return api.getFansRank();
    }

    @Override
    public Observable<BaseResponse> kickFanClubMember(FanClubKickBean fanClubKickBean) {
        // The kick bean is forwarded as is; no membership or role check happens here.
        return api.kickFanClubMember(fanClubKickBean);
    }
}
