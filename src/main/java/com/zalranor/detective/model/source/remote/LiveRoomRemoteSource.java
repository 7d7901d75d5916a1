/*
 * Sends live-room requests to a LiveRoomApi service object. These cover room lists and details,
 * joining and leaving, broadcaster seats and approvals, blacklists, messages, music, red packets,
 * PK votes and several in-room games. The class is itself a LiveRoomApi, so it can be used
 * wherever that interface is expected. Every method except the int overload of updateRoomMode
 * hands its arguments unchanged to the same-named api method and returns that Observable, with no
 * checks, caching or other state. The api field is built once per instance and shared by all
 * calls.
 */
package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.LiveRoomApi;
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

import java.util.HashMap;
import java.util.List;

public class LiveRoomRemoteSource implements LiveRoomApi {

    /**
     * The field has no access modifier, so it is package-private, unlike the private fields in the
     * other remote sources. Code in the same package can read or reassign it, and a reassignment
     * changes where every later call on this instance goes.
     */
    LiveRoomApi api = RetrofitClient.createService(LiveRoomApi.class);

    @Override
    public Observable<LiveRoomMetaResponse> getRoomsMeta() {
        return api.getRoomsMeta();
    }

    @Override
    public Observable<BaseResponse> sendHeartbeat(String roomId, long time) {
        // time is a long forwarded as given. Nothing here reads the clock, so the caller chooses
        // both the unit and the value.
        return api.sendHeartbeat(roomId, time);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRoomList(String type, int page, int pageSize,
                                                                       HashMap<String, String> querys) {
        // The querys argument is passed through as is. LiveRoomApi needs it non-null; an empty map
        // adds no extra query parameters.
        return api.getRoomList(type, page, pageSize, querys);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> searchRooms(String name) {
        // name reaches the service unchanged, so trimming it or rejecting an empty search string
        // is left to the caller.
        return api.searchRooms(name);
    }

    @Override
    public Observable<LiveRoomDetailResponse> getRoomDetail(String roomID) {
        return api.getRoomDetail(roomID);
    }

    @Override
    public Observable<LiveRoomDetailResponse> joinRoom(String roomId, @Nullable String password, @Nullable String passwordToken, @Nullable String quickstart) {
        // password, passwordToken and quickstart may each be null and are forwarded as null.
        // Nothing here prefers one over another when several are set.
        return api.joinRoom(roomId, password, passwordToken, quickstart);
    }

    @Override
    public Observable<LiveRoomDetailResponse> joinWerewolfRoom(String roomId, @Nullable String password, @Nullable String passwordToken, @Nullable String quickstart) {
        // Matches joinRoom argument for argument but calls joinWerewolfRoom. The same plain and
        // werewolf split exists for removing, fetching and listing broadcasters, for quitting,
        // messaging and updating the mode.
        return api.joinWerewolfRoom(roomId, password, passwordToken, quickstart);
    }

    @Override
    public Observable<BaseResponse> removeBroadcasters(String roomId) {
        // Takes only roomId, with no user or position, unlike forceRemoveBroadcaster, which names
        // a position.
        return api.removeBroadcasters(roomId);
    }

    @Override
    public Observable<BaseResponse> removeWerewolfBroadcasters(String roomId) {
        return api.removeWerewolfBroadcasters(roomId);
    }

    @Override
    public Observable<BroadcastersResponse> fetchBroadcasters(String roomId, int position) {
        // position is forwarded as an int and its range is not checked here, so a negative value
        // reaches the service.
        return api.fetchBroadcasters(roomId, position);
    }

    @Override
    public Observable<BroadcastersResponse> fetchWerewolfBroadcasters(String roomId, int position) {
        return api.fetchWerewolfBroadcasters(roomId, position);
    }

    /**
     * The map is passed by reference. Changing it before the returned Observable runs could change what
     * is sent.
     */
    @Override
    public Observable<BaseResponse> applyAsBroadcaster(String roomId, HashMap<String, String> requestMap) {
        return api.applyAsBroadcaster(roomId, requestMap);
    }

    @Override
    public Observable<BaseResponse> removePendingBroadcasters(String roomId) {
        // Plural and keyed by roomId alone. removePendingBroadcaster below also takes a userID and
        // calls a different api method.
        return api.removePendingBroadcasters(roomId);
    }

    @Override
    public Observable<CreateLivingRoomResultResponse> createRoom(CreateLivingRoomBean createLivingRoomBean) {
        // The whole CreateLivingRoomBean goes out as built by the caller. The result type is
        // CreateLivingRoomResultResponse, not the LiveRoomDetailResponse that most room calls
        // return.
        return api.createRoom(createLivingRoomBean);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getMyRooms() {
        // Takes no arguments, so which rooms count as the caller's is decided by the service.
        return api.getMyRooms();
    }

    @Override
    public Observable<List<LivePendingApplyItemResponse>> getPendingBroadcasters(String roomId) {
        return api.getPendingBroadcasters(roomId);
    }

    @Override
    public Observable<BroadcastersResponse> approveBroadcaster(String roomId, String userID) {
        // Returns a single BroadcastersResponse for one userID, while approveAllPending returns a
        // List of them for the whole room.
        return api.approveBroadcaster(roomId, userID);
    }

    @Override
    public Observable<BaseResponse> removePendingBroadcaster(String roomId, String userID) {
        return api.removePendingBroadcaster(roomId, userID);
    }

    @Override
    public Observable<List<BroadcastersResponse>> approveAllPending(String roomId) {
        return api.approveAllPending(roomId);
    }

    @Override
    public Observable<LiveRoomFavoriteResponse> getFavoriteRoom(String roomId) {
        // Only reads the favourite state. favoriteRoom and unfavoriteRoom are separate calls, so a
        // toggle has to pick one of them from this result.
        return api.getFavoriteRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> favoriteRoom(String roomId) {
        return api.favoriteRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> unfavoriteRoom(String roomId) {
        return api.unfavoriteRoom(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getDailyRewardRank(String roomId) {
        // The daily, monthly and weekly rank methods share one signature and return type and
        // differ only in the api method called.
        return api.getDailyRewardRank(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getMonthlyRewardRank(String roomId) {
        return api.getMonthlyRewardRank(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getWeeklyRewardRank(String roomId) {
        return api.getWeeklyRewardRank(roomId);
    }

    @Override
    public Observable<BaseResponse> quitRoom(String roomId) {
        // quitRoom and quitWerewolfRoom take the same roomId, so the caller must pick the one that
        // matches the join call it used.
        return api.quitRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> quitWerewolfRoom(String roomId) {
        return api.quitWerewolfRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> forceRemoveBroadcaster(String roomId, int position) {
        // Removes by seat position, not by uid. A stale position therefore acts on whoever now
        // holds that seat.
        return api.forceRemoveBroadcaster(roomId, position);
    }

    @Override
    public Observable<BaseResponse> updateBroadcasterCountdown(String roomId, int position, LiveCountdownBean liveCountdownBean) {
        // roomId and position select the seat, and the LiveCountdownBean carries the change.
        // updateBroadcasterMute below follows the same pattern with a LiveMuteBean.
        return api.updateBroadcasterCountdown(roomId, position, liveCountdownBean);
    }

    @Override
    public Observable<BaseResponse> updateBroadcasterMute(String roomId, int position, LiveMuteBean liveMuteBean) {
        return api.updateBroadcasterMute(roomId, position, liveMuteBean);
    }

    @Override
    public Observable<BaseResponse> addToBlacklist(String roomId, String uid, int type, int day) {
        // type and day go through as ints, and a day of 0 or less is not rejected here.
        // removeFromBlacklist and checkBlacklist take the same roomId, uid and type but no day.
        return api.addToBlacklist(roomId, uid, type, day);
    }

    @Override
    public Observable<BaseResponse> removeFromBlacklist(String roomId, String uid, int type) {
        return api.removeFromBlacklist(roomId, uid, type);
    }

    @Override
    public Observable<LiveExistResponse> checkBlacklist(String roomId, String uid, int type) {
        return api.checkBlacklist(roomId, uid, type);
    }

    @Override
    public Observable<LiveMsgResponse> sendRoomMessage(String roomId, int type, String text, @Nullable String toUser) {
        // The toUser argument may be null. The text itself has no null guard here.
        return api.sendRoomMessage(roomId, type, text, toUser);
    }

    @Override
    public Observable<LiveMsgResponse> sendWerewolfMessage(String roomId, int type, String text, @Nullable String toUser) {
        // Mirrors sendRoomMessage argument for argument, including the nullable toUser.
        return api.sendWerewolfMessage(roomId, type, text, toUser);
    }

    @Override
    public Observable<LiveEmotionMsgResponse> sendEmotion(String roomId, int type, String content) {
        // The payload argument is named content here rather than text. The result is a
        // LiveEmotionMsgResponse, not the LiveMsgResponse the message methods return.
        return api.sendEmotion(roomId, type, content);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateRoom(String roomId, LiveUpdateRoomBean updateRoomBean) {
        // Returns the full LiveRoomDetailResponse after the update, not just a BaseResponse.
        return api.updateRoom(roomId, updateRoomBean);
    }

    @Override
    public Observable<BaseResponse> reportRoomAbuse(String roomId, int type, LiveAbuseRoomImgBean params) {
        // The int type and the LiveAbuseRoomImgBean are sent together. Nothing here checks that
        // they agree.
        return api.reportRoomAbuse(roomId, type, params);
    }

    @Override
    public Observable<List<LiveBlackItemResponse>> getBlacklist(String roomId, int type) {
        return api.getBlacklist(roomId, type);
    }

    @Override
    public Observable<List<BroadcastersResponse>> getRoomBroadcasters(String roomId) {
        return api.getRoomBroadcasters(roomId);
    }

    @Override
    public Observable<List<BroadcastersResponse>> getWerewolfBroadcasters(String roomId) {
        return api.getWerewolfBroadcasters(roomId);
    }

    @Override
    public Observable<List<LiveEmotionItemResponse>> getEmotions(int type) {
        // Keyed only by type, with no roomId, so the list does not vary by room as far as this
        // call goes.
        return api.getEmotions(type);
    }

    @Override
    public Observable<LiveRoomDetailResponse> getRoomByUser(String uid) {
        // Looks up by uid and returns one LiveRoomDetailResponse, not a list.
        return api.getRoomByUser(uid);
    }

    @Override
    public Observable<List<LiveUserResponse>> getRoomUsers(String roomId) {
        return api.getRoomUsers(roomId);
    }

    @Override
    public Observable<List<LiveUserResponse>> getRoomFans(String roomId, int page, int pageSize) {
        // Paged by page and pageSize, unlike getRoomUsers, which takes only roomId.
        return api.getRoomFans(roomId, page, pageSize);
    }

    /**
     * This is an overload of updateRoomMode that takes an int mode and sends it as the
     * UpdateModeBean the other overload takes.
     */
    public Observable<LiveRoomDetailResponse> updateRoomMode(String roomId, int mode) {
        // A new bean is built on every call, so concurrent calls do not share or overwrite each
        // other's mode. Only mode is set, and any other field keeps what the no-argument
        // constructor gives it.
        UpdateModeBean bean = new UpdateModeBean();
        bean.setMode(mode);
        // Goes to api.updateRoomMode directly rather than through the bean overload of this class.
        // Both reach the same api method, so updateRoomMode(id, 2) sends what the bean overload
        // would send for a freshly built bean with mode set to 2.
        return api.updateRoomMode(roomId, bean);
    }

    @Override
    public Observable<BaseResponse> checkRoomPassword(String roomId, String pwd) {
        // Returns only a BaseResponse. joinRoom also accepts a password and returns the room
        // detail.
        return api.checkRoomPassword(roomId, pwd);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRoomsByClub(String clubId) {
        return api.getRoomsByClub(clubId);
    }

    @Override
    public Observable<BaseResponse> ackTransferHost(String roomId, String uid, int agree) {
        // agree is an int, so no boolean mapping happens here and any value the caller picks is
        // forwarded. requestTransferHost starts the exchange with a seat idx.
        return api.ackTransferHost(roomId, uid, agree);
    }

    @Override
    public Observable<LivingSongItemResponse> getPlayingMusic(String roomId) {
        return api.getPlayingMusic(roomId);
    }

    @Override
    public Observable<List<LivingSongItemResponse>> getPlaylist(String roomId) {
        return api.getPlaylist(roomId);
    }

    @Override
    public Observable<BaseResponse> updatePlaylistMode(String roomId, int mode) {
        // The playlist mode is an int separate from the room mode that updateRoomMode sets.
        return api.updatePlaylistMode(roomId, mode);
    }

    @Override
    public Observable<BaseResponse> removeFromPlaylist(String roomId, int musicId) {
        // musicId is an int here and in playMusic and topPlaylistMusic, forwarded without any
        // check that it is in the playlist.
        return api.removeFromPlaylist(roomId, musicId);
    }

    @Override
    public Observable<BaseResponse> playMusic(String roomId, int musicId) {
        return api.playMusic(roomId, musicId);
    }

    @Override
    public Observable<BaseResponse> pausePlaying(String roomId) {
        return api.pausePlaying(roomId);
    }

    @Override
    public Observable<BaseResponse> playNextMusic(String roomId, int id) {
        // Takes an extra int id besides roomId, while pausePlaying takes roomId alone.
        return api.playNextMusic(roomId, id);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateWerewolfMode(String roomId, UpdateModeBean updateModeBean) {
        // Takes the bean directly. The int convenience overload exists only for updateRoomMode.
        return api.updateWerewolfMode(roomId, updateModeBean);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateRoomMode(String roomId, UpdateModeBean updateModeBean) {
        // This overload and the int one above both end at api.updateRoomMode.
        return api.updateRoomMode(roomId, updateModeBean);
    }

    @Override
    public Observable<LarpRoomPlaybookResponse> getLarpPlaybook(String roomId) {
        return api.getLarpPlaybook(roomId);
    }

    @Override
    public Observable<LiveRoomDetailResponse> selectLarpPlaybook(String roomId, String playbookId) {
        // Returns the updated room detail, not the LarpRoomPlaybookResponse that getLarpPlaybook
        // gives.
        return api.selectLarpPlaybook(roomId, playbookId);
    }

    @Override
    public Observable<BaseResponse> updateLarpProgress(String roomId, int idx, int progress, int isReady) {
        // The idx, progress and isReady are sent as three separate values in this order. Swapping
        // any two changes the progress reported.
        return api.updateLarpProgress(roomId, idx, progress, isReady);
    }

    @Override
    public Observable<BaseResponse> noticeFans(String roomId) {
        return api.noticeFans(roomId);
    }

    @Override
    public Observable<List<RedPackItemResponse>> getRedPacks(String roomId) {
        return api.getRedPacks(roomId);
    }

    @Override
    public Observable<RedPackItemDetailResponse> getRedPackDetail(String roomId, String rid) {
        // roomId and rid are both required. getRedPackRecords below takes the same pair.
        return api.getRedPackDetail(roomId, rid);
    }

    @Override
    public Observable<RedPackResultRes> openRedPack(String roomId, String rid, @Nullable String password) {
        // password may be null and is forwarded as null.
        return api.openRedPack(roomId, rid, password);
    }

    @Override
    public Observable<List<RedPackEndResponse>> getRedPackRecords(String roomId, String rid) {
        return api.getRedPackRecords(roomId, rid);
    }

    @Override
    public Observable<PiaConfigResponse> getPiaConfig(String roomId) {
        return api.getPiaConfig(roomId);
    }

    @Override
    public Observable<BaseResponse> updatePiaConfig(String roomId, UpdatePiaConfigbean pBean) {
        // The UpdatePiaConfigbean goes out as given. getPiaConfig reads the current config back as
        // a PiaConfigResponse.
        return api.updatePiaConfig(roomId, pBean);
    }

    /**
     * The progress is a boxed Float, so null can reach the service. Nothing here converts it to a
     * primitive.
     */
    @Override
    public Observable<BaseResponse> updatePiaProgress(String roomId, Float progress) {
        return api.updatePiaProgress(roomId, progress);
    }

    @Override
    public Observable<BaseResponse> startLottery(String roomId, int scope, int cnt) {
        // scope and cnt are forwarded as ints, and a cnt of 0 or less is not rejected here.
        return api.startLottery(roomId, scope, cnt);
    }

    /**
     * The uid2 is forwarded as a string, as given by the caller.
     */
    @Override
    public Observable<BaseResponse> createPk(String roomId, int type, int timeout, String uid1, String uid2) {
        return api.createPk(roomId, type, timeout, uid1, uid2);
    }

    @Override
    public Observable<PkInfoResponse> getPkInfo(String roomId) {
        return api.getPkInfo(roomId);
    }

    @Override
    public Observable<BaseResponse> votePk(String roomId, int pkId, String uid) {
        // pkId is an int and uid a String, forwarded in that order after roomId.
        return api.votePk(roomId, pkId, uid);
    }

    /**
     * pkId is an int sent as given.
     */
    @Override
    public Observable<BaseResponse> finishPk(String roomId, int pkId) {
        return api.finishPk(roomId, pkId);
    }

    @Override
    public Observable<LiveDrawStatusResponse> getDrawGuessStatus(String roomId) {
        // Returns a LiveDrawStatusResponse. The start and stop calls below return only a
        // BaseResponse.
        return api.getDrawGuessStatus(roomId);
    }

    @Override
    public Observable<BaseResponse> startDrawGuess(String roomId) {
        return api.startDrawGuess(roomId);
    }

    @Override
    public Observable<BaseResponse> stopDrawGuess(String roomId) {
        return api.stopDrawGuess(roomId);
    }

    @Override
    public Observable<LiveDrawWordsResponse> getDrawGuessWords(String roomId, int refresh, @Nullable String refreshCostCent) {
        // The refreshCostCent may be null. The refresh is not bounded here, so zero or negative
        // values reach the service.
        return api.getDrawGuessWords(roomId, refresh, refreshCostCent);
    }

    @Override
    public Observable<BaseResponse> submitDrawGuessWord(String roomId, String word) {
        // word reaches the service unchanged, with no trimming or empty check here.
        return api.submitDrawGuessWord(roomId, word);
    }

    @Override
    public Observable<BaseResponse> likeDrawGuess(String roomId, int turnIdx) {
        // turnIdx is forwarded as an int and is not checked against the current turn.
        return api.likeDrawGuess(roomId, turnIdx);
    }

    @Override
    public Observable<BaseResponse> getDrawGuessExtra(String roomId) {
        // Despite the get prefix, this returns only a BaseResponse. addDrawGuessExtra has the same
        // signature and differs only in the api method called.
        return api.getDrawGuessExtra(roomId);
    }

    @Override
    public Observable<BaseResponse> addDrawGuessExtra(String roomId) {
        return api.addDrawGuessExtra(roomId);
    }

    @Override
    public Observable<WDRoomStatusResponse> getUndercoverStatus(String roomId) {
        // Returns a WDRoomStatusResponse. The start, stop, vote and statement calls that follow
        // return only a BaseResponse.
        return api.getUndercoverStatus(roomId);
    }

    @Override
    public Observable<BaseResponse> startUndercover(String roomId) {
        return api.startUndercover(roomId);
    }

    @Override
    public Observable<BaseResponse> stopUndercover(String roomId) {
        return api.stopUndercover(roomId);
    }

    @Override
    public Observable<BaseResponse> voteUndercover(String roomId, int position) {
        // Votes by seat position, not by uid.
        return api.voteUndercover(roomId, position);
    }

    @Override
    public Observable<BaseResponse> finishUndercoverStatement(String roomId) {
        return api.finishUndercoverStatement(roomId);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getQuickstartRooms(int type) {
        // Keyed only by an int type, with no roomId.
        return api.getQuickstartRooms(type);
    }

    @Override
    public Observable<List<HostEffectItemResponse>> getSoundEffects() {
        return api.getSoundEffects();
    }

    @Override
    public Observable<BaseResponse> requestTransferHost(String roomId, int idx) {
        return api.requestTransferHost(roomId, idx);
    }

    @Override
    public Observable<BaseResponse> topPlaylistMusic(String roomId, int musicId) {
        return api.topPlaylistMusic(roomId, musicId);
    }

    @Override
    public Observable<List<LiveUserManager>> getRoomManagers(String roomId) {
        return api.getRoomManagers(roomId);
    }

    @Override
    public Observable<BaseResponse> addManager(String roomId, String uid) {
        return api.addManager(roomId, uid);
    }

    @Override
    public Observable<BaseResponse> removeManager(String roomId, String uid) {
        return api.removeManager(roomId, uid);
    }

    @Override
    public Observable<PiaPlaybookListResponse> searchPiaArticles(@Nullable String q, @Nullable String filters, @Nullable String fromRequestId, int page, int pageSize) {
        // q, filters and fromRequestId may each be null and are forwarded as null. page and
        // pageSize are ints sent as given.
        return api.searchPiaArticles(q, filters, fromRequestId, page, pageSize);
    }

    @Override
    public Observable<PiaFilterListResponse> getPiaSearchFilters() {
        return api.getPiaSearchFilters();
    }

    @Override
    public Observable<PiaHottestResponse> getPiaHottest() {
        return api.getPiaHottest();
    }

    @Override
    public Observable<BaseResponse> updateWeddingStaff(String roomId, WeddingStaffBean weddingStaffBean) {
        // The WeddingStaffBean is sent as built by the caller. Wedding info, result info and
        // ending each have their own call below.
        return api.updateWeddingStaff(roomId, weddingStaffBean);
    }

    @Override
    public Observable<BaseResponse> updateRoomMute(String roomId, UpdateRoomMuteBean updateRoomMuteBean) {
        return api.updateRoomMute(roomId, updateRoomMuteBean);
    }

    @Override
    public Observable<List<LivingSongItemResponse>> getPiaBgmPlaylist(String roomId) {
        return api.getPiaBgmPlaylist(roomId);
    }

    @Override
    public Observable<List<LiveActivityItem>> getRoomActivities(String roomId) {
        return api.getRoomActivities(roomId);
    }

    @Override
    public Observable<CosProductResponse.SectionsBean> getRoomBackground(String roomId) {
        // Returns the nested CosProductResponse.SectionsBean type, not a top-level response.
        return api.getRoomBackground(roomId);
    }

    @Override
    public Observable<BaseResponse> claimHeatReward(String roomId) {
        return api.claimHeatReward(roomId);
    }

    @Override
    public Observable<WeddingInfoRes> getWeddingInfo(String roomId) {
        return api.getWeddingInfo(roomId);
    }

    @Override
    public Observable<WedResultInfoRes> getWeddingResultInfo(String roomId) {
        return api.getWeddingResultInfo(roomId);
    }

    @Override
    public Observable<BaseResponse> endWedding(String roomId) {
        return api.endWedding(roomId);
    }

    @Override
    public Observable<List<UserRecRoomResItem>> getRecommendedUsers(String roomId) {
        return api.getRecommendedUsers(roomId);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRecommendedRooms(String roomId, int page, int pageSize) {
        // Paged by page and pageSize and keyed by roomId, unlike getRecommendedUsers, which is not
        // paged.
        return api.getRecommendedRooms(roomId, page, pageSize);
    }

    @Override
    public Observable<LiveRtmTokenRes> getRtmToken(String roomId) {
        // The token and the RTC config are fetched per room by separate calls. Nothing here caches
        // either one.
        return api.getRtmToken(roomId);
    }

    @Override
    public Observable<LiveRtcConfigRes> getRtcConfig(String roomId) {
        return api.getRtcConfig(roomId);
    }

    // 海龟汤相关
    @Override
    public Observable<LiveTurtleSoupStatusRes> getTurtleSoupStatus(String roomId) {
        // Starts the run of methods up to getTurtleSoupTips, which all take roomId first and
        // forward it with their other arguments.
        return api.getTurtleSoupStatus(roomId);
    }

    @Override
    public Observable<BaseResponse> startTurtleSoup(String roomId) {
        return api.startTurtleSoup(roomId);
    }

    @Override
    public Observable<BaseResponse> stopTurtleSoup(String roomId) {
        return api.stopTurtleSoup(roomId);
    }

    @Override
    public Observable<BaseResponse> answerTurtleSoup(String roomId, String id, int answer) {
        // The id is passed as a String, not an int, and answer is an int. Both go through
        // unchanged.
        return api.answerTurtleSoup(roomId, id, answer);
    }

    @Override
    public Observable<BaseResponse> askTurtleSoupQuestion(String roomId, String question) {
        // Has the same (roomId, String) signature as sendTurtleSoupNoodles. Swapping the two still
        // compiles but reaches the other api method.
        return api.askTurtleSoupQuestion(roomId, question);
    }

    @Override
    public Observable<BaseResponse> revealTurtleSoupBottom(String roomId, String id) {
        // id is a String, as in answerTurtleSoup.
        return api.revealTurtleSoupBottom(roomId, id);
    }

    @Override
    public Observable<BaseResponse> sendTurtleSoupNoodles(String roomId, String question) {
        return api.sendTurtleSoupNoodles(roomId, question);
    }

    @Override
    public Observable<BaseResponse> sendTurtleSoupTip(String roomId, String tip) {
        // The tip is sent as a String, while getTurtleSoupTips reads tips back as a List of
        // TurtleTipItem.
        return api.sendTurtleSoupTip(roomId, tip);
    }

    @Override
    public Observable<List<TurtleTipItem>> getTurtleSoupTips(String roomId) {
        return api.getTurtleSoupTips(roomId);
    }

    @Override
    public Observable<LiveUserResponse> getUserInfo() {
        // Takes no roomId, even though it sits in the live-room source.
        return api.getUserInfo();
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRoomsByIds(String ids) {
        // ids is a single String. Joining several ids into it is left to the caller, in whatever
        // form the service accepts.
        return api.getRoomsByIds(ids);
    }

    @Override
    public Observable<LiveRandomRoomNameRes> getRandomRoomName(int roomType, @Nullable String tag) {
        // The tag may be null. The roomType is forwarded unchanged.
        return api.getRandomRoomName(roomType, tag);
    }

    @Override
    public Observable<LiveFreeGiftCountDownRes> getFreeGiftCountdown(String roomId) {
        // Returns a LiveFreeGiftCountDownRes for the room. inviteFavoriteRoom below takes the same
        // roomId and returns only a BaseResponse.
        return api.getFreeGiftCountdown(roomId);
    }

    @Override
    public Observable<BaseResponse> inviteFavoriteRoom(String roomId) {
        return api.inviteFavoriteRoom(roomId);
    }

}
