package com.zalranor.detective.model.source.api;

import com.zalranor.detective.model.source.bean.ClubApplyBean;
import com.zalranor.detective.model.source.bean.ClubApplyManageBean;
import com.zalranor.detective.model.source.bean.ClubDissolveBean;
import com.zalranor.detective.model.source.bean.ClubDonationBean;
import com.zalranor.detective.model.source.bean.ClubExitBean;
import com.zalranor.detective.model.source.bean.ClubGroupManageBean;
import com.zalranor.detective.model.source.bean.ClubInviteBean;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.ClubStorePropbean;
import com.zalranor.detective.model.source.bean.CreateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubNameBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubDonationRes;
import com.zalranor.detective.model.source.response.ClubListResponse;
import com.zalranor.detective.model.source.response.ClubLogRes;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.model.source.response.ClubPropResponse;
import com.zalranor.detective.model.source.response.ClubRankResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;
import com.zalranor.detective.model.source.response.ClubTaskInfoRes;
import com.zalranor.detective.model.source.response.CreateClubResponse;
import com.zalranor.detective.model.source.response.GameRoomRes;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 俱乐部相关接口
 */
public interface ClubApi2 {

    /**
     * 获取指定俱乐部信息
     */
    @GET("/club/detail")
    Observable<ClubDetailResponse> getClubDetail(@QueryMap HashMap<String, String> params);

    /**
     * 获取推荐俱乐部
     */
    @GET("/clubs/top")
    Observable<ClubListResponse> getTopClubs(@Query("page") int page, @Query("limit") int limit);

    /**
     * 获取最近俱乐部
     */
    @GET("/clubs/recent")
    Observable<ClubListResponse> getRecentClubs(@Query("sort") String sort, @Query("page") int page, @Query("limit") int limit);

    /**
     * 获取配置
     */
    @GET("/club/config")
    Observable<ClubConfigResponse> getClubConfig();

    /**
     * 用户签到 俱乐部
     */
    @POST("/club/sign")
    Observable<BaseResponse> signClub();

    /**
     * 获取全部俱乐部
     */
    @GET("/club/list")
    Observable<ClubListResponse> getClubList(@Query("sort") String sort, @Query("limit") int limit);

    /**
     * 获取俱乐部道具商店商品
     */
    @GET("/club/product/list")
    Observable<ClubPropResponse> getClubProductList(@Query("page") int page, @Query("limit") int limit);

    /**
     * 用户兑换俱乐部道具
     */
    @POST("/user/club/ex/product")
    Observable<BaseResponse> exchangeClubProp(@Body ClubStorePropbean storeBean);

    /**
     * 拉取建造的商品信息
     */
    @GET("/club/build/{id}/product")
    Observable<ClubPropResponse> getClubBuildProducts(@Path("id") String clubId);

    /**
     * 建造商品
     */
    @POST("/club/build/product/{id}")
    Observable<BaseResponse> buildClubProduct(@Path("id") String productId);


    /**
     * 创建俱乐部
     */
    @POST("/club/create")
    Observable<CreateClubResponse> createClub(@Body CreateClubBean clubBean);

    /**
     * 更新俱乐部
     */
    @POST("/club/update")
    Observable<BaseResponse> updateClub(@Body UpdateClubBean clubBean);

    /**
     * Uses the same /club/update path as updateClub but takes a narrower body, so the server
     * receives only the fields in UpdateClubNameBean. A rename alone goes through here, and fields
     * that UpdateClubBean would carry are not sent. Changing the path or the body type of either
     * method alters what the other shares, so the two must be kept in step with the server's
     * handling of /club/update. Like the other calls in this interface, it returns an Observable wrapper
     * and sends nothing until that wrapper is used. Callers should expect a BaseResponse only,
     * with no updated club data, and must refresh details through getClubDetail if they need the
     * new state shown.
     */
    @POST("/club/update")
    Observable<BaseResponse> updateClubName(@Body UpdateClubNameBean clubBean);

    /**
     * 俱乐部排行榜
     */
    @GET("/club/rank")
    Observable<ClubRankResponse> getClubRank(@Query("cate") int cate);

    /**
     * 俱乐部申请
     */
    @POST("/club/status/apply")
    Observable<BaseResponse> applyClub(@Body ClubApplyBean clubBean);

    /**
     * 俱乐部审核申请
     */
    @POST("/club/apply/manage")
    Observable<BaseResponse> manageClubApply(@Body ClubApplyManageBean clubBean);

    /**
     * 解散俱乐部申请
     */
    @POST("/club/status/dissolved")
    Observable<BaseResponse> dissolveClub(@Body ClubDissolveBean dissolveBean);

    /**
     * 筹资捐赠
     */
    @POST("/club/capital/donation")
    Observable<BaseResponse> donateToClub(@Body ClubDonationBean donationBean);

    /**
     * 俱乐部成员退出申请
     */
    @POST("/club/status/exit")
    Observable<BaseResponse> exitClub(@Body ClubExitBean exitBean);

    /**
     * 俱乐部成员群管理
     */
    @POST("/club/group/manage")
    Observable<BaseResponse> manageClubGroup(@Body ClubGroupManageBean clubGroupManageBean);


    /**
     * 邀请加入俱乐部
     */
    @POST("/club/invite/msg")
    Observable<BaseResponse> inviteToClub(@Body ClubInviteBean inviteBean);


    /**
     * 分享房间
     */
    @POST("/club/share/room")
    Observable<BaseResponse> shareClubRoom(@Body ClubShareBean shareBean);

    /**
     * 拉取俱乐部用户列表
     */
    @GET("/club/members/list")
    Observable<ClubMembersResponse> getClubMembers(@Query("club_id") String clubId,
                                            @Query("page") int page,
                                            @Query("limit") int limit);

    /**
     * 获取俱乐部任务
     */
    @GET("/club/tasks")
    Observable<ClubTaskInfoRes> getClubTasks();

    /**
     * 获取俱乐部用户行为记录列表
     */
    @GET("/club/behavior/log")
    Observable<ClubLogRes> getClubBehaviorLog(@Query("page") int page,
                                       @Query("limit") int limit);

    /**
     * 建筑升级
     */
    @POST("/club/build/{id}/upgrade")
    Observable<BaseResponse> upgradeClubBuilding(@Path("id") String buildingId);

    /**
     * 获取俱乐部游戏列表
     */
    @GET("/club/games")
    Observable<GameRoomRes> getClubGames(@Query("club_id") String clubId,
                                  @Query("page") int page,
                                  @Query("limit") int limit);

    /**
     * 捐赠记录
     */
    @GET("/club/capital/donation")
    Observable<ClubDonationRes> getClubDonationRecords();

    /**
     * 获取审核列表
     */
    @GET("/club/review/list")
    Observable<ClubReviewResponse> getClubReviews(@Query("club_id") String clubId,
                                           @Query("page") int page,
                                           @Query("limit") int limit);

    /**
     * 获取会员信息详情
     */
    @GET("/club/member/detail")
    Observable<ClubMemberDetailRes> getClubMemberDetail();
}
