/*
 * Forwards each live room request to a LiveRoomRemoteSource and returns the remote Observable
 * unchanged, with no scheduler, caching or mapping added. Requests cover room lists and details,
 * joining and leaving, broadcaster slots and applications, blacklists, messages, music, in-room
 * games, red packs, weddings and RTC/RTM setup. getInstance lazily creates one shared instance and
 * stores the given remote source on it at every call. Until it has run, service is null and any
 * method throws NullPointerException. Werewolf-named methods take the same arguments and return
 * types as their plain counterparts and differ only in the remote method called.
 */
package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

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
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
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

//直播间接口
public class LiveRoomDataSource implements LiveRoomApi {
    /**
     * Created lazily by getInstance; the private constructor leaves that method as the only way to
     * obtain it.
     */
    private static LiveRoomDataSource instance = null;
    /**
     * An instance field, but only one instance is ever created, so each getInstance call
     * overwrites the remote source seen by every holder of the singleton.
     */
    private LiveRoomRemoteSource service;

    private LiveRoomDataSource() {
    }

    /**
     * Double-checked locking creates the instance once. The service assignment runs after the
     * checks on every call, so passing a different remote source later redirects all methods,
     * including calls made through references obtained earlier.
     */
    public static LiveRoomDataSource getInstance(LiveRoomRemoteSource service) {
        if (instance == null) {
            synchronized (LiveRoomDataSource.class) {
                if (instance == null) {
                    instance = new LiveRoomDataSource();
                }
            }
        }
        instance.service = service;
        return instance;
    }

    @Override
    public Observable<LiveRoomMetaResponse> getRoomsMeta() {
        // Like getMyRooms, getSoundEffects, getPiaSearchFilters, getPiaHottest and getUserInfo,
        // this takes no arguments at all.
        return service.getRoomsMeta();
    }

    @Override
    public Observable<BaseResponse> sendHeartbeat(String roomId, long voiceSeconds) {
        // voiceSeconds is passed as given. No conversion or clock lookup happens here.
        return service.sendHeartbeat(roomId, voiceSeconds);
    }

    /**
     * Builds a new empty HashMap on each call, so the remote getRoomList always receives a
     * non-null filter with no entries and no map is shared between calls. Example:
     * getRoomListDefault(type, 1, 20) sends the same request as getRoomList(type, 1, 20, new
     * HashMap<>()).
     */
    public Observable<List<LiveRoomDetailResponse>> getRoomListDefault(String type, int page, int size) {
        HashMap<String, String> filter = new HashMap<>();
        return service.getRoomList(type, page, size, filter);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRoomList(String type, int page, int size, HashMap<String, String> filter) {
        // filter is forwarded unchanged, so it must not be null; getRoomListDefault sends an empty
        // map instead.
        return service.getRoomList(type, page, size, filter);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> searchRooms(String keyword) {
        // keyword is forwarded as given; an empty or null keyword gets no special handling here.
        return service.searchRooms(keyword);
    }

    @Override
    public Observable<LiveRoomDetailResponse> getRoomDetail(String roomId) {
        // getRoomDetail and joinRoom both return LiveRoomDetailResponse, but getRoomDetail sends
        // only the room id, while joinRoom also carries the password, token and quickstart values.
        return service.getRoomDetail(roomId);
    }

    @Override
    public Observable<LiveRoomDetailResponse> joinRoom(String roomId, @Nullable String password, @Nullable String passwordToken, @Nullable String quickstart) {
        // password, passwordToken and quickstart are optional and forwarded as null when absent.
        return service.joinRoom(roomId, password, passwordToken, quickstart);
    }

    @Override
    public Observable<LiveRoomDetailResponse> joinWerewolfRoom(String roomId, @Nullable String password, @Nullable String passwordToken, @Nullable String quickstart) {
        // Same signature and nullable arguments as joinRoom but routed to the remote
        // joinWerewolfRoom. The other werewolf-named methods pair with their plain counterparts
        // the same way, and no local state records which kind of room was joined.
        return service.joinWerewolfRoom(roomId, password, passwordToken, quickstart);
    }

    @Override
    public Observable<BaseResponse> removeBroadcasters(String roomId) {
        // Takes only the room id, unlike forceRemoveBroadcaster, which targets one slot index, and
        // removePendingBroadcaster, which targets one uid.
        return service.removeBroadcasters(roomId);
    }

    @Override
    public Observable<BaseResponse> removeWerewolfBroadcasters(String roomId) {
        return service.removeWerewolfBroadcasters(roomId);
    }

    @Override
    public Observable<BroadcastersResponse> fetchBroadcasters(String roomId, int idx) {
        // idx selects which broadcaster slot is fetched. The value is forwarded without range
        // checks.
        return service.fetchBroadcasters(roomId, idx);
    }

    @Override
    public Observable<BroadcastersResponse> fetchWerewolfBroadcasters(String roomId, int idx) {
        // Werewolf counterpart of fetchBroadcasters, with the same unchecked idx.
        return service.fetchWerewolfBroadcasters(roomId, idx);
    }

    @Override
    public Observable<BaseResponse> applyAsBroadcaster(String roomId, HashMap<String, String> role) {
        // role is a raw string map forwarded as is. Its keys and values are not checked here, and
        // a null map would be passed on unchanged.
        return service.applyAsBroadcaster(roomId, role);
    }

    @Override
    public Observable<BaseResponse> removePendingBroadcasters(String roomId) {
        // The plural form takes only the room id, whereas removePendingBroadcaster below also
        // takes a uid to drop a single applicant.
        return service.removePendingBroadcasters(roomId);
    }

    @Override
    public Observable<CreateLivingRoomResultResponse> createRoom(CreateLivingRoomBean createBean) {
        // Returns CreateLivingRoomResultResponse rather than a room detail. The bean is not
        // inspected before forwarding.
        return service.createRoom(createBean);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getMyRooms() {
        return service.getMyRooms();
    }

    @Override
    public Observable<List<LivePendingApplyItemResponse>> getPendingBroadcasters(String roomId) {
        return service.getPendingBroadcasters(roomId);
    }

    @Override
    public Observable<BroadcastersResponse> approveBroadcaster(String roomId, String uid) {
        // Returns a single BroadcastersResponse. approveAllPending returns a List of them, and
        // removePendingBroadcaster returns only a BaseResponse.
        return service.approveBroadcaster(roomId, uid);
    }

    @Override
    public Observable<BaseResponse> removePendingBroadcaster(String roomId, String uid) {
        return service.removePendingBroadcaster(roomId, uid);
    }

    @Override
    public Observable<List<BroadcastersResponse>> approveAllPending(String roomId) {
        return service.approveAllPending(roomId);
    }

    @Override
    public Observable<LiveRoomFavoriteResponse> getFavoriteRoom(String roomId) {
        return service.getFavoriteRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> favoriteRoom(String roomId) {
        // favoriteRoom and unfavoriteRoom return only BaseResponse; getFavoriteRoom above is the
        // call that returns a LiveRoomFavoriteResponse.
        return service.favoriteRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> unfavoriteRoom(String roomId) {
        return service.unfavoriteRoom(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getDailyRewardRank(String roomId) {
        // The daily, monthly and weekly rank calls share the same signature and
        // List<LiveRankItemResponse> result; only the remote method differs.
        return service.getDailyRewardRank(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getMonthlyRewardRank(String roomId) {
        return service.getMonthlyRewardRank(roomId);
    }

    @Override
    public Observable<List<LiveRankItemResponse>> getWeeklyRewardRank(String roomId) {
        return service.getWeeklyRewardRank(roomId);
    }

    @Override
    public Observable<BaseResponse> quitRoom(String roomId) {
        // quitRoom and quitWerewolfRoom take the same room id but reach different remote methods.
        // Nothing here remembers which room kind was joined, so the caller picks the matching
        // variant.
        return service.quitRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> quitWerewolfRoom(String roomId) {
        return service.quitWerewolfRoom(roomId);
    }

    @Override
    public Observable<BaseResponse> forceRemoveBroadcaster(String roomId, int idx) {
        // Acts on the slot given by idx, not on a user id.
        return service.forceRemoveBroadcaster(roomId, idx);
    }

    @Override
    public Observable<BaseResponse> updateBroadcasterCountdown(String roomId, int idx, LiveCountdownBean broadcastBean) {
        // idx picks the slot, as in forceRemoveBroadcaster. The countdown bean is forwarded
        // without being read here.
        return service.updateBroadcasterCountdown(roomId, idx, broadcastBean);
    }

    @Override
    public Observable<BaseResponse> updateBroadcasterMute(String roomId, int idx, LiveMuteBean muteBean) {
        // Acts on one slot through idx and a LiveMuteBean, while updateRoomMute further down takes
        // an UpdateRoomMuteBean for the room and no slot index.
        return service.updateBroadcasterMute(roomId, idx, muteBean);
    }


    @Override
    public Observable<BaseResponse> addToBlacklist(String roomId, String uid, int type, int days) {
        // type and days are plain ints passed through. Their meaning is decided by the remote
        // side.
        return service.addToBlacklist(roomId, uid, type, days);
    }

    @Override
    public Observable<BaseResponse> removeFromBlacklist(String roomId, String uid, int type) {
        // Takes the same roomId, uid and type triple as checkBlacklist, without the days argument
        // that addToBlacklist carries.
        return service.removeFromBlacklist(roomId, uid, type);
    }

    @Override
    public Observable<LiveExistResponse> checkBlacklist(String roomId, String uid, int type) {
        // Answers with LiveExistResponse rather than BaseResponse, so the caller reads the result
        // from that type.
        return service.checkBlacklist(roomId, uid, type);
    }

    @Override
    public Observable<LiveMsgResponse> sendRoomMessage(String roomId, int msgType, String msg, @Nullable String toUser) {
        // toUser may be null. For werewolf rooms use sendWerewolfMessage instead.
        return service.sendRoomMessage(roomId, msgType, msg, toUser);
    }

    @Override
    public Observable<LiveMsgResponse> sendWerewolfMessage(String roomId, int msgType, String msg, @Nullable String toUser) {
        return service.sendWerewolfMessage(roomId, msgType, msg, toUser);
    }

    @Override
    public Observable<LiveEmotionMsgResponse> sendEmotion(String roomId, int emotionType, String emotionId) {
        // emotionType and emotionId are forwarded together; getEmotions, further down, lists
        // emotion items by an int type.
        return service.sendEmotion(roomId, emotionType, emotionId);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateRoom(String roomId, LiveUpdateRoomBean updateBean) {
        // Returns a LiveRoomDetailResponse instead of a BaseResponse, as updateRoomMode,
        // updateWerewolfMode and selectLarpPlaybook also do.
        return service.updateRoom(roomId, updateBean);
    }

    @Override
    public Observable<BaseResponse> reportRoomAbuse(String roomId, int reason, LiveAbuseRoomImgBean bean) {
        // reason is an int and bean is forwarded as given; neither is checked here.
        return service.reportRoomAbuse(roomId, reason, bean);
    }

    @Override
    public Observable<List<LiveBlackItemResponse>> getBlacklist(String roomId, int from) {
        // from is forwarded as given.
        return service.getBlacklist(roomId, from);
    }

    @Override
    public Observable<List<BroadcastersResponse>> getRoomBroadcasters(String roomId) {
        // Returns the whole List of broadcasters for the room, whereas fetchBroadcasters returns
        // one BroadcastersResponse for a single slot index.
        return service.getRoomBroadcasters(roomId);
    }

    @Override
    public Observable<List<BroadcastersResponse>> getWerewolfBroadcasters(String roomId) {
        return service.getWerewolfBroadcasters(roomId);
    }

    @Override
    public Observable<List<LiveEmotionItemResponse>> getEmotions(int type) {
        return service.getEmotions(type);
    }

    @Override
    public Observable<LiveRoomDetailResponse> getRoomByUser(String uid) {
        // Looks a room up by user id instead of room id and returns a single room detail.
        return service.getRoomByUser(uid);
    }

    @Override
    public Observable<List<LiveUserResponse>> getRoomUsers(String roomId) {
        return service.getRoomUsers(roomId);
    }

    @Override
    public Observable<List<LiveUserResponse>> getRoomFans(String roomId, int page, int limit) {
        // page and limit are forwarded unchanged. Both the valid range and the first page number
        // are set remotely.
        return service.getRoomFans(roomId, page, limit);
    }

    @Override
    public Observable<BaseResponse> requestTransferHost(String roomId, int idx) {
        // The transfer is requested by slot index, while ackTransferHost answers by uid with an
        // int agree flag. The two are separate remote calls, and no pending state is kept here
        // between them.
        return service.requestTransferHost(roomId, idx);
    }

    @Override
    public Observable<BaseResponse> ackTransferHost(String roomId, String uid, int agree) {
        return service.ackTransferHost(roomId, uid, agree);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRoomsByClub(String clubId) {
        // Keyed by clubId instead of a room id and returns a List of rooms.
        return service.getRoomsByClub(clubId);
    }

    /**
     * password is sent as given. joinRoom also takes a password and a passwordToken, and this
     * class neither produces nor stores any token.
     */
    @Override
    public Observable<BaseResponse> checkRoomPassword(String roomId, String password) {
        return service.checkRoomPassword(roomId, password);
    }

    @Override
    public Observable<LivingSongItemResponse> getPlayingMusic(String roomId) {
        return service.getPlayingMusic(roomId);
    }

    @Override
    public Observable<List<LivingSongItemResponse>> getPlaylist(String roomId) {
        return service.getPlaylist(roomId);
    }

    @Override
    public Observable<BaseResponse> updatePlaylistMode(String roomId, int mode) {
        // mode is passed straight through without a range check.
        return service.updatePlaylistMode(roomId, mode);
    }

    @Override
    public Observable<BaseResponse> removeFromPlaylist(String roomId, int musicId) {
        return service.removeFromPlaylist(roomId, musicId);
    }

    @Override
    public Observable<BaseResponse> playMusic(String roomId, int musicId) {
        return service.playMusic(roomId, musicId);
    }

    @Override
    public Observable<BaseResponse> pausePlaying(String roomId) {
        return service.pausePlaying(roomId);
    }

    /**
     * Takes an index rather than the musicId used by playMusic, removeFromPlaylist and
     * topPlaylistMusic, so the two kinds of number are not interchangeable.
     */
    @Override
    public Observable<BaseResponse> playNextMusic(String roomId, int index) {
        return service.playNextMusic(roomId, index);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateRoomMode(String roomId, UpdateModeBean updateModeBean) {
        return service.updateRoomMode(roomId, updateModeBean);
    }

    @Override
    public Observable<LiveRoomDetailResponse> updateWerewolfMode(String roomId, UpdateModeBean updateModeBean) {
        // updateRoomMode and updateWerewolfMode send the same UpdateModeBean; only the remote
        // target differs.
        return service.updateWerewolfMode(roomId, updateModeBean);
    }

    @Override
    public Observable<LarpRoomPlaybookResponse> getLarpPlaybook(String roomId) {
        return service.getLarpPlaybook(roomId);
    }

    @Override
    public Observable<LiveRoomDetailResponse> selectLarpPlaybook(String roomId, String playbookId) {
        // Sends the chosen playbookId and returns a LiveRoomDetailResponse, whereas
        // getLarpPlaybook above returns a LarpRoomPlaybookResponse.
        return service.selectLarpPlaybook(roomId, playbookId);
    }

    @Override
    public Observable<BaseResponse> updateLarpProgress(String roomId, int idx, int progress, int isReady) {
        // Four values go out together: slot idx, progress and isReady, all ints with no range
        // check here.
        return service.updateLarpProgress(roomId, idx, progress, isReady);
    }

    @Override
    public Observable<BaseResponse> noticeFans(String roomId) {
        return service.noticeFans(roomId);
    }

    @Override
    public Observable<List<RedPackItemResponse>> getRedPacks(String roomId) {
        return service.getRedPacks(roomId);
    }

    @Override
    public Observable<RedPackItemDetailResponse> getRedPackDetail(String roomId, String redpackId) {
        return service.getRedPackDetail(roomId, redpackId);
    }

    @Override
    public Observable<RedPackResultRes> openRedPack(String roomId, String redpackId, @Nullable String code) {
        // code may be null and is then forwarded as null. redpackId selects the pack, as in
        // getRedPackDetail and getRedPackRecords.
        return service.openRedPack(roomId, redpackId, code);
    }

    @Override
    public Observable<List<RedPackEndResponse>> getRedPackRecords(String roomId, String redpackId) {
        return service.getRedPackRecords(roomId, redpackId);
    }

    @Override
    public Observable<PiaConfigResponse> getPiaConfig(String roomId) {
        return service.getPiaConfig(roomId);
    }

    @Override
    public Observable<BaseResponse> updatePiaConfig(String roomId, UpdatePiaConfigbean configBean) {
        // Sends an UpdatePiaConfigbean and gets only a BaseResponse back; a PiaConfigResponse
        // comes only from getPiaConfig.
        return service.updatePiaConfig(roomId, configBean);
    }

    @Override
    public Observable<BaseResponse> updatePiaProgress(String roomId, Float progress) {
        // progress is a boxed Float, so unlike the int parameters elsewhere, a null can reach the
        // remote call.
        return service.updatePiaProgress(roomId, progress);
    }

    @Override
    public Observable<BaseResponse> startLottery(String roomId, int scope, int cnt) {
        // scope and cnt are ints forwarded as given; zero or negative values are not rejected
        // here.
        return service.startLottery(roomId, scope, cnt);
    }

    @Override
    public Observable<BaseResponse> createPk(String roomId, int cate, int duration, String uid1, String uid2) {
        // uid1 and uid2 go out in the given order next to cate and duration. votePk and finishPk
        // later refer to the contest by an int pkId instead.
        return service.createPk(roomId, cate, duration, uid1, uid2);
    }

    @Override
    public Observable<PkInfoResponse> getPkInfo(String roomId) {
        return service.getPkInfo(roomId);
    }

    @Override
    public Observable<BaseResponse> votePk(String roomId, int pkId, String uid) {
        // uid is sent as a String alongside pkId. Nothing here checks it against the uid1 or uid2
        // given to createPk.
        return service.votePk(roomId, pkId, uid);
    }

    @Override
    public Observable<BaseResponse> finishPk(String roomId, int pkId) {
        return service.finishPk(roomId, pkId);
    }

    @Override
    public Observable<LiveDrawStatusResponse> getDrawGuessStatus(String roomId) {
        return service.getDrawGuessStatus(roomId);
    }

    @Override
    public Observable<BaseResponse> startDrawGuess(String roomId) {
        // startDrawGuess and stopDrawGuess take only the room id. Whether a round is running is
        // read through getDrawGuessStatus, not tracked in this class.
        return service.startDrawGuess(roomId);
    }

    @Override
    public Observable<BaseResponse> stopDrawGuess(String roomId) {
        return service.stopDrawGuess(roomId);
    }

    @Override
    public Observable<LiveDrawWordsResponse> getDrawGuessWords(String roomId, int refresh, @Nullable String refreshCostCent) {
        // refreshCostCent is optional, and refresh is forwarded without a limit check.
        return service.getDrawGuessWords(roomId, refresh, refreshCostCent);
    }

    @Override
    public Observable<BaseResponse> submitDrawGuessWord(String roomId, String word) {
        return service.submitDrawGuessWord(roomId, word);
    }

    @Override
    public Observable<BaseResponse> likeDrawGuess(String roomId, int turnIdx) {
        // turnIdx is forwarded as given, with no range check.
        return service.likeDrawGuess(roomId, turnIdx);
    }

    @Override
    public Observable<BaseResponse> getDrawGuessExtra(String roomId) {
        // Despite the get prefix, the result type is BaseResponse, the same as addDrawGuessExtra.
        return service.getDrawGuessExtra(roomId);
    }

    @Override
    public Observable<BaseResponse> addDrawGuessExtra(String roomId) {
        return service.addDrawGuessExtra(roomId);
    }

    @Override
    public Observable<WDRoomStatusResponse> getUndercoverStatus(String roomId) {
        // Status comes back as WDRoomStatusResponse, while start, stop, vote and
        // finishUndercoverStatement below return only BaseResponse.
        return service.getUndercoverStatus(roomId);
    }

    @Override
    public Observable<BaseResponse> startUndercover(String roomId) {
        return service.startUndercover(roomId);
    }

    @Override
    public Observable<BaseResponse> stopUndercover(String roomId) {
        return service.stopUndercover(roomId);
    }

    @Override
    public Observable<BaseResponse> voteUndercover(String roomId, int idx) {
        // The vote target is given by idx.
        return service.voteUndercover(roomId, idx);
    }

    @Override
    public Observable<BaseResponse> finishUndercoverStatement(String roomId) {
        return service.finishUndercoverStatement(roomId);
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getQuickstartRooms(int type) {
        // type is an int forwarded as given. The returned rooms use the same
        // LiveRoomDetailResponse as the other listing calls.
        return service.getQuickstartRooms(type);
    }

    @Override
    public Observable<List<HostEffectItemResponse>> getSoundEffects() {
        // Takes no room id, so this call does not scope the returned List of
        // HostEffectItemResponse to a room.
        return service.getSoundEffects();
    }

    @Override
    public Observable<BaseResponse> topPlaylistMusic(String roomId, int musicId) {
        return service.topPlaylistMusic(roomId, musicId);
    }

    @Override
    public Observable<BaseResponse> addManager(String roomId, String id) {
        // id is passed as given. addManager and removeManager take it, and getRoomManagers returns
        // LiveUserManager entries.
        return service.addManager(roomId, id);
    }

    @Override
    public Observable<BaseResponse> removeManager(String roomId, String id) {
        return service.removeManager(roomId, id);
    }

    @Override
    public Observable<List<LiveUserManager>> getRoomManagers(String roomId) {
        return service.getRoomManagers(roomId);
    }

    @Override
    public Observable<PiaPlaybookListResponse> searchPiaArticles(@Nullable String q, @Nullable String filters, @Nullable String fromRequestId, int page, int limit) {
        // q, filters and fromRequestId may each be null and are then forwarded as null. page and
        // limit are plain ints and cannot be left out.
        return service.searchPiaArticles(q, filters, fromRequestId, page, limit);
    }

    @Override
    public Observable<PiaFilterListResponse> getPiaSearchFilters() {
        return service.getPiaSearchFilters();
    }

    @Override
    public Observable<PiaHottestResponse> getPiaHottest() {
        return service.getPiaHottest();
    }

    @Override
    public Observable<BaseResponse> updateRoomMute(String roomId,  UpdateRoomMuteBean muteBean){
        return service.updateRoomMute(roomId,   muteBean );
    }

    @Override
    public Observable< List<LivingSongItemResponse> > getPiaBgmPlaylist(String roomId){
        // Returns the same LivingSongItemResponse list type as getPlaylist, but through a separate
        // remote method.
        return service.getPiaBgmPlaylist(roomId);
    }

    @Override
    public Observable<List<LiveActivityItem>> getRoomActivities( String roomId){
        return service.getRoomActivities(roomId );
    }

    @Override
    public Observable<CosProductResponse.SectionsBean> getRoomBackground( String roomId){
        // Returns the nested CosProductResponse.SectionsBean type directly rather than a wrapper
        // response.
        return service.getRoomBackground(roomId  );
    }

    @Override
    public Observable<BaseResponse> claimHeatReward( String roomId){
        return service.claimHeatReward(roomId );
    }

    @Override
    public Observable<WeddingInfoRes> getWeddingInfo( String roomId){
        // getWeddingInfo, updateWeddingStaff, getWeddingResultInfo and endWedding all key on the
        // room id alone; staff changes travel in a WeddingStaffBean.
        return service.getWeddingInfo(roomId );
    }

    @Override
    public Observable<BaseResponse> updateWeddingStaff( String roomId, WeddingStaffBean bean){
        return service.updateWeddingStaff(roomId , bean);
    }

    @Override
    public Observable<WedResultInfoRes> getWeddingResultInfo( String roomId){
        return service.getWeddingResultInfo(roomId );
    }

    @Override
    public Observable<BaseResponse> endWedding(String roomId) {
        return service.endWedding(roomId);
    }

    @Override
    public Observable<List<UserRecRoomResItem>> getRecommendedUsers( String roomId){
        return service.getRecommendedUsers(roomId );
    }

    @Override
    public Observable<List<LiveRoomDetailResponse>> getRecommendedRooms( String roomId, int page, int limit){
        // Arguments are forwarded in the order roomId, page, limit. page and limit are both
        // ints, so swapping them at a call site compiles silently.
        return service.getRecommendedRooms(roomId,page , limit);
    }

    @Override
    public Observable<LiveRtmTokenRes> getRtmToken( String roomId){
        // getRtmToken and getRtcConfig each take the room id and return their own response types.
        // Nothing here caches the token, so each call goes to the remote source.
        return service.getRtmToken(roomId );
    }

    @Override
    public Observable<LiveRtcConfigRes> getRtcConfig(String roomId) {
        return service.getRtcConfig(roomId);
    }

    @Override
    public Observable<LiveTurtleSoupStatusRes> getTurtleSoupStatus( String roomId){
        // The turtle soup calls all take the room id first. Their text payloads (story, bottom,
        // question, tip) are single Strings forwarded unchanged.
        return service.getTurtleSoupStatus(roomId );
    }

    @Override
    public Observable<BaseResponse> startTurtleSoup( String roomId){
        return service.startTurtleSoup(roomId );
    }

    @Override
    public Observable<BaseResponse> stopTurtleSoup( String roomId){
        return service.stopTurtleSoup(roomId );
    }

    @Override
    public Observable<BaseResponse>sendTurtleSoupNoodles( String roomId, String story){
        return service.sendTurtleSoupNoodles(roomId, story );
    }

    @Override
    public Observable<BaseResponse>revealTurtleSoupBottom(String roomId, String bottom){
        return service.revealTurtleSoupBottom(roomId,  bottom);
    }

    @Override
    public Observable<BaseResponse> askTurtleSoupQuestion( String roomId, String question){
        return service.askTurtleSoupQuestion(roomId,  question);
    }

    @Override
    public Observable<BaseResponse>answerTurtleSoup(String roomId, String answer, int id){
        // answer is paired with an int id, the only numeric argument among the turtle soup calls.
        return service.answerTurtleSoup(roomId,  answer, id);
    }

    @Override
    public Observable< BaseResponse>sendTurtleSoupTip(String roomId, String tip){
        return service.sendTurtleSoupTip(roomId,  tip);
    }

    @Override
    public Observable< List<TurtleTipItem>>getTurtleSoupTips(String roomId){
        // Returns a List<TurtleTipItem>, while sendTurtleSoupTip only returns a BaseResponse.
        return service.getTurtleSoupTips(roomId );
    }

    @Override
    public Observable<LiveUserResponse>  getUserInfo( ){
        // Takes no room id, unlike getRoomUsers, so no room or user is named by this call.
        return service.getUserInfo();
    }

    @Override
    public Observable<  List<LiveRoomDetailResponse>> getRoomsByIds(String roomIds){
        // roomIds is one String. Nothing here splits or joins ids, so any combining of several ids
        // is up to the caller.
        return service.getRoomsByIds(roomIds);
    }

    @Override
    public Observable< LiveRandomRoomNameRes> getRandomRoomName(int mode, @Nullable String tag) {
        // tag is optional. mode is forwarded without a range check.
        return service.getRandomRoomName(mode,tag);
    }

    @Override
    public Observable< LiveFreeGiftCountDownRes> getFreeGiftCountdown(String roomId) {
        // Takes only the room id; the countdown comes from the LiveFreeGiftCountDownRes response
        // and is not computed locally.
        return service.getFreeGiftCountdown(roomId);
    }

    @Override
    public Observable<BaseResponse>  inviteFavoriteRoom(String roomId){
        // Like noticeFans, it takes only the room id and returns a BaseResponse.
        return service.inviteFavoriteRoom(roomId);
    }





}
