package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.GameRoomApi;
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

/**
 * Forwards every GameRoomApi call unchanged to the service created by RetrofitClient. Nullable
 * parameters stay nullable, and no defaults are filled in here.
 */
public class GameRoomRemoteDataSource implements GameRoomApi {

    /**
     * Created once per instance, so all calls from this object share the same delegate.
     */
    private GameRoomApi api = RetrofitClient.createService(GameRoomApi.class);

    @Override
    public Observable<GameCreateResponse> createGameRoom(GameCreateBean createBean) {
        return api.createGameRoom(createBean);
    }

    @Override
    public Observable<UserRoomStatusResponse> getUserRoomStatus(String tuid) {
        return api.getUserRoomStatus(tuid);
    }

    /**
     * url_type, client and develop go through untouched. client and develop are adjacent ints, so
     * their order must match the interface exactly.
     */
    @Override
    public Observable<GrpcEndPointResponse> getGrpcEndpoint(String url_type, int client, int develop) {
        return api.getGrpcEndpoint(url_type, client, develop);
    }

    @Override
    public Observable<RoomTimeResponse> getRoomTime() {
        return api.getRoomTime();
    }

    @Override
    public Observable<RoomDetailResponse> getRoomDetail(String gameRoomId) {
        return api.getRoomDetail(gameRoomId);
    }

    @Override
    public Observable<RoomJoinResponse> joinRoom(String code) {
        return api.joinRoom(code);
    }

    /**
     * tags and gameTagId may be null and are forwarded as null. Both are Strings next to gameId,
     * so a wrong order still compiles.
     */
    @Override
    public Observable<QuickStartResponse> quickStartGame(String gameId, @Nullable String tags, @Nullable String gameTagId) {
        return api.quickStartGame(gameId, tags, gameTagId);
    }

    /**
     * The nullable typeId comes before the required gameId. Swapping these two Strings compiles
     * but sends the game id in the wrong slot.
     */
    @Override
    public Observable<LevelLimitResponse> getLevelLimits(@Nullable String typeId, String gameId) {
        return api.getLevelLimits(typeId, gameId);
    }

    /**
     * keyword is passed as given, with no trimming or empty check. page and page_size are adjacent
     * ints.
     */
    @Override
    public Observable<RoomInviteUsersRes> getMatchUsers(String game_id, String keyword, int page, int page_size) {
        return api.getMatchUsers(game_id, keyword, page, page_size);
    }

    @Override
    public Observable<BaseResponse> inviteGameUser(InviteGameUserBean inviteGameUserBean) {
        return api.inviteGameUser(inviteGameUserBean);
    }

    @Override
    public Observable<BaseResponse> sendRoomBarrage(GameBarrageSendBean barrageSendBean) {
        return api.sendRoomBarrage(barrageSendBean);
    }

    @Override
    public Observable<GameBarrageResponse> getRoomBarrageInfo(String uid) {
        return api.getRoomBarrageInfo(uid);
    }

    @Override
    public Observable<RandomRoomNameRes> getRandomRoomName() {
        return api.getRandomRoomName();
    }

    @Override
    public Observable<RoomTagRes> getRoomLabels(int matchId) {
        return api.getRoomLabels(matchId);
    }

    /**
     * tags and tagId may each be null. type, page and pageSize follow in this exact order and are
     * forwarded unchanged.
     */
    @Override
    public Observable<GameRoomRes> getGameLobby(@Nullable String tags, @Nullable String tagId, String type, int page, int pageSize) {
        return api.getGameLobby(tags, tagId, type, page, pageSize);
    }

    @Override
    public Observable<RoomSalaTagNavRes> getGameLobbyNav() {
        return api.getGameLobbyNav();
    }

    @Override
    public Observable<GameRoomFastIdsRes> getFastGameIds() {
        return api.getFastGameIds();
    }

    @Override
    public Observable<GameRecPlaybookRes> getRecommendedPlaybookCovers(int limit) {
        return api.getRecommendedPlaybookCovers(limit);
    }

    /**
     * Returns the same GameRoomRes type as getGameLobby, getRunningLobbyGames and
     * getMyAppointments, so one consumer can handle all four lists.
     */
    @Override
    public Observable<GameRoomRes> getGameAppointments(int page, int pageSize) {
        return api.getGameAppointments(page, pageSize);
    }

    /**
     * state is an extra int after the paging pair. Three ints in a row make argument-order
     * mistakes easy to miss.
     */
    @Override
    public Observable<GameRoomRes> getRunningLobbyGames(int page, int pageSize, int state) {
        return api.getRunningLobbyGames(page, pageSize, state);
    }

    @Override
    public Observable<GameRoomRelationRes> getRoomRelations(String targetId) {
        return api.getRoomRelations(targetId);
    }

    @Override
    public Observable<GameTipsRes> getGameTips(int tipId) {
        return api.getGameTips(tipId);
    }

    @Override
    public Observable<GameRoomRes> getMyAppointments() {
        return api.getMyAppointments();
    }


}
