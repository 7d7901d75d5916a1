/*
 * Forwards game-room operations (creation, user status, endpoint lookup, joining, quick start,
 * invites, barrage, lobby listing, appointments and tips) to a GameRoomRemoteDataSource. Each
 * method returns the delegate's Observable unchanged. The delegate is a public static field that
 * getInstance replaces on each call, so every method uses whichever source was passed last, and
 * any call made before one is set reaches a null field. Nullable parameters pass through as null:
 * no method here substitutes defaults, checks ranges or reorders arguments.
 */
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

public class GameRoomRemoteSource implements GameRoomApi {
    /**
     * Set on the first getInstance call. The class declares no constructor, so other code can also
     * construct it, and every instance shares the static delegate.
     */
    private static GameRoomRemoteSource instance;

    /**
     * Public and static, so any code can read or reassign it, and the change affects every
     * instance.
     */
    public static GameRoomRemoteDataSource api;

    /**
     * Creates the instance once under the class lock, then sets the delegate on every call,
     * outside the lock.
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
        // uid is forwarded without a null or empty check.
        return api.getUserRoomStatus(uid);
    }

    /**
     * The two ints are forwarded in order as interactive then single; swapping them compiles
     * silently because both are int.
     */
    @Override
    public Observable<GrpcEndPointResponse> getGrpcEndpoint(String roomId, int interactive, int single) {
        return api.getGrpcEndpoint(roomId, interactive, single);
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
    public Observable<RoomJoinResponse> joinRoom(String playBookToken) {
        // Only the token is sent; no room id is passed here.
        return api.joinRoom(playBookToken);
    }

    /**
     * type and playBookToken may be null; sort must be given.
     */
    @Override
    public Observable<QuickStartResponse> quickStartGame(String sort, @Nullable String type, @Nullable String playBookToken) {
        return api.quickStartGame(sort, type, playBookToken);
    }

    @Override
    public Observable<LevelLimitResponse> getLevelLimits(@Nullable String playbookId, String apiVersion) {
        // playbookId may be null while apiVersion comes second. Both are String, so swapping them
        // compiles silently.
        return api.getLevelLimits(playbookId, apiVersion);
    }

    @Override
    public Observable<RoomInviteUsersRes> getMatchUsers(String id, String roomId, int page, int limit) {
        // Two Strings followed by two ints, so id and roomId can be swapped without a compile
        // error; all four are forwarded in the order given.
        return api.getMatchUsers(id, roomId, page, limit);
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
    public Observable<RoomTagRes> getRoomLabels(int gameCate) {
        // gameCate is forwarded as is, with no range check.
        return api.getRoomLabels(gameCate);
    }

    /**
     * playBookToken and keywordToken may be null and reach the delegate unchanged, along with
     * filterToken, page and size.
     */
    @Override
    public Observable<GameRoomRes> getGameLobby(@Nullable String playBookToken, @Nullable String keywordToken,
                                         String filterToken, int page, int size) {
        return api.getGameLobby(playBookToken, keywordToken, filterToken, page, size);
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
    public Observable<GameRecPlaybookRes> getRecommendedPlaybookCovers(int count) {
        // count gets no bound here, so zero or negative values reach the delegate unchanged.
        return api.getRecommendedPlaybookCovers(count);
    }

    @Override
    public Observable<GameRoomRes> getGameAppointments(int page, int size) {
        // page and size are forwarded in order; getMyAppointments below takes no paging arguments
        // at all.
        return api.getGameAppointments(page, size);
    }

    /**
     * page, limit and onlyFriend are all int and forwarded in order, so swapping any two compiles
     * silently.
     */
    @Override
    public Observable<GameRoomRes> getRunningLobbyGames(int page, int limit, int onlyFriend) {
        return api.getRunningLobbyGames(page, limit, onlyFriend);
    }

    @Override
    public Observable<GameRoomRelationRes> getRoomRelations(String roomId) {
        // roomId is forwarded without checks.
        return api.getRoomRelations(roomId);
    }

    @Override
    public Observable<GameTipsRes> getGameTips(int count) {
        // As with getRecommendedPlaybookCovers, count is passed on without any bound.
        return api.getGameTips(count);
    }

    @Override
    public Observable<GameRoomRes> getMyAppointments() {
        return api.getMyAppointments();
    }
}
