package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.source.api.GameRoomApi;
import com.zalranor.detective.model.source.bean.GameBarrageSendBean;
import com.zalranor.detective.model.source.bean.GameCreateBean;
import com.zalranor.detective.model.source.bean.InviteGameUserBean;
import com.zalranor.detective.model.source.remote.GameRoomRemoteDataSource;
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
 * Singleton facade over GameRoomRemoteDataSource. It has no private constructor, and all instances
 * share the static api field.
 */
public class GameRoomRemoteSource implements GameRoomApi {
    private static GameRoomRemoteSource instance;

    /**
     * Public and reassigned on each getInstance call. A null argument makes every later forwarded
     * call throw.
     */
    public static GameRoomRemoteDataSource api;

    /**
     * instance is not volatile here, so the double-checked creation does not guarantee safe
     * publication. The api assignment runs on every call, outside the lock.
     */
    public static GameRoomRemoteSource getInstance(GameRoomRemoteDataSource remoteDataSource) {
        if (instance == null) {
            synchronized (GameRoomRemoteSource.class) {
                if (instance == null) {
                    instance = new GameRoomRemoteSource();
                }
            }
        }
        api = remoteDataSource;
        return instance;
    }

    @Override
    public Observable<GameCreateResponse> createGameRoom(GameCreateBean gameCreateBean) {
        return api.createGameRoom(gameCreateBean);
    }

    @Override
    public Observable<UserRoomStatusResponse> getUserRoomStatus(String uid) {
        return api.getUserRoomStatus(uid);
    }

    /**
     * The two ints are forwarded in order as idx then idx2; swapping them compiles silently
     * because both are int.
     */
    @Override
    public Observable<GrpcEndPointResponse> getGrpcEndpoint(String map, int idx, int idx2) {
        return api.getGrpcEndpoint(map, idx, idx2);
    }

    @Override
    public Observable<RoomTimeResponse> getRoomTime() {
        return api.getRoomTime();
    }

    @Override
    public Observable<RoomDetailResponse> getRoomDetail(String roomId) {
        return api.getRoomDetail(roomId);
    }

    @Override
    public Observable<RoomJoinResponse> joinRoom(String roomId) {
        return api.joinRoom(roomId);
    }

    /**
     * roomId and playbookCode may be null; level must be given.
     */
    @Override
    public Observable<QuickStartResponse> quickStartGame(String level, @Nullable String roomId, @Nullable String playbookCode) {
        return api.quickStartGame(level, roomId, playbookCode);
    }

    @Override
    public Observable<LevelLimitResponse> getLevelLimits(@Nullable String source, String roomType) {
        return api.getLevelLimits(source, roomType);
    }

    @Override
    public Observable<RoomInviteUsersRes> getMatchUsers(String roomId, String sex, int type, int count) {
        return api.getMatchUsers(roomId, sex, type, count);
    }

    @Override
    public Observable<BaseResponse> inviteGameUser(InviteGameUserBean inviteGameUserBean) {
        return api.inviteGameUser(inviteGameUserBean);
    }

    @Override
    public Observable<BaseResponse> sendRoomBarrage(GameBarrageSendBean gameBarrageSendBean) {
        return api.sendRoomBarrage(gameBarrageSendBean);
    }

    @Override
    public Observable<GameBarrageResponse> getRoomBarrageInfo(String roomId) {
        return api.getRoomBarrageInfo(roomId);
    }

    @Override
    public Observable<RandomRoomNameRes> getRandomRoomName() {
        return api.getRandomRoomName();
    }

    @Override
    public Observable<RoomTagRes> getRoomLabels(int type) {
        return api.getRoomLabels(type);
    }

    /**
     * roomType and playbookCode may be null and reach the delegate unchanged, along with gameTag,
     * sort and size.
     */
    @Override
    public Observable<GameRoomRes> getGameLobby(@Nullable String roomType, @Nullable String playbookCode,
                                         String gameTag, int sort, int size) {
        return api.getGameLobby(roomType, playbookCode, gameTag, sort, size);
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
    public Observable<GameRecPlaybookRes> getRecommendedPlaybookCovers(int source) {
        return api.getRecommendedPlaybookCovers(source);
    }

    @Override
    public Observable<GameRoomRes> getGameAppointments(int page, int size) {
        return api.getGameAppointments(page, size);
    }

    /**
     * sort, direction and size are all int and forwarded in order, so swapping any two compiles
     * silently.
     */
    @Override
    public Observable<GameRoomRes> getRunningLobbyGames(int sort, int direction, int size) {
        return api.getRunningLobbyGames(sort, direction, size);
    }

    @Override
    public Observable<GameRoomRelationRes> getRoomRelations(String roomId) {
        return api.getRoomRelations(roomId);
    }

    @Override
    public Observable<GameTipsRes> getGameTips(int gameOverId) {
        return api.getGameTips(gameOverId);
    }

    @Override
    public Observable<GameRoomRes> getMyAppointments() {
        return api.getMyAppointments();
    }
}
