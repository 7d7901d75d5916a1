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
     * roomId, interactive and single go through untouched. interactive and single are adjacent
     * ints, so their order must match the interface exactly.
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
    public Observable<RoomDetailResponse> getRoomDetail(String gameRoomId) {
        return api.getRoomDetail(gameRoomId);
    }

    @Override
    public Observable<RoomJoinResponse> joinRoom(String playBookToken) {
        return api.joinRoom(playBookToken);
    }

    /**
     * type and playBookToken may be null and are forwarded as null. Both are Strings next to sort,
     * so a wrong order still compiles.
     */
    @Override
    public Observable<QuickStartResponse> quickStartGame(String sort, @Nullable String type, @Nullable String playBookToken) {
        return api.quickStartGame(sort, type, playBookToken);
    }

    /**
     * The nullable playbookId comes before the required apiVersion. Swapping these two Strings
     * compiles but sends the playbook id in the wrong slot.
     */
    @Override
    public Observable<LevelLimitResponse> getLevelLimits(@Nullable String playbookId, String apiVersion) {
        return api.getLevelLimits(playbookId, apiVersion);
    }

    /**
     * roomId is passed as given, with no trimming or empty check. page and page_size are adjacent
     * ints.
     */
    @Override
    public Observable<RoomInviteUsersRes> getMatchUsers(String id, String roomId, int page, int page_size) {
        return api.getMatchUsers(id, roomId, page, page_size);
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
    public Observable<GameBarrageResponse> getRoomBarrageInfo(String roomId) {
        return api.getRoomBarrageInfo(roomId);
    }

    @Override
    public Observable<RandomRoomNameRes> getRandomRoomName() {
        return api.getRandomRoomName();
    }

    @Override
    public Observable<RoomTagRes> getRoomLabels(int gameCate) {
        return api.getRoomLabels(gameCate);
    }

    /**
     * playBookToken and keywordToken may each be null. filterToken, page and pageSize follow in
     * this exact order and are forwarded unchanged.
     */
    @Override
    public Observable<GameRoomRes> getGameLobby(@Nullable String playBookToken, @Nullable String keywordToken, String filterToken, int page, int pageSize) {
        return api.getGameLobby(playBookToken, keywordToken, filterToken, page, pageSize);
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
        return api.getRecommendedPlaybookCovers(count);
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
     * onlyFriend is an extra int after the paging pair. Three ints in a row make argument-order
     * mistakes easy to miss.
     */
    @Override
    public Observable<GameRoomRes> getRunningLobbyGames(int page, int pageSize, int onlyFriend) {
        return api.getRunningLobbyGames(page, pageSize, onlyFriend);
    }

    @Override
    public Observable<GameRoomRelationRes> getRoomRelations(String roomId) {
        return api.getRoomRelations(roomId);
    }

    @Override
    public Observable<GameTipsRes> getGameTips(int count) {
        return api.getGameTips(count);
    }

    @Override
    public Observable<GameRoomRes> getMyAppointments() {
        return api.getMyAppointments();
    }


}
