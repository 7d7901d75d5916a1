/*
 * Provides the user-side network calls for sign-in, profile and settings, social links, ranks,
 * gifts, titles, mail, favorites, labels and popup purchases. It does so by handing every UserApi
 * method to a service object that RetrofitClient.createService builds from the same interface.
 * Each override passes its arguments, whether beans, primitives, maps or a raw RequestBody, to the
 * method of the same name. It returns that Observable as is, with no caching, threading or error
 * handling added. The single api field, set in the constructor, is the only state, so separate
 * instances share nothing held in this class.
 */
package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.UserApi;
import com.zalranor.detective.model.source.bean.BindingPhoneBean;
import com.zalranor.detective.model.source.bean.BindingWechatBean;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.DeleteUserFriendBean;
import com.zalranor.detective.model.source.bean.InviteMessageBean;
import com.zalranor.detective.model.source.bean.NicknameCheckBean;
import com.zalranor.detective.model.source.bean.OppoLoginBean;
import com.zalranor.detective.model.source.bean.PhoneCheckBean;
import com.zalranor.detective.model.source.bean.ReceiptMailBean;
import com.zalranor.detective.model.source.bean.ReceiveRegressionRewardBean;
import com.zalranor.detective.model.source.bean.ReportBean;
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookClubBean;
import com.zalranor.detective.model.source.bean.ShareFavoritePlaybookFriendBean;
import com.zalranor.detective.model.source.bean.TempSendEnableBean;
import com.zalranor.detective.model.source.bean.UserFBLoginBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.UserHWLoginBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.bean.UserInviteBean;
import com.zalranor.detective.model.source.bean.UserLoginBean;
import com.zalranor.detective.model.source.bean.UserSNSLoginBean;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.BlackListResponse;
import com.zalranor.detective.model.source.response.CharmFameRes;
import com.zalranor.detective.model.source.response.CharmRankResponse;
import com.zalranor.detective.model.source.response.CharmResponse;
import com.zalranor.detective.model.source.response.CreateBookRequset;
import com.zalranor.detective.model.source.response.CreateLaberResponse;
import com.zalranor.detective.model.source.response.CreateUserLaberRequest;
import com.zalranor.detective.model.source.response.DeleteLaberRequest;
import com.zalranor.detective.model.source.response.FavoriteBookCoverResponse;
import com.zalranor.detective.model.source.response.FavoriteBookDeteleRequest;
import com.zalranor.detective.model.source.response.FavoriteBookResponse;
import com.zalranor.detective.model.source.response.FavoriteSortRequest;
import com.zalranor.detective.model.source.response.FirstRechargeResponse;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameResultDetailResponse;
import com.zalranor.detective.model.source.response.GiftRecordsResponse;
import com.zalranor.detective.model.source.response.GiftWallResponse;
import com.zalranor.detective.model.source.response.HomeRecModuleRes;
import com.zalranor.detective.model.source.response.LevelRankResponse;
import com.zalranor.detective.model.source.response.LocCityRes;
import com.zalranor.detective.model.source.response.MailMsgDetailresponse;
import com.zalranor.detective.model.source.response.OppopupPayRes;
import com.zalranor.detective.model.source.response.PhoneNeedVarifyRes;
import com.zalranor.detective.model.source.response.PopuDetailsResponse;
import com.zalranor.detective.model.source.response.PopupActivityListRes;
import com.zalranor.detective.model.source.response.ProductsListRespone;
import com.zalranor.detective.model.source.response.PurchaserRequest;
import com.zalranor.detective.model.source.response.RankIntroResponse;
import com.zalranor.detective.model.source.response.RecommendLaberResponse;
import com.zalranor.detective.model.source.response.RecommendationEditRequest;
import com.zalranor.detective.model.source.response.RefreshIMTokenResponse;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.RichRankResponse;
import com.zalranor.detective.model.source.response.ShareInfoResponse;
import com.zalranor.detective.model.source.response.SignReissueResponse;
import com.zalranor.detective.model.source.response.SpecialResponse;
import com.zalranor.detective.model.source.response.TempChatInfoResponse;
import com.zalranor.detective.model.source.response.TempSendEnableResponse;
import com.zalranor.detective.model.source.response.UserAchievementListResponse;
import com.zalranor.detective.model.source.response.UserBuffRes;
import com.zalranor.detective.model.source.response.UserConnetCardRequest;
import com.zalranor.detective.model.source.response.UserCreditResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserGameRecordResponse;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;
import com.zalranor.detective.model.source.response.UserInviteTipResponse;
import com.zalranor.detective.model.source.response.UserIsBlackedResponse;
import com.zalranor.detective.model.source.response.UserLaberResoponse;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;
import com.zalranor.detective.model.source.response.UserRecRoomResItem;
import com.zalranor.detective.model.source.response.UserRegressionRes;
import com.zalranor.detective.model.source.response.UserRoomRes;
import com.zalranor.detective.model.source.response.UserSettingConfigRes;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.model.source.response.UserSignResponse;
import com.zalranor.detective.model.source.response.UserTitleEnableRes;
import com.zalranor.detective.model.source.response.UserTitlesRes;
import com.zalranor.detective.model.source.response.UserWalletResponse;
import com.zalranor.detective.model.source.response.WealthFameRes;
import com.zalranor.detective.model.source.response.WolfGameRecordRes;
import com.zalranor.detective.model.source.response.WolfRankResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * 用户模块
 */

public class UserRemoteDataSource implements UserApi {

    /**
     * Assigned once in the constructor, and no method here checks it for null or replaces it.
     */
    private UserApi api;

    public UserRemoteDataSource() {
        api = RetrofitClient.createService(UserApi.class);
    }


    /**
     * Each method returns the call without subscribing, so no request is sent until the caller
     * subscribes to the returned Observable.
     */
    @Override
    public Observable<UserMsgResultResponse> sendSms(UserSmsBean bean) {
        return api.sendSms(bean);
    }

    /**
     * login, loginSns, loginHuawei, loginFacebook and loginOppo all yield UserLoginResponse. The
     * caller can handle every sign-in route with one result path while only the request bean
     * differs.
     */
    @Override
    public Observable<UserLoginResponse> login(UserLoginBean bean) {
        return api.login(bean);
    }

    @Override
    public Observable<UserLoginResponse> loginSns(UserSNSLoginBean bean) {
        return api.loginSns(bean);
    }

    @Override
    public Observable<UserLoginResponse> loginHuawei(UserHWLoginBean bean) {
        return api.loginHuawei(bean);
    }

    @Override
    public Observable<UserLoginResponse> loginFacebook(UserFBLoginBean bean) {
        return api.loginFacebook(bean);
    }

    /**
     * followUser, deleteFriend and addBlacklist share FollowStateResponse, so one handler can
     * update follow state after any of them.
     */
    @Override
    public Observable<FollowStateResponse> followUser(UserFollowBean bean) {
        return api.followUser(bean);
    }

    @Override
    public Observable<FollowStateResponse> deleteFriend(DeleteUserFriendBean bean) {
        return api.deleteFriend(bean);
    }


    /**
     * Takes a typed bean, while updateUserInfoBody below sends a prebuilt body. Both return
     * UserInfoResponse.
     */
    @Override
    public Observable<UserInfoResponse> updateUserInfo(UserInfoBean bean) {
        return api.updateUserInfo(bean);
    }

    /**
     * Same result type as updateUserInfo, but the caller builds the RequestBody and sets its
     * content type and contents. Nothing here inspects or validates it.
     */
    @Override
    public Observable<UserInfoResponse> updateUserInfoBody(RequestBody params) {
        return api.updateUserInfoBody(params);
    }

    /**
     * getUserInfo needs a uid while getMyInfo takes none. Both return UserDetailInfoResponse, so
     * the same display code can read either.
     */
    @Override
    public Observable<UserDetailInfoResponse> getUserInfo(String uid) {
        return api.getUserInfo(uid);
    }

    @Override
    public Observable<UserDetailInfoResponse> getMyInfo() {
        return api.getMyInfo();
    }

    @Override
    public Observable<BaseResponse> sendInviteMessage(InviteMessageBean bean) {
        return api.sendInviteMessage(bean);
    }

    @Override
    public Observable<BaseResponse> reportUser(ReportBean bean) {
        return api.reportUser(bean);
    }

    /**
     * getUserGift and getGiftWall are both keyed by uid but return different types,
     * UserGiftResponse and GiftWallResponse.
     */
    @Override
    public Observable<UserGiftResponse> getUserGift(String uid) {
        return api.getUserGift(uid);
    }

    /**
     * Takes no uid, unlike most per-user lookups in this class.
     */
    @Override
    public Observable<UserRoomRes> getUserRoom() {
        return api.getUserRoom();
    }

    /**
     * Parameters travel as a HashMap of String to Integer. Keys are not checked here, and an empty
     * map is passed on as is.
     */
    @Override
    public Observable<UserCreditResponse> getCredit(HashMap<String, Integer> params) {
        return api.getCredit(params);
    }

    @Override
    public Observable<BaseResponse> bindWechat(BindingWechatBean bindingWechatBean) {
        return api.bindWechat(bindingWechatBean);
    }

    @Override
    public Observable<BaseResponse> bindPhone(BindingPhoneBean phoneBean) {
        return api.bindPhone(phoneBean);
    }

    /**
     * sign returns a plain BaseResponse, while getSignInfo and reissueSign each have their own
     * response types, so sign state is read through those.
     */
    @Override
    public Observable<BaseResponse> sign() {
        return api.sign();
    }

    @Override
    public Observable<UserSignResponse> getSignInfo() {
        return api.getSignInfo();
    }

    /**
     * days is an int passed through unchecked, so zero or negative spans reach the service as
     * given.
     */
    @Override
    public Observable<CharmResponse> getCharm(String uid, int days) {
        return api.getCharm(uid, days);
    }

    /**
     * getExpRank and getLevelRank take no arguments and both return LevelRankResponse, so one
     * parser serves both.
     */
    @Override
    public Observable<LevelRankResponse> getExpRank() {
        return api.getExpRank();
    }

    /**
     * Settings are fetched by uid here, while getExtendSettings takes no argument and returns a
     * separate type.
     */
    @Override
    public Observable<UserSettingResponse> getUserSettings(String uid) {
        return api.getUserSettings(uid);
    }

    /**
     * rankType is forwarded as a bare int, and its values are not checked in this class.
     */
    @Override
    public Observable<RankIntroResponse> getRankIntro(int rankType) {
        return api.getRankIntro(rankType);
    }

    @Override
    public Observable<FollowStateResponse> addBlacklist(BlackListBean bean) {
        return api.addBlacklist(bean);
    }

    @Override
    public Observable<BlackListResponse> getBlacklist() {
        return api.getBlacklist();
    }

    /**
     * checkGender reuses RenameCheckResponse from checkRename, so both checks are read through the
     * same fields.
     */
    @Override
    public Observable<RenameCheckResponse> checkRename() {
        return api.checkRename();
    }

    @Override
    public Observable<RenameCheckResponse> checkGender() {
        return api.checkGender();
    }

    /**
     * btnAction is marked nullable, so callers may omit it and the api method must accept a null
     * value.
     */
    @Override
    public Observable<FirstRechargeResponse> getFirstRecharge(@Nullable String btnAction) {
        return api.getFirstRecharge(btnAction);
    }

    /**
     * Takes no arguments, and nothing in this class carries the btnAction given to
     * getFirstRecharge over to this call.
     */
    @Override
    public Observable<BaseResponse> claimFirstRecharge() {
        return api.claimFirstRecharge();
    }

    @Override
    public Observable<MailMsgDetailresponse> getMailDetail(String id) {
        return api.getMailDetail(id);
    }

    @Override
    public Observable<BaseResponse> receiptMail(ReceiptMailBean mailBean) {
        return api.receiptMail(mailBean);
    }

    @Override
    public Observable<UserWalletResponse> getWallet() {
        return api.getWallet();
    }

    @Override
    public Observable<BaseResponse> inviteUser(UserInviteBean inviteBean) {
        return api.inviteUser(inviteBean);
    }

    @Override
    public Observable<UserInviteTipResponse> getInviteTip() {
        return api.getInviteTip();
    }

    /**
     * Argument order is page, pageSize, uid. Since both leading values are ints, swapping them
     * still compiles.
     */
    @Override
    public Observable<UserGameRecordResponse> getGameRecordList(int page, int pageSize, String uid) {
        return api.getGameRecordList(page, pageSize, uid);
    }

    /**
     * Same signature and result type as getGameRecordList, so the compiler cannot tell the two
     * apart. Pick the call by which request is meant.
     */
    @Override
    public Observable<UserGameRecordResponse> getMoreGameRecords(int page, int pageSize, String uid) {
        return api.getMoreGameRecords(page, pageSize, uid);
    }

    @Override
    public Observable<UserAchievementListResponse> getAchievements(String uid) {
        return api.getAchievements(uid);
    }

    /**
     * rankMode here, in getWealthFame and in getCharmFame is a bare int with no check in this
     * class.
     */
    @Override
    public Observable<RichRankResponse> getRichRank(int rankMode) {
        return api.getRichRank(rankMode);
    }

    /**
     * Takes no arguments, and this class keeps no copy of the returned token, so storing it is up
     * to the subscriber.
     */
    @Override
    public Observable<RefreshIMTokenResponse> refreshImToken() {
        return api.refreshImToken();
    }

    /**
     * snsType is a free-form string, and an unknown value is not rejected here.
     */
    @Override
    public Observable<BaseResponse> disconnectSns(String snsType) {
        return api.disconnectSns(snsType);
    }

    /**
     * getRoomShare and getInteractiveRoomShare both return ShareInfoResponse and differ only in
     * which id string they send.
     */
    @Override
    public Observable<ShareInfoResponse> getRoomShare(String roomId) {
        return api.getRoomShare(roomId);
    }

    @Override
    public Observable<ShareInfoResponse> getInteractiveRoomShare(String id) {
        return api.getInteractiveRoomShare(id);
    }

    @Override
    public Observable<UserLoginResponse> loginOppo(OppoLoginBean params) {
        return api.loginOppo(params);
    }

    /**
     * uid is marked nullable here but not on getEnabledTitles, so only this title lookup accepts a
     * null uid by its signature.
     */
    @Override
    public Observable<UserTitlesRes> getTitles(@Nullable String uid) {
        return api.getTitles(uid);
    }

    @Override
    public Observable<UserTitleEnableRes> getEnabledTitles(String uid) {
        return api.getEnabledTitles(uid);
    }

    /**
     * titleId and showStatus are both ints, so passing them in the wrong order still compiles.
     * Neither is range-checked here.
     */
    @Override
    public Observable<BaseResponse> setTitleEnable(int titleId, int showStatus) {
        return api.setTitleEnable(titleId, showStatus);
    }

    /**
     * getWolfStats and getWolfTwelveStats take the same uid and return WolfGameRecordRes, so one
     * view can render either. getWolfRank's roleType is likewise forwarded unchecked.
     */
    @Override
    public Observable<WolfGameRecordRes> getWolfStats(String uid) {
        return api.getWolfStats(uid);
    }

    @Override
    public Observable<WolfGameRecordRes> getWolfTwelveStats(String uid) {
        return api.getWolfTwelveStats(uid);
    }

    @Override
    public Observable<WolfRankResponse> getWolfRank(int roleType) {
        return api.getWolfRank(roleType);
    }

    @Override
    public Observable<BaseResponse> checkNickname(NicknameCheckBean checkBean) {
        return api.checkNickname(checkBean);
    }

    @Override
    public Observable<GiftWallResponse> getGiftWall(String uid) {
        return api.getGiftWall(uid);
    }

    /**
     * start and limit are forwarded unchanged. getReceivedGifts takes the same pair and returns
     * the same GiftRecordsResponse.
     */
    @Override
    public Observable<GiftRecordsResponse> getSentGifts(int start, int limit) {
        return api.getSentGifts(start, limit);
    }

    @Override
    public Observable<GiftRecordsResponse> getReceivedGifts(int start, int limit) {
        return api.getReceivedGifts(start, limit);
    }

    @Override
    public Observable<TempChatInfoResponse> getTempChatStatus(String uid) {
        return api.getTempChatStatus(uid);
    }

    @Override
    public Observable<TempSendEnableResponse> checkTempSendEnable(TempSendEnableBean enableBean) {
        return api.checkTempSendEnable(enableBean);
    }

    /**
     * Checks a single uid and returns UserIsBlackedResponse, unlike getBlacklist, which takes no
     * argument and returns the whole list.
     */
    @Override
    public Observable<UserIsBlackedResponse> checkInBlacklist(String uid) {
        return api.checkInBlacklist(uid);
    }

    /**
     * updateExtendSettings takes the same UserSettingConfigRes type that this call returns, so a
     * fetched object can be edited and sent back without conversion.
     */
    @Override
    public Observable<UserSettingConfigRes> getExtendSettings() {
        return api.getExtendSettings();
    }

    @Override
    public Observable<BaseResponse> updateExtendSettings(UserSettingConfigRes settingRes) {
        return api.updateExtendSettings(settingRes);
    }

    @Override
    public Observable<PhoneNeedVarifyRes> checkPhone(PhoneCheckBean checkBean) {
        return api.checkPhone(checkBean);
    }

    @Override
    public Observable<WealthFameRes> getWealthFame(int rankMode) {
        return api.getWealthFame(rankMode);
    }

    @Override
    public Observable<CharmFameRes> getCharmFame(int rankMode) {
        return api.getCharmFame(rankMode);
    }

    /**
     * Items are looked up by userId, while receiveRegressionReward takes a bean, so the reward
     * call carries whatever identifiers that bean holds.
     */
    @Override
    public Observable<UserRegressionRes> getRegressionItems(String userId) {
        return api.getRegressionItems(userId);
    }

    @Override
    public Observable<BaseResponse> receiveRegressionReward(ReceiveRegressionRewardBean rewardBean) {
        return api.receiveRegressionReward(rewardBean);
    }

    @Override
    public Observable<UserBuffRes> getExpBuff() {
        return api.getExpBuff();
    }

    /**
     * rankType is forwarded unchecked, the same shape as getRankIntro.
     */
    @Override
    public Observable<CharmRankResponse> getCharmRank(int rankType) {
        return api.getCharmRank(rankType);
    }

    @Override
    public Observable<LevelRankResponse> getLevelRank() {
        return api.getLevelRank();
    }

    /**
     * 获取弹窗活动信息列表
     */
    @Override
    public Observable<PopupActivityListRes> getPopupList() {
        return api.getPopupList();
    }

    /**
     * getPopupDetail and getPopupProducts are both keyed by an activityId string and are forwarded
     * without checking it.
     */
    @Override
    public Observable<PopuDetailsResponse> getPopupDetail(String activityId) {
        return api.getPopupDetail(activityId);
    }

    @Override
    public Observable<ProductsListRespone> getPopupProducts(String activityId) {
        return api.getPopupProducts(activityId);
    }

    /**
     * Purchases go through a PurchaserRequest and return OppopupPayRes rather than BaseResponse,
     * so the caller reads the result from a different type than the other write calls.
     */
    @Override
    public Observable<OppopupPayRes> purchasePopup(PurchaserRequest puchaserRequest) {
        return api.purchasePopup(puchaserRequest);
    }

    /**
     * Takes a product config id string, not the activityId the other popup calls use.
     */
    @Override
    public Observable<SpecialResponse> getPopupOdds(String productConfig_id) {
        return api.getPopupOdds(productConfig_id);
    }

    @Override
    public Observable<GameResultDetailResponse> getGameResultDetail(String roomId) {
        return api.getGameResultDetail(roomId);
    }

    /**
     * The favorite-book writes (sort, delete, edit, create) each take their own request type and
     * return BaseResponse. None returns FavoriteBookResponse, so reading the list again goes
     * through getFavoriteBooks.
     */
    @Override
    public Observable<BaseResponse> sortFavoriteBooks(FavoriteSortRequest requset) {
        return api.sortFavoriteBooks(requset);
    }

    @Override
    public Observable<FavoriteBookCoverResponse> getFavoriteCover(String id) {
        return api.getFavoriteCover(id);
    }

    @Override
    public Observable<BaseResponse> deleteFavoriteBook(FavoriteBookDeteleRequest deteleBody) {
        return api.deleteFavoriteBook(deteleBody);
    }

    @Override
    public Observable<BaseResponse> editFavoriteBook(RecommendationEditRequest requestBody) {
        return api.editFavoriteBook(requestBody);
    }

    @Override
    public Observable<FavoriteBookResponse> getFavoriteBooks(String uid){
        return api.getFavoriteBooks(uid);
    }

    @Override
    public Observable<BaseResponse> createFavoriteBook(CreateBookRequset bookBody){
        return api.createFavoriteBook(bookBody);
    }

    /**
     * createLabel returns CreateLaberResponse while deleteLabel returns only BaseResponse.
     */
    @Override
    public Observable<CreateLaberResponse> createLabel(CreateUserLaberRequest request){
        return api.createLabel(request);
    }

    @Override
    public Observable<BaseResponse> deleteLabel(DeleteLaberRequest deleteBody){
        return api.deleteLabel(deleteBody);
    }

    @Override
    public Observable<RecommendLaberResponse> getRecommendLabels(String type){
        return api.getRecommendLabels(type);
    }

    /**
     * Both values are forwarded as given.
     */
    @Override
    public Observable<UserLaberResoponse> getLabelList(String type, String uid){
        return api.getLabelList(type, uid);
    }

    /**
     * Unlike the other calls, this returns a bare List of UserRecRoomResItem rather than a
     * response wrapper, so no wrapper object comes with the items. All three arguments are
     * forwarded unchecked.
     */
    @Override
    public Observable<List<UserRecRoomResItem>> getRecommendFollow(int n, String from, String roomId) {
        return api.getRecommendFollow(n, from, roomId);
    }

    /**
     * Coordinates are forwarded without a range check, and gpsType may be null.
     */
    @Override
    public Observable<LocCityRes> getCityLbs(double latitude, double longitude, @Nullable String gpsType) {
        return api.getCityLbs(latitude, longitude, gpsType);
    }

    /**
     * Sharing to a friend and sharing to a club use separate bean types, so the kind of target is
     * fixed by which call is made.
     */
    @Override
    public Observable<BaseResponse> shareFavoriteToFriend(ShareFavoritePlaybookFriendBean bean) {
        return api.shareFavoriteToFriend(bean);
    }

    @Override
    public Observable<BaseResponse> shareFavoriteToClub(ShareFavoritePlaybookClubBean bean) {
        return api.shareFavoriteToClub(bean);
    }

    @Override
    public Observable<HomeRecModuleRes> getHomeRecModules() {
        return api.getHomeRecModules();
    }


    @Override
    public Observable<SignReissueResponse> reissueSign() {
        return api.reissueSign();
    }

    @Override
    public Observable<BaseResponse> connectCard(UserConnetCardRequest request) {
        return api.connectCard(request);
    }
}
