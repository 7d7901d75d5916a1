/*
 * Declares the HTTP calls the client makes for playbooks: browsing, filtering and detail, sale
 * packs and purchase, unlocking and receiving, sharing, in-room notes and photos, want marks,
 * author pages and comment statistics. Retrofit turns each annotation into part of the request:
 * @Query and @QueryMap become URL parameters, @Path fills a segment of the path, and @Body is
 * serialized as the request body. Every method returns an RxJava Observable that emits the parsed
 * response. The request runs when that Observable is subscribed, so the caller picks the threads
 * and handles errors at that point.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.CommentLikeBeam;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PlayBookShareBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteOpenBean;
import com.zalranor.detective.model.source.bean.PlaybookPhotoCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookPhotoDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookRecBean;
import com.zalranor.detective.model.source.bean.PlaybookShareTeamBean;
import com.zalranor.detective.model.source.bean.PlaybookUnlockBean;
import com.zalranor.detective.model.source.bean.PresenteMessageBean;
import com.zalranor.detective.model.source.bean.PropCodeBean;
import com.zalranor.detective.model.source.bean.ReceivePlayBookBean;
import com.zalranor.detective.model.source.bean.SharePlaybookClubBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;
import com.zalranor.detective.model.source.response.MyPlaybookRes;
import com.zalranor.detective.model.source.response.NewerPlaybookRes;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookShareResponse;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.model.source.response.PlaybookCouponsRes;
import com.zalranor.detective.model.source.response.PlaybookFanRes;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterTabResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteCreatRes;
import com.zalranor.detective.model.source.response.PlaybookNoteRes;
import com.zalranor.detective.model.source.response.PlaybookPhotoCreateRes;
import com.zalranor.detective.model.source.response.PlaybookPhotoRes;
import com.zalranor.detective.model.source.response.PlaybookRankRes;
import com.zalranor.detective.model.source.response.PlaybookRecRes;
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes;
import com.zalranor.detective.model.source.response.PlaybookUnlockResponse;
import com.zalranor.detective.model.source.response.PlaybookWantResponse;
import com.zalranor.detective.model.source.response.PlaybookWantUsersRes;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.model.source.response.PresenteMessageResponse;
import com.zalranor.detective.model.source.response.ReceivePlayBookResponse;
import com.zalranor.detective.model.source.response.SalePackDetailResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.model.source.response.UserGameCheckResponse;
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 剧本接口
 */
public interface PlaybookApi {

    @GET("/sale/pack")
    Observable<SalePackResponse> getSalePacks(@Query("playbook_id") String playbook_id,
                                       @Query("page") String page,
                                       @Query("limit") String limit,
                                       @Query("show_product") String show_product,
                                       @Query("cate") String cate
    );
    /**
     * The single id is added as an id query parameter after the path, and the response holds one
     * pack rather than a page of packs.
     */
    @GET("/sale/pack/detail?")
    Observable<SalePackDetailResponse> getSalePackDetail(@Query("id") String id);

    /**
     * 推荐剧本详情
     */
    @GET("/playbook/likely_recommend")
    Observable<PlaybookRecRes> getRecommendedPlaybooks(@Query("id") String id);

    // /playbook/guide
    @GET("/playbook/guide")
    Observable<GuidePlayBookResponse> getGuidePlaybook();

    /**
     * Shares its path with getPlaybookUnlockState: this POST with a body performs the unlock and
     * returns only a BaseResponse, so the new state has to be read back with the GET.
     */
    @POST("/playbook/unlock")
    Observable<BaseResponse> unlockPlaybook(@Body PlaybookUnlockBean bean);

    /**
     * GET form of the unlock path; the playbook is chosen by the playbook_id query, not by a body.
     */
    @GET("/playbook/unlock")
    Observable<PlaybookUnlockResponse> getPlaybookUnlockState(@Query("playbook_id") String playbookId);

    /**
     * Sent as a POST with its parameters in the body, even though it reads a message; the typed
     * response carries the share message text.
     */
    @POST("/playbook/share/msg")
    Observable<PresenteMessageResponse> getPresentMessage(@Body PresenteMessageBean bean);

    /**
     * Redeems the prop code given in the body; success or failure shows only in the BaseResponse
     * fields.
     */
    @POST("/prop/ex/code")
    Observable<BaseResponse> exchangePropCode(@Body PropCodeBean bean);

    /**
     * Unlike the share calls below, receiving a playbook returns a typed response instead of a
     * bare BaseResponse.
     */
    @POST("/playbook/receive")
    Observable<ReceivePlayBookResponse> receivePlaybook(@Body ReceivePlayBookBean bean);

    /**
     * The club, user and team share targets each use their own path and body type, and each
     * returns only a BaseResponse.
     */
    @POST("/playbook/share/to_club")
    Observable<BaseResponse> sharePlaybookToClub(@Body SharePlaybookClubBean bean);

    /**
     * The user target takes a PlaybookRecBean body rather than a bean named for sharing.
     */
    @POST("/playbook/share/to_user")
    Observable<BaseResponse> sharePlaybookToUser(@Body PlaybookRecBean bean);

    @POST("/playbook/share/to_team")
    Observable<BaseResponse> sharePlaybookToTeam(@Body PlaybookShareTeamBean bean);

    /**
     * Posts a UserSalepackBean to the user sale pack path; the result is a bare BaseResponse.
     */
    @POST("/user/sale/pack")
    Observable<BaseResponse> submitUserSalePack(@Body UserSalepackBean bean);


    /**
     * The id fills the {id} segment. Retrofit URL-encodes path values, so an id containing a slash
     * becomes %2F and adds no extra path level.
     */
    @GET("/playbook/{id}/detail")
    Observable<PlayBookDetailResponse> getPlaybookDetail(@Path("id") String id);

    /**
     * Paged with int page and limit; the playbook is chosen by the id query.
     */
    @GET("/playbook/want/users")
    Observable<PlaybookWantUsersRes> getPlaybookWantUsers(@Query("id") String id, @Query("page") int page, @Query("limit") int limit);

    /**
     * The map must not be null, as Retrofit rejects a null query map. When it is empty only alias,
     * page and limit are sent, and any extra filters go into the map.
     */
    @GET("/playbook/list")
    Observable<PlaybookFilterResponse> getPlaybookList(@Query("alias") String alias, @Query("page") int page, @Query("limit") int limit, @QueryMap HashMap<String, String> map);

    /**
     * 获取笔记列表
     */
    @GET("/game_room/note/list")
    Observable<PlaybookNoteRes> getNoteList(@Query("game_room_id") String game_room_id, @Query("uid") @Nullable String uid);

    /**
     * 新建笔记
     */
    @POST("/game_room/note/create")
    Observable<PlaybookNoteCreatRes> createNote(@Body PlaybookNoteCreateBean bean);

    /**
     * 编辑note
     */
    @POST("/game_room/note/edit")
    Observable<BaseResponse> editNote(@Body PlaybookNoteEditBean bean);

    /**
     * Opening a note is its own POST with its own bean, separate from editNote, and only a
     * BaseResponse comes back.
     */
    @POST("/game_room/note/open")
    Observable<BaseResponse> openNote(@Body PlaybookNoteOpenBean bean);

    /**
     * Deletion is a POST to a delete path, not an HTTP DELETE as removePlaybookWant uses.
     */
    @POST("/game_room/note/delete")
    Observable<BaseResponse> deleteNote(@Body PlaybookNoteDeleteBean bean);

    /**
     * 点赞评论
     */
    @POST("/comment/like")
    Observable<BaseResponse> likeComment(@Body CommentLikeBeam bean);

    /**
     * Lists photos for one game room only; unlike getNoteList, it has no uid filter.
     */
    @GET("/game_room/note/photo/list")
    Observable<PlaybookPhotoRes> getNotePhotos(@Query("game_room_id") String game_room_id);

    /**
     * Adds one photo described by the bean; the typed response carries what the server created.
     */
    @POST("/game_room/note/photo")
    Observable<PlaybookPhotoCreateRes> addNotePhoto(@Body PlaybookPhotoCreateBean bean);

    /**
     * 删除笔记照片
     */
    @POST("/game_room/note/photo/delete")
    Observable<BaseResponse> deleteNotePhoto(@Body PlaybookPhotoDeleteBean bean);

    /**
     * 获取剧本筛选项
     */
    @GET("/playbook/filter/nav")
    Observable<PlaybookFilterTabResponse> getPlaybookFilterTabs(@Query("withplay") int withplay);

    /**
     * 获取剧本筛选结果
     */
    @GET("/playbook/filter")
    Observable<PlaybookFilterResponse> filterPlaybooks(@QueryMap HashMap<String, String> params);

    /**
     * 搜索剧本
     */
    @GET("/playbook/filter")
    Observable<PlaybookFilterResponse> searchPlaybooks(@QueryMap HashMap<String, String> params);

    /**
     * 获取新用户免费好本列表
     */
    @GET("/playbook/free_new")
    Observable<NewerPlaybookRes> getFreeNewPlaybooks();

    /**
     * 领取新用户免费好本
     */
    @POST("/playbook/free_new")
    Observable<BaseResponse> claimFreeNewPlaybook();

    /**
     * 钻石购买剧本
     */
    @POST("/playbook/purchase")
    Observable<BaseResponse> purchasePlaybook(@Body PlayBookDiamondPurchaseBean bean);

    /**
     * 获取剧本可用优惠券
     */
    @GET("/playbook/coupons")
    Observable<PlaybookCouponsRes> getPlaybookCoupons(@Query("playbook_id") String playbookId, @Query("cate") int cate, @Query("order_type") int type);

    /**
     * Takes the same PlayBookDiamondPurchaseBean as purchasePlaybook, so one bean can be sent to
     * both paths. This call returns a PrepareBuyPlaybookresponse instead of a BaseResponse.
     */
    @POST("/playbook/prepare_purchase")
    Observable<PrepareBuyPlaybookresponse> preparePurchase(@Body PlayBookDiamondPurchaseBean bean);

    /**
     * 剧本分享
     */
    @POST("/playbook/share")
    Observable<PlayBookShareResponse> sharePlaybook(@Body PlayBookShareBean bean);

    /**
     * 获取作者信息
     */
    @GET("/playbook/author/info")
    Observable<AuthorDetailResponse> getAuthorInfo(@Query("author_id") String authorId);

    /**
     * 获取作者的所有剧本列表
     */
    @GET("/playbook/author")
    Observable<PlaybookAuthorResponse> getPlaybookAuthor(@Query("author_id") String authorId, @Query("page") String page, @Query("limit") String limit);

    /**
     * 获取最近玩过的剧本列表
     */
    @GET("/playbook/mine/played_earlier")
    Observable<MyPlaybookRes> getPlayedEarlierPlaybooks(@QueryMap HashMap<String, String> map);


    /**
     * Takes no arguments; unlike getMinePlaybookList, nothing here filters or pages the result.
     */
    @GET("/playbook/mine/overview")
    Observable<UserPlaybookOverviewRes> getMinePlaybookOverview();

    /**
     * 获取用户剧本列表
     */
    @GET("/playbook/mine/list")
    Observable<MyPlaybookRes> getMinePlaybookList(@QueryMap HashMap<String, String> map);

    /**
     * 检查用户游戏
     */
    @GET("/user/game/check")
    Observable<UserGameCheckResponse> checkUserGame(@Query("playbook_id") String playbookId);

    /**
     * 获取是否想玩
     */
    @GET("/playbook/want")
    Observable<PlaybookWantResponse> getPlaybookWantState(@Query("id") String id);

    /**
     * The id goes in the query even on a POST, so no body is sent. Together with the GET above and
     * the DELETE below, the same /playbook/want path reads, adds and removes the want mark.
     */
    @POST("/playbook/want")
    Observable<BaseResponse> addPlaybookWant(@Query("id") String id);

    /**
     * Mirror of addPlaybookWant: the DELETE verb with the same id query.
     */
    @DELETE("/playbook/want")
    Observable<BaseResponse> removePlaybookWant(@Query("id") String id);

    /**
     * 获取剧本热爱者列表
     */
    @GET("/playbook/fans/top_fans")
    Observable<PlaybookFanRes> getTopFans(@Query("playbook_id") String playbookId);

    /**
     * 获取剧本排名信息
     */
    @GET("/playbook/{id}/top_rank")
    Observable<PlaybookRankRes> getPlaybookTopRank(@Path("id") String playbookId);


    /**
     * 获取剧本星级分布
     */
    @GET("/playbook/comment/stars_distribution")
    Observable<PlaybookStartDistributionRes> getStarDistribution(@Query("id") String playbookId);

    /**
     * 获取剧本评价首页
     */
    @GET("/playbook/comment/homepage")
    Observable<PlaybookCommentResponse> getCommentHomepage(@Query("id") String playbookId);
}
