/*
 * Declares the live-room HTTP endpoints as a Retrofit service. Each method describes exactly one
 * request: the annotation gives the verb and path, @Path arguments fill the braced segments,
 * @Query arguments are appended to the URL, and @Body beans are serialized as the request body.
 * The decoded reply comes back through an RxJava Observable. The methods hold no shared state.
 * Related actions often share one URL and differ only by verb, such as the pending-broadcaster,
 * turtle soup tips, draw-guess extra, larp playbook and PK paths, so the verb annotation is what
 * tells two calls apart.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.CreateLivingRoomBean;
import com.zalranor.detective.model.source.bean.LiveAbuseRoomImgBean;
import com.zalranor.detective.model.source.bean.LiveCountdownBean;
import com.zalranor.detective.model.source.bean.LiveMuteBean;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.bean.UpdateModeBean;
import com.zalranor.detective.model.source.bean.UpdatePiaConfigbean;
import com.zalranor.detective.model.source.bean.UpdateRoomMuteBean;
import com.zalranor.detective.model.source.bean.WeddingStaffBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.CosProductResponse;
import com.zalranor.detective.model.source.response.CreateLivingRoomResultResponse;
import com.zalranor.detective.model.source.response.HostEffectItemResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveActivityItem;
import com.zalranor.detective.model.source.response.LiveBlackItemResponse;
import com.zalranor.detective.model.source.response.LiveDrawStatusResponse;
import com.zalranor.detective.model.source.response.LiveDrawWordsResponse;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.model.source.response.LiveEmotionMsgResponse;
import com.zalranor.detective.model.source.response.LiveExistResponse;
import com.zalranor.detective.model.source.response.LiveFreeGiftCountDownRes;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRandomRoomNameRes;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomFavoriteResponse;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;
import com.zalranor.detective.model.source.response.LiveRtcConfigRes;
import com.zalranor.detective.model.source.response.LiveRtmTokenRes;
import com.zalranor.detective.model.source.response.LiveTurtleSoupStatusRes;
import com.zalranor.detective.model.source.response.LiveUserManager;
import com.zalranor.detective.model.source.response.LiveUserResponse;
import com.zalranor.detective.model.source.response.LivingSongItemResponse;
import com.zalranor.detective.model.source.response.PiaConfigResponse;
import com.zalranor.detective.model.source.response.PiaFilterListResponse;
import com.zalranor.detective.model.source.response.PiaHottestResponse;
import com.zalranor.detective.model.source.response.PiaPlaybookListResponse;
import com.zalranor.detective.model.source.response.PkInfoResponse;
import com.zalranor.detective.model.source.response.RedPackEndResponse;
import com.zalranor.detective.model.source.response.RedPackItemDetailResponse;
import com.zalranor.detective.model.source.response.RedPackItemResponse;
import com.zalranor.detective.model.source.response.RedPackResultRes;
import com.zalranor.detective.model.source.response.TurtleTipItem;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;
import com.zalranor.detective.model.source.response.WDRoomStatusResponse;
import com.zalranor.detective.model.source.response.WedResultInfoRes;
import com.zalranor.detective.model.source.response.WeddingInfoRes;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.HashMap;
import java.util.List;

/**
 * Retrofit builds the implementation from these annotations at runtime, so changing a path string,
 * verb or parameter name changes the wire request directly, with no compile-time check against the
 * server. Each call returns a new Observable, and through the RxJava adapter the request is only
 * sent when that Observable is subscribed. Subscribing twice sends it twice. Paths that begin with
 * a slash resolve against the host root of the base URL.
 */
public interface LiveRoomApi {

    /**
     * The int cate is a primitive, so it is always sent, including when it is 0. The reply is
     * decoded as a JSON array into a list of emotion items.
     */
    @GET("/interactive/emotions")
    Observable<List<LiveEmotionItemResponse>> getEmotions(@Query("cate") int cate);

    /**
     * A POST with no body: both emotion fields travel as query parameters, and the room id is
     * URL-encoded into the path. The reply is decoded as the message that was produced, not as a
     * plain status.
     */
    @POST("/interactive/room/{room_id}/emotion")
    Observable<LiveEmotionMsgResponse> sendEmotion(@Path("room_id") String roomId, @Query("emotion_type") int emotionType, @Query("emotion_id") String emotionId);

    /*------------------狼人杀------------------*/
    @PATCH("/interactive/room/{room_id}/werewolf_twelve/mode")
    Observable<LiveRoomDetailResponse> updateWerewolfMode(@Path("room_id") String roomId, @Body UpdateModeBean body);

    /**
     * Takes the same three optional arguments as joinRoom, but under the werewolf_twelve path.
     * Retrofit leaves a query parameter out entirely when its value is null. For example, passing
     * null for password and passwordToken with quickstart "1" yields only ?quickstart=1. An empty
     * string would still send the key.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/join")
    Observable<LiveRoomDetailResponse> joinWerewolfRoom(@Path("room_id") String roomId, @Query("password") @Nullable String password, @Query("password_token") @Nullable String passwordToken, @Query("quickstart") @Nullable String quickstart);

    /**
     * Only the room id is sent. The reply is the generic status response, so the caller gets no
     * room state back from leaving.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/quit")
    Observable<BaseResponse> quitWerewolfRoom(@Path("room_id") String roomId);

    /**
     * The message text goes in the query string, not in a body, so it is URL-encoded into the
     * request line. msgType is always sent. to_user is dropped when null, which leaves the
     * recipient unset.
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/msg")
    Observable<LiveMsgResponse> sendWerewolfMessage(@Path("room_id") String roomId, @Query("msg_type") int msgType, @Query("content") String content, @Query("to_user") @Nullable String toUser);

    /**
     * Uses the same path as getLarpPlaybook, and only the POST verb makes this a selection. It
     * returns the full room detail rather than the playbook response type.
     */
    @POST("/interactive/room/{room_id}/larp/playbook")
    Observable<LiveRoomDetailResponse> selectLarpPlaybook(@Path("room_id") String roomId, @Query("playbook_id") String playbookId);

    /**
     * All three values are primitive ints, so each is always present. isReady is an int rather
     * than a boolean, so the caller picks the numeric value that is sent, such as 1 or 0.
     */
    @POST("/interactive/room/{room_id}/larp/progress")
    Observable<BaseResponse> updateLarpProgress(@Path("room_id") String roomId, @Query("idx") int idx, @Query("progress") int progress, @Query("is_ready") int isReady);

    /**
     * A GET on the path that selectLarpPlaybook POSTs to. It reads the room's current playbook
     * into its own response type.
     */
    @GET("/interactive/room/{room_id}/larp/playbook")
    Observable<LarpRoomPlaybookResponse> getLarpPlaybook(@Path("room_id") String roomId);

    /*------------------房间内容合集------------------*/

    @POST("/interactive/room/{room_id}/draw_guess/like")
    Observable<BaseResponse> likeDrawGuess(@Path("room_id") String roomId, @Query("turn_idx") int turnIdx);

    /**
     * 房间活动列表
     *
     * @return
     */
    @GET("/interactive/room/{room_id}/activities")
    Observable<List<LiveActivityItem>> getRoomActivities(@Path("room_id") String roomId);

    /**
     * 房间背景
     *
     * @return
     */
    @GET("/inter/room/background")
    Observable<CosProductResponse.SectionsBean> getRoomBackground(@Query("room_id") String roomId);

    /**
     * 获得海龟汤状态
     *
     * @return
     */
    @GET("/interactive/room/{room_id}/turtle_soup")
    Observable<LiveTurtleSoupStatusRes> getTurtleSoupStatus(@Path("room_id") String roomId);

    /**
     * Takes no parameters beyond the room id. It returns only a status, so the new game state has
     * to be read with getTurtleSoupStatus.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/start")
    Observable<BaseResponse> startTurtleSoup(@Path("room_id") String roomId);

    /**
     * Mirrors startTurtleSoup with the stop segment. It also returns only a status.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/stop")
    Observable<BaseResponse> stopTurtleSoup(@Path("room_id") String roomId);

    /**
     * Shares its path with sendTurtleSoupTip, and the GET verb here reads the tips as a list
     * instead of adding one.
     */
    @GET("/interactive/room/{room_id}/turtle_soup/tips")
    Observable<List<TurtleTipItem>> getTurtleSoupTips(@Path("room_id") String roomId);

    /**
     * The question text is carried as a URL-encoded query parameter, not as a body.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/question")
    Observable<BaseResponse> askTurtleSoupQuestion(@Path("room_id") String roomId, @Query("question") String question);

    /**
     * A POST on the tips path used by getTurtleSoupTips. The tip text is sent in the query string.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/tips")
    Observable<BaseResponse> sendTurtleSoupTip(@Path("room_id") String roomId, @Query("tip") String tip);

    /**
     * Sends a single id query parameter under the noodles segment, with no body.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/noodles")
    Observable<BaseResponse> sendTurtleSoupNoodles(@Path("room_id") String roomId, @Query("id") String id);

    /**
     * Sends the id together with answer as a primitive int, so answer is always present, including
     * when it is 0.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/answer")
    Observable<BaseResponse> answerTurtleSoup(@Path("room_id") String roomId, @Query("id") String id, @Query("answer") int answer);

    /**
     * Like sendTurtleSoupNoodles, this sends one id query parameter under a different segment.
     */
    @POST("/interactive/room/{room_id}/turtle_soup/bottom")
    Observable<BaseResponse> revealTurtleSoupBottom(@Path("room_id") String roomId, @Query("id") String id);

    @GET("/interactive/room/{id}/reward_rank/daily")
    Observable<List<LiveRankItemResponse>> getDailyRewardRank(@Path("id") String id);

    /**
     * Identical to getDailyRewardRank except for the weekly segment.
     */
    @GET("/interactive/room/{id}/reward_rank/weekly")
    Observable<List<LiveRankItemResponse>> getWeeklyRewardRank(@Path("id") String id);

    /**
     * Identical to getDailyRewardRank except for the monthly segment.
     */
    @GET("/interactive/room/{id}/reward_rank/monthly")
    Observable<List<LiveRankItemResponse>> getMonthlyRewardRank(@Path("id") String id);

    /**
     * A bare POST with only the room id. The reply is a status, not the reward itself.
     */
    @POST("/interactive/room/{room_id}/heat/reward")
    Observable<BaseResponse> claimHeatReward(@Path("room_id") String roomId);

    /**
     * scope and cnt are primitive ints, so both are always sent. The call returns only a status,
     * so any lottery outcome is not part of this reply.
     */
    @POST("/interactive/room/{room_id}/lottery")
    Observable<BaseResponse> startLottery(@Path("room_id") String roomId, @Query("scope") int scope, @Query("cnt") int cnt);

    /*------------------房间婚礼------------------*/

    @GET("/interactive/room/{room_id}/wedding")
    Observable<WeddingInfoRes> getWeddingInfo(@Path("room_id") String roomId);

    /**
     * A PATCH whose WeddingStaffBean body is serialized by the configured converter. The path
     * segment reads "stuffs" as written, and the server must match that spelling.
     */
    @PATCH("/interactive/room/{room_id}/wedding/stuffs")
    Observable<BaseResponse> updateWeddingStaff(@Path("room_id") String roomId, @Body WeddingStaffBean body);

    /**
     * A GET under the wedding path. Besides the room id, it takes no parameters.
     */
    @GET("/interactive/room/{room_id}/wedding/stat")
    Observable<WedResultInfoRes> getWeddingResultInfo(@Path("room_id") String roomId);

    /**
     * Ends the room's wedding; the result info above is read after it.
     */
    @POST("/interactive/room/{room_id}/wedding/end")
    Observable<BaseResponse> endWedding(@Path("room_id") String roomId);

    /*------------------推荐用户------------------*/
    @GET("/interactive/user/recommend")
    Observable<List<UserRecRoomResItem>> getRecommendedUsers(@Query("room_id") String roomId);

    /**
     * Takes no arguments, so the URL is the same on every call. It is not scoped to a room, unlike
     * most calls in this interface.
     */
    @GET("/interactive/user/info")
    Observable<LiveUserResponse> getUserInfo();

    /**
     * Fetches a token for the given room only. A token for one room is obtained separately from
     * any other room's token.
     */
    @GET("/interactive/room/{room_id}/rtm/token")
    Observable<LiveRtmTokenRes> getRtmToken(@Path("room_id") String roomId);

    /**
     * The room's voice config: its provider and, for Agora, the channel to join.
     */
    @GET("/interactive/room/{room_id}/rtc/config")
    Observable<LiveRtcConfigRes> getRtcConfig(@Path("room_id") String roomId);

    /**
     * ids is a single String, so any joining of several ids into one value is up to the caller.
     * Retrofit encodes it as one query value.
     */
    @GET("/interactive/rooms/by_ids")
    Observable<List<LiveRoomDetailResponse>> getRoomsByIds(@Query("ids") String ids);

    /**
     * 获得免费礼物倒计时
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/gift/free/countdown")
    Observable<LiveFreeGiftCountDownRes> getFreeGiftCountdown(@Path("room_id") String roomId);

    /**
     * 随机房间名称
     *
     * @param mode
     * @return
     */
    @GET("/room/name")
    Observable<LiveRandomRoomNameRes> getRandomRoomName(@Query("mode") int mode, @Query("tag") @Nullable String tag);

    /**
     * 创建房间
     *
     * @return
     */
    @POST("/interactive/rooms")
    Observable<CreateLivingRoomResultResponse> createRoom(@Body CreateLivingRoomBean body);

    /**
     * A POST that sends the search text only as the q query parameter, with no request body.
     */
    @POST("/interactive/rooms/search")
    Observable<List<LiveRoomDetailResponse>> searchRooms(@Query("q") String q);

    /**
     * Unlike the other paths here, this one has no leading slash. It therefore resolves relative
     * to the full base URL path rather than the host root. page and limit are always sent.
     */
    @GET("interactive/room/{id}/fans")
    Observable<List<LiveUserResponse>> getRoomFans(@Path("id") String id, @Query("page") int page, @Query("limit") int limit);

    /**
     * 房间麦位
     */
    @POST("/interactive/room/{id}/broadcasters")
    Observable<BroadcastersResponse> fetchBroadcasters(@Path("id") String id, @Query("idx") int idx);


    /**
     * 举报房间
     *
     * @param roomId
     * @param reason
     * @param body
     * @return
     */
    @POST("/interactive/room/{room_id}/abuse")
    Observable<BaseResponse> reportRoomAbuse(@Path("room_id") String roomId,//
                                      @Query("reason") int reason,//
                                      @Body LiveAbuseRoomImgBean body);


    /**
     * 更新麦位倒计时
     *
     * @param roomId
     * @param body
     * @return
     */
    @PATCH("/interactive/room/{room_id}/broadcaster/{idx}/countdown")
    Observable<BaseResponse> updateBroadcasterCountdown(@Path("room_id") String roomId, @Path("idx") int idx, @Body LiveCountdownBean body);

    /**
     * 更新麦位禁言
     *
     * @param roomId
     * @param idx
     * @param body
     * @return
     */
    @PATCH("/interactive/room/{room_id}/broadcaster/{idx}/mute")
    Observable<BaseResponse> updateBroadcasterMute(@Path("room_id") String roomId, @Path("idx") int idx, @Body LiveMuteBean body);

    /**
     * 更新房间禁言
     *
     * @param roomId
     * @param body
     * @return
     */
    @PATCH("/interactive/room/{room_id}/mute")
    Observable<BaseResponse> updateRoomMute(@Path("room_id") String roomId, @Body UpdateRoomMuteBean body);

    /**
     * 发送房间消息
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/msg")
    Observable<LiveMsgResponse> sendRoomMessage(@Path("room_id") String roomId, @Query("msg_type") int msgType, @Query("content") String content, @Query("to_user") @Nullable String toUser);

    /**
     * 发送房间心跳信息
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/heartbeat")
    Observable<BaseResponse> sendHeartbeat(@Path("room_id") String roomId, @Query("voice_seconds") long voiceSeconds);

    /**
     * 设置房间信息
     *
     * @param roomId
     * @param body
     * @return
     */
    @PATCH("/interactive/room/{room_id}")
    Observable<LiveRoomDetailResponse> updateRoom(@Path("room_id") String roomId, @Body LiveUpdateRoomBean body);

    /**
     * 更新房间模式
     *
     * @param roomId
     * @param body
     * @return
     */
    @PATCH("/interactive/room/{room_id}/mode")
    Observable<LiveRoomDetailResponse> updateRoomMode(@Path("room_id") String roomId, @Body UpdateModeBean body);

    /**
     * 加入房间
     *
     * @param roomId
     * @param password       房间密码
     * @param passwordToken
     * @param quickstart 是否快速进房
     * @return
     */
    @POST("/interactive/room/{id}/join")
    Observable<LiveRoomDetailResponse> joinRoom(@Path("id") String roomId, @Query("password") @Nullable String password, @Query("password_token") @Nullable String passwordToken, @Query("quickstart") @Nullable String quickstart);

    /**
     * 退出房间
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{id}/quit")
    Observable<BaseResponse> quitRoom(@Path("id") String roomId);

    /**
     * 按模式获取快速开始的房间列表
     *
     * @return
     */
    @GET("/interactive/rooms/quickstart")
    Observable<List<LiveRoomDetailResponse>> getQuickstartRooms(@Query("mode") int mode);

    /**
     * 通知粉丝开播
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/notice_fans")
    Observable<BaseResponse> noticeFans(@Path("room_id") String roomId);

    /**
     * 校验房间密码
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/check_password")
    Observable<BaseResponse> checkRoomPassword(@Path("room_id") String roomId, @Query("password") String password);

    /**
     * 踢人
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/room/{room_id}/broadcaster/force")
    Observable<BaseResponse> forceRemoveBroadcaster(@Path("room_id") String roomId, @Query("idx") int idx);

    /*------------------房间上下麦------------------*/

    /**
     * 获取房间用户列表
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/users")
    Observable<List<LiveUserResponse>> getRoomUsers(@Path("room_id") String roomId);

    /**
     * 获取房间麦位列表
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/broadcasters")
    Observable<List<BroadcastersResponse>> getRoomBroadcasters(@Path("room_id") String roomId);

    /**
     * 申请上麦
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{id}/broadcasters/pending")
    Observable<BaseResponse> applyAsBroadcaster(@Path("id") String roomId, @QueryMap HashMap<String, String> emptyMap);

    /**
     * 取消上麦申请
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/room/{id}/broadcasters/pending")
    Observable<BaseResponse> removePendingBroadcasters(@Path("id") String roomId);

    /**
     * 获得待上麦名单
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{id}/broadcasters/pending")
    Observable<List<LivePendingApplyItemResponse>> getPendingBroadcasters(@Path("id") String roomId);

    /**
     * 同意上麦
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{id}/broadcasters/pending/{uid}")
    Observable<BroadcastersResponse> approveBroadcaster(@Path("id") String roomId, @Path("uid") String uid);

    /**
     * 上麦动作拒绝
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/room/{id}/broadcasters/pending/{uid}")
    Observable<BaseResponse> removePendingBroadcaster(@Path("id") String roomId, @Path("uid") String uid);

    /**
     * 同意全部
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{id}/broadcasters/pending_all")
    Observable<List<BroadcastersResponse>> approveAllPending(@Path("id") String roomId);

    /**
     * 下麦
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/room/{id}/broadcasters")
    Observable<BaseResponse> removeBroadcasters(@Path("id") String roomId);

    /*------------------房间管理员逻辑------------------*/

    @GET("/interactive/room/{room_id}/managers")
    Observable<List<LiveUserManager>> getRoomManagers(@Path("room_id") String roomId);

    /**
     * 添加成管理员
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/managers")
    Observable<BaseResponse> addManager(@Path("room_id") String roomId, @Query("uid") String uid);

    /**
     * 去除管理员
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/room/{room_id}/managers/{id}")
    Observable<BaseResponse> removeManager(@Path("room_id") String roomId, @Path("id") String uid);

    /*------------------房间PK------------------*/

    /**
     * 房间投票
     *
     * @param roomId
     * @param pkId
     * @param uid
     * @return
     */
    @POST("/interactive/room/{room_id}/pk/vote")
    Observable<BaseResponse> votePk(@Path("room_id") String roomId, @Query("pk_id") int pkId, @Query("vote_uid") String uid);

    /**
     * 结束投票
     *
     * @param roomId
     * @param pkId
     * @return
     */
    @POST("/interactive/room/{room_id}/pk/finish")
    Observable<BaseResponse> finishPk(@Path("room_id") String roomId, @Query("pk_id") int pkId);

    /*------------------收藏------------------*/

    /**
     * 收藏房间
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/favorites/{id}")
    Observable<BaseResponse> favoriteRoom(@Path("id") String roomId);

    /**
     * 取消收藏
     *
     * @param roomId
     * @return
     */
    @DELETE("/interactive/favorites/{id}")
    Observable<BaseResponse> unfavoriteRoom(@Path("id") String roomId);

    /**
     * 获取房间收藏status
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/favorites/{id}")
    Observable<LiveRoomFavoriteResponse> getFavoriteRoom(@Path("id") String roomId);

    /**
     * 邀请收藏房间
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/favorites/{room_id}/invite")
    Observable<BaseResponse> inviteFavoriteRoom(@Path("room_id") String roomId);

    /*------------------房间黑名单------------------*/

    /**
     * 拉黑
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/blacklist")
    Observable<BaseResponse> addToBlacklist(@Path("room_id") String roomId, @Query("uid") String userId, @Query("t") int from, @Query("d") int days);

    /**
     * Get black list.
     *
     * @return the observable
     */
    @GET("/interactive/room/{room_id}/blacklist")
    Observable<List<LiveBlackItemResponse>> getBlacklist(@Path("room_id") String roomId, @Query("t") int from);


    /**
     * 删除房间黑名单
     *
     * @param uid
     * @return
     */
    @DELETE("/interactive/room/{room_id}/blacklist")
    Observable<BaseResponse> removeFromBlacklist(@Path("room_id") String roomId, @Query("uid") String uid, @Query("t") int from);


    /**
     * 检查是否在黑名单
     *
     * @param uid
     * @return
     */
    @POST("/interactive/room/{room_id}/blacklist/exists")
    Observable<LiveExistResponse> checkBlacklist(@Path("room_id") String roomId, @Query("uid") String uid, @Query("t") int from);

    /*------------------查询接口------------------*/

    /**
     * 根据房间ID获取房间详情
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{id}")
    Observable<LiveRoomDetailResponse> getRoomDetail(@Path("id") String roomId);

    /**
     * 获得用户当前房间
     *
     * @param uid
     * @return
     */
    @GET("/interactive/rooms/by_user")
    Observable<LiveRoomDetailResponse> getRoomByUser(@Query("uid") String uid);


    /**
     * 我的房间
     *
     * @return
     */
    @GET("/interactive/rooms/my")
    Observable<List<LiveRoomDetailResponse>> getMyRooms();

    /**
     * 根据社团获得房间列表
     *
     * @param clubId clubId
     * @return observable observable
     */
    @GET("/interactive/rooms/by_club")
    Observable<List<LiveRoomDetailResponse>> getRoomsByClub(@Query("club_id") String clubId);

    /*------------------语音接口------------------*/

    /**
     * 狼人杀上麦
     *
     * @return
     */
    @POST("/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    Observable<BroadcastersResponse> fetchWerewolfBroadcasters(@Path("room_id") String roomId, @Query("idx") int idx);

    /**
     * Get broadcasters.
     *
     * @param roomId the room id
     * @return the broadcasters
     */
    @GET("/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    Observable<List<BroadcastersResponse>> getWerewolfBroadcasters(@Path("room_id") String roomId);

    /**
     * Remove broadcasters observable.
     *
     * @param roomId the room id
     * @return the observable
     */
    @DELETE("/interactive/room/{room_id}/werewolf_twelve/broadcasters")
    Observable<BaseResponse> removeWerewolfBroadcasters(@Path("room_id") String roomId);

    /**
     * 获得推荐房间列表
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/rooms/recommend")
    Observable<List<LiveRoomDetailResponse>> getRecommendedRooms(@Query("room_id") String roomId, @Query("page") int page, @Query("limit") int limit);

    /*------------------播放列表------------------*/


    /**
     * 播放模式切换
     *
     * @param roomId
     * @return
     */
    @PATCH("/interactive/room/{room_id}/playlist/mode/{mode}")
    Observable<BaseResponse> updatePlaylistMode(@Path("room_id") String roomId, @Path("mode") int mode);

    /**
     * 暂停播放
     *
     * @param roomId
     * @return
     */
    @POST("/interactive/room/{room_id}/playing/pause")
    Observable<BaseResponse> pausePlaying(@Path("room_id") String roomId);

    /**
     * 播放指定音乐
     *
     * @param roomId
     * @param musicId
     * @return
     */
    @POST("/interactive/room/{room_id}/playing/play")
    Observable<BaseResponse> playMusic(@Path("room_id") String roomId, @Query("music_id") int musicId);

    /**
     * 播放下一首
     *
     * @return
     */
    @POST("/interactive/room/{room_id}/playing/next")
    Observable<BaseResponse> playNextMusic(@Path("room_id") String roomId, @Query("current") int current);

    /**
     * 删除播放列表音乐
     *
     * @return
     */
    @DELETE("/interactive/room/{room_id}/playlist/{music_id}")
    Observable<BaseResponse> removeFromPlaylist(@Path("room_id") String roomId, @Path("music_id") int musicId);

    /**
     * 置顶播放列表音乐
     *
     * @return
     */
    @POST("/interactive/room/{room_id}/playlist/{music_id}/top")
    Observable<BaseResponse> topPlaylistMusic(@Path("room_id") String roomId, @Path("music_id") int musicId);

    /**
     * 获取房间点歌列表
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/playlist")
    Observable<List<LivingSongItemResponse>> getPlaylist(@Path("room_id") String roomId);

    /**
     * 获取正在播放的歌曲
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/playing")
    Observable<LivingSongItemResponse>getPlayingMusic(@Path("room_id") String roomId);

    /**
     * 获取房间元信息
     *
     * @return
     */
    @GET("/interactive/rooms/meta")
    Observable<LiveRoomMetaResponse> getRoomsMeta();

    /*------------------房间红包逻辑------------------*/

    /**
     * 房间红包列表
     *
     * @param roomId
     * @return
     */
    @GET("/interactive/room/{room_id}/redpacks")
    Observable<List<RedPackItemResponse>> getRedPacks(@Path("room_id") String roomId);

    /**
     * 发送红包
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @POST("/interactive/room/{room_id}/redpack/{pack_id}")
    Observable<RedPackResultRes> openRedPack(@Path("room_id") String roomId,//
                                      @Path("pack_id") String redpackId,//
                                      @Query("cnt") @Nullable String cnt);

    /**
     * 获取红包结果
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @GET("/interactive/room/{room_id}/redpack/{pack_id}/records")
    Observable<List<RedPackEndResponse>> getRedPackRecords(@Path("room_id") String roomId, @Path("pack_id") String redpackId);

    /**
     * 获取红包详情
     *
     * @param roomId
     * @param redpackId
     * @return
     */
    @GET("/interactive/room/{room_id}/redpack/{pack_id}")
    Observable<RedPackItemDetailResponse> getRedPackDetail(@Path("room_id") String roomId,//
                                                    @Path("pack_id") String redpackId);

    /**
     * Reads the draw-guess state for the room. The start, stop, extra and words calls that follow
     * all return only a status or a word list, so this call is how the state is read.
     */
    @GET("/interactive/room/{room_id}/draw_guess")
    Observable<LiveDrawStatusResponse> getDrawGuessStatus(@Path("room_id") String roomId);

    /**
     * Takes no parameters beyond the room id. It returns only a status.
     */
    @POST("/interactive/room/{room_id}/draw_guess/start")
    Observable<BaseResponse> startDrawGuess(@Path("room_id") String roomId);

    /**
     * Mirrors startDrawGuess with the stop segment.
     */
    @POST("/interactive/room/{room_id}/draw_guess/stop")
    Observable<BaseResponse> stopDrawGuess(@Path("room_id") String roomId);

    /**
     * A GET on the same path that addDrawGuessExtra POSTs to. Its reply is decoded only as the
     * generic status type.
     */
    @GET("/interactive/room/{room_id}/draw_guess/extra")
    Observable<BaseResponse> getDrawGuessExtra(@Path("room_id") String roomId);

    /**
     * A POST on the extra path, with no parameters beyond the room id.
     */
    @POST("/interactive/room/{room_id}/draw_guess/extra")
    Observable<BaseResponse> addDrawGuessExtra(@Path("room_id") String roomId);

    /**
     * refresh is a primitive int and is always sent. refreshCostCent is a nullable String, so it
     * is omitted when null; for example, refresh 0 with a null cost sends only ?refresh=0.
     */
    @GET("/interactive/room/{room_id}/draw_guess/words")
    Observable<LiveDrawWordsResponse> getDrawGuessWords(@Path("room_id") String roomId, @Query("refresh") int refresh, @Nullable @Query("refresh_cost_cent") String refreshCostCent);

    /**
     * The chosen word is sent as a URL-encoded query parameter on the same path that
     * getDrawGuessWords reads.
     */
    @POST("/interactive/room/{room_id}/draw_guess/words")
    Observable<BaseResponse> submitDrawGuessWord(@Path("room_id") String roomId, @Query("word") String word);
    // SECTION: 是谁卧底

    @GET("/interactive/room/{room_id}/undercover")
    Observable<WDRoomStatusResponse> getUndercoverStatus(@Path("room_id") String roomId);

    /**
     * Takes no parameters beyond the room id. Its reply is only a status.
     */
    @POST("/interactive/room/{room_id}/undercover/start")
    Observable<BaseResponse> startUndercover(@Path("room_id") String roomId);

    /**
     * Mirrors startUndercover with the stop segment.
     */
    @POST("/interactive/room/{room_id}/undercover/stop")
    Observable<BaseResponse> stopUndercover(@Path("room_id") String roomId);

    /**
     * A bare POST under statement/done, with no parameters beyond the room id.
     */
    @POST("/interactive/room/{room_id}/undercover/statement/done")
    Observable<BaseResponse> finishUndercoverStatement(@Path("room_id") String roomId);

    /**
     * idx is a primitive int and is always sent, so 0 is a real index here and not an absent
     * value.
     */
    @POST("/interactive/room/{room_id}/undercover/vote")
    Observable<BaseResponse> voteUndercover(@Path("room_id") String roomId, @Query("idx") int idx);
    // !SECTION

    // SECTION: Pia 配置

    @GET("/interactive/room/{room_id}/pia")
    Observable<PiaConfigResponse> getPiaConfig(@Path("room_id") String roomId);

    /**
     * progress is a boxed Float, so a null leaves the parameter out. A value is written as its
     * string form; for example, 0.5f is sent as progress=0.5.
     */
    @POST("/interactive/room/{room_id}/pia/progress")
    Observable<BaseResponse> updatePiaProgress(@Path("room_id") String roomId, @Query("progress") Float progress);

    /**
     * A PATCH on the path that getPiaConfig reads. The UpdatePiaConfigbean body is serialized by
     * the converter.
     */
    @PATCH("/interactive/room/{room_id}/pia")
    Observable<BaseResponse> updatePiaConfig(@Path("room_id") String roomId, @Body UpdatePiaConfigbean body);
    // !SECTION

    @GET("/interactive/room/{room_id}/playlist/pia/bgm")
    Observable<List<LivingSongItemResponse>> getPiaBgmPlaylist(@Path("room_id") String roomId);

    /**
     * The extra map parameter carries any additional key/value pairs. Retrofit rejects a null query
     * map, so callers with no extras pass an empty map.
     */
    @GET("/interactive/rooms/by_tag")
    Observable<List<LiveRoomDetailResponse>> getRoomList(@Query("tag") String tag, @Query("page") int page, @Query("limit") int limit, @QueryMap HashMap<String,String> emptyMap);

    /**
     * q, filters and from_request_id are each dropped when null, while page and limit are always
     * sent. For example, a null query with page 1 and limit 20 sends only ?page=1&limit=20. This
     * path is not under /interactive.
     */
    @GET("/pia/articles")
    Observable<PiaPlaybookListResponse> searchPiaArticles(@Nullable @Query("q") String q, @Nullable @Query("filters") String filters, @Nullable @Query("from_request_id") String from_request_id, @Query("page") int page, @Query("limit") int limit);

    /**
     * A fixed URL with no parameters.
     */
    @GET("/pia/articles/search/filters")
    Observable<PiaFilterListResponse> getPiaSearchFilters();

    /**
     * A fixed URL with no parameters. Like the other article calls, it is not under /interactive.
     */
    @GET("/pia/articles/search/hottest")
    Observable<PiaHottestResponse> getPiaHottest();

    /**
     * Creates the PK entirely from query parameters. cate and duration are primitive ints and are
     * always sent, while a null uid1 or uid2 is omitted from the URL.
     */
    @POST("/interactive/room/{room_id}/pk")
    Observable<BaseResponse> createPk(@Path("room_id") String roomId,@Query("cate") int cate, @Query("duration") int duration, @Query("uid1") String uid1, @Query("uid2") String uid2);

    /**
     * A GET on the same path that createPk POSTs to. It reads the room's PK state.
     */
    @GET("/interactive/room/{room_id}/pk")
    Observable<PkInfoResponse> getPkInfo(@Path("room_id") String roomId);

    /**
     * Not scoped to a room: the path takes no room id. The segment reads "affects" as written.
     */
    @GET("/interactive/sound/affects")
    Observable<List<HostEffectItemResponse>> getSoundEffects();

    /**
     * idx is always sent as a primitive int. The reply is only a status.
     */
    @POST("/interactive/room/{room_id}/transfer_host/req")
    Observable<BaseResponse> requestTransferHost(@Path("room_id") String roomId,@Query("idx") int idx);

    /**
     * Shares the transfer_host prefix with requestTransferHost. It sends host_uid and agree as
     * query parameters, and agree is always present as a primitive int.
     */
    @POST("/interactive/room/{room_id}/transfer_host/ack")
    Observable<BaseResponse> ackTransferHost(@Path("room_id") String roomId,@Query("host_uid") String hostUid,@Query("agree") int agree);
}
