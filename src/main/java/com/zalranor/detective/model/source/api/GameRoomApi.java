/*
 * Retrofit endpoints for game rooms and the lobby. They cover room metadata and details, lobby and
 * appointment listings, match users and invites, barrage, grpc endpoint lookup, joining and
 * creating rooms. Each call returns an RxJava Observable that sends its request only when
 * subscribed. The lobby, running-lobby, appointment and my-appointment calls all parse into
 * GameRoomRes, so a change to that type affects every one of them. Paged calls take page and limit
 * as integer query parameters. Retrofit omits a null @Query value, so only the filters that are
 * set reach the server: getGameLobby(null, "abc", null, 1, 20) sends keyword=abc&page=1&limit=20.
 * Ids given through @Path are URL-encoded and placed into the path.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.bean.GameBarrageSendBean;
import com.zalranor.detective.model.source.bean.GameCreateBean;
import com.zalranor.detective.model.source.bean.InviteGameUserBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GameBarrageResponse;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.GameRecPlaybookRes;
import com.zalranor.detective.model.source.response.GameRoomFastIdsRes;
import com.zalranor.detective.model.source.response.GameRoomRelationRes;
import com.zalranor.detective.model.source.response.GameRoomRes;
import com.zalranor.detective.model.source.response.GameTipsRes;
import com.zalranor.detective.model.source.response.GrpcEndPointResponse;
import com.zalranor.detective.model.source.response.LevelLimitResponse;
import com.zalranor.detective.model.source.response.QuickStartResponse;
import com.zalranor.detective.model.source.response.RandomRoomNameRes;
import com.zalranor.detective.model.source.response.RoomDetailResponse;
import com.zalranor.detective.model.source.response.RoomInviteUsersRes;
import com.zalranor.detective.model.source.response.RoomJoinResponse;
import com.zalranor.detective.model.source.response.RoomSalaTagNavRes;
import com.zalranor.detective.model.source.response.RoomTagRes;
import com.zalranor.detective.model.source.response.RoomTimeResponse;
import com.zalranor.detective.model.source.response.UserRoomStatusResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 游戏、房间
 */
public interface GameRoomApi {


    /**
     * 获取房间时间对照表
     */
    @GET("/room/time")
    Observable<RoomTimeResponse> getRoomTime();

    /**
     * 获取房间剧本标签
     */
    @GET("/room/labels")
    Observable<RoomTagRes> getRoomLabels(@Query("game_cate") int gameCate);

    /**
     * 获取预约游戏列表
     */
    @GET("/game/appointments")
    Observable<GameRoomRes> getGameAppointments(@Query("page") int page,
                                         @Query("limit") int limit);

    /**
     * 获取大厅中进行中的游戏
     */
    @GET("/game/lobby/running")
    Observable<GameRoomRes> getRunningLobbyGames(@Query("page") int page,
                                          @Query("limit") int limit,
                                          @Query("only_friend") int onlyFriend);

    /**
     * 邀请指定用户加入游戏
     */
    @POST("/game/match/invite")
    Observable<BaseResponse> inviteGameUser(@Body InviteGameUserBean inviteGameUserBean);

    /**
     * 获取当前用户进房状态
     */
    @GET("/user/room/status")
    Observable<UserRoomStatusResponse> getUserRoomStatus(@Query("uid") String uid);

    /**
     * 获取grpc节点
     */
    @GET("/room/grpcendpoint/{roomId}")
    Observable<GrpcEndPointResponse> getGrpcEndpoint(@Path("roomId") String roomId, @Query("interactive") int interactive, @Query("single") int single);

    /**
     * 获取等级限制
     */
    @GET("/room/limit_levels")
    Observable<LevelLimitResponse> getLevelLimits(@Nullable @Query("playbook_id") String playbookId, @Query("api_version") String apiVersion);

    @GET("/game/match/users")
    Observable<RoomInviteUsersRes> getMatchUsers(@Query("playbook_id") String id, @Query("room_id") String roomId, @Query("page") int page,
                                          @Query("limit") int limit);

    /**
     * 获取游戏大厅导航
     */
    @GET("/game/lobby/nav")
    Observable<RoomSalaTagNavRes> getGameLobbyNav();

    /**
     * 获取快速开始信息
     */
    @GET("/game/quick/start")
    Observable<QuickStartResponse> quickStartGame(@Query("sort") String sort, @Nullable @Query("from") String type,
                                           @Nullable @Query("playbook_id") String playBookToken);

    /**
     * 获取游戏大厅列表
     */
    @GET("/game/lobby")
    Observable<GameRoomRes> getGameLobby(@Nullable @Query("playbook_id") String playBookToken,
                                  @Nullable @Query("keyword") String keywordToken,
                                  @Nullable @Query("filter") String filterToken,
                                  @Query("page") int page,
                                  @Query("limit") int limit);

    /**
     * 获取随机房间名称
     */
    @GET("/room/name_random")
    Observable<RandomRoomNameRes> getRandomRoomName();

    /**
     * 获取游戏推荐剧本
     */
    @GET("/game/lobby/playbook/covers")
    Observable<GameRecPlaybookRes> getRecommendedPlaybookCovers(@Query("n") int count);


    /**
     * 获取房间详情
     */
    @GET("/room/{id}/detail")
    Observable<RoomDetailResponse> getRoomDetail(@Path("id") String id);

    /**
     * 获取游戏提示
     */
    @GET("/game/tips")
    Observable<GameTipsRes> getGameTips(@Query("n") int count);


    /**
     * 加入房间
     */
    @GET("/room/join")
    Observable<RoomJoinResponse> joinRoom(@Query("playbook_id") String playBookToken);

    /**
     * 获取大厅快速id
     */
    @GET("/game/lobby/fastids")
    Observable<GameRoomFastIdsRes> getFastGameIds();

    /**
     * 获取房间弹幕信息
     */
    @GET("/room/barrage/info")
    Observable<GameBarrageResponse> getRoomBarrageInfo(@Query("room_id") String roomId);


    /**
     * 获取我的预约
     */
    @GET("/game/appointment/my")
    Observable<GameRoomRes> getMyAppointments();


    /**
     * 获取房间关系
     */
    @GET("/room/{room_id}/relations")
    Observable<GameRoomRelationRes> getRoomRelations(@Path("room_id") String roomId);

    /**
     * Posts the barrage message to /room/barrage. The method has no path or query parameter, so
     * everything this call adds to the request comes from the GameBarrageSendBean body.
     * getRoomBarrageInfo, by contrast, reads with GET from /room/barrage/info and passes room_id
     * as a query parameter. The result is parsed only as a BaseResponse.
     */
    @POST("/room/barrage")
    Observable<BaseResponse> sendRoomBarrage(@Body GameBarrageSendBean gameBarrageSendBean);

    /**
     * 创建房间
     */
    @POST("/room/create")
    Observable<GameCreateResponse> createGameRoom(@Body GameCreateBean gameCreateBean);
}
