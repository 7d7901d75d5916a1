package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.FanClubKickBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.FanClubListResponse;
import com.zalranor.detective.model.source.response.FanClubRankResponse;
import com.zalranor.detective.model.source.response.FansRankResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 粉丝团相关
 */
public interface FanClubApi {
    /**
     * 获取粉丝列表
     */
    @GET("/fan/club/members")
    Observable<MemberResponse> getFanClubMembers(@Query("club_id") String clubId, @Query("cate") int cate, @Query("page") int page,
                                          @Query("limit") int limit, @Query("sort") String sort);

    /**
     * 踢出粉丝
     */
    @POST("/fan/club/kick")
    Observable<BaseResponse> kickFanClubMember(@Body FanClubKickBean fanClubKickBean);

    /**
     * 退出粉丝团
     */
    @HTTP(method = "DELETE", path = "/fan/club/exit", hasBody = true)
    Observable<BaseResponse> exitFanClub(@Body FanClubExitBean fanClubExitBean);

    /**
     * 获取粉丝团列表
     */
    @GET("/user/fan/club2")
    Observable<FanClubListResponse> getFanClubList();


    /**
     * 获取粉丝团详情
     */
    @GET("/fan/club/detail")
    Observable<FanClubDetailResponse> getFanClubDetail(@Query("id") String id);


    /**
     * 获取粉丝排行榜
     */
    @GET("/vote/rank")
    Observable<FansRankResponse> getFansRank();

    /**
     * 获取粉丝团排行
     */
    @GET("/fan/club/rank")
    Observable<FanClubRankResponse> getFanClubRank();


}
