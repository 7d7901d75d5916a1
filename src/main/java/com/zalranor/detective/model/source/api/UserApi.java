/*
 * Retrofit declarations for the user service, covering profile and settings reads and updates,
 * login and account binding, friends and blacklist, gifts, titles, labels, sign-in, rankings,
 * popups with purchases, and a favorite-book list. Each method maps one HTTP call to an
 * Observable. The configured converter turns bean parameters into request bodies, and it turns
 * response bodies into the declared types. Every path begins with a slash, so Retrofit resolves it
 * from the host root of the base URL and drops any path the base URL carries. The interface holds
 * no state of its own.
 */
package com.zalranor.detective.model.source.api;

import androidx.annotation.Nullable;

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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * Returns the same UserDetailInfoResponse as getUserInfo, but takes no uid, so nothing in the
     * URL names the user.
     */
    @GET("/user/my")
    Observable<UserDetailInfoResponse> getMyInfo();

    @GET("/user/city_lbs")
    Observable<LocCityRes> getCityLbs(@Query("lat") double lat, @Query("lng") double lng, @Nullable @Query("gps_type") String gps_type);

    /**
     * cate is a plain int and is always present. The same cate query appears on the rich, wolf and
     * charm ranks and on their hof forms below.
     */
    @GET("/rank/intro")
    Observable<RankIntroResponse> getRankIntro(@Query("cate") int cate);

    @GET("/user/credit")
    Observable<UserCreditResponse> getCredit(@QueryMap HashMap<String, Integer> maps);

    /**
     * 获取用户详细信息
     */
    @GET("/user/info")
    Observable<UserDetailInfoResponse> getUserInfo(@Query("uid") String uid);

    /**
     * A null String query value is skipped, so a null uid leaves out the uid parameter instead of
     * sending an empty one. cate, as an int, is always sent.
     */
    @GET("/user/charm")
    Observable<CharmResponse> getCharm(@Query("uid") String uid, @Query("cate") int cate);

    /**
     * type and uid are both Strings, and either one is omitted from the URL when it is null.
     */
    @GET("/user/label/list")
    Observable<UserLaberResoponse> getLabelList(@Query("type") String type, @Query("uid") String uid);

    /**
     * This POST has no body. id and enable travel as query parameters, and enable is passed as
     * given with no range check on this side.
     */
    @POST("/user/title")
    Observable<BaseResponse> setTitleEnable(@Query("id") int id, @Query("enable") int enable);

    /**
     * page and limit always appear. keyword maps to q and is dropped when null, so one method
     * serves both searched and unfiltered lists. getMoreGameRecords takes the same three
     * parameters on another path.
     */
    @GET("/user/game/record/list_new")
    Observable<UserGameRecordResponse> getGameRecordList(@Query("page") int page, @Query("limit") int limit, @Query("q") String keyword);

    /**
     * Unlike the other calls here, the body is converted straight into a List with no wrapper
     * response type. from and room_id are left out when null.
     */
    @GET("/user/recommend/follow")
    Observable<List<UserRecRoomResItem>> getRecommendFollow(@Query("n") int n, @Query("from") String from, @Query("room_id") String room_id);

    /**
     * The binding calls post their bean through the converter and parse the reply as BaseResponse.
     */
    @POST("/user/connect/phone")
    Observable<BaseResponse> bindPhone(@Body BindingPhoneBean bindingPhoneBean);

    @POST("/user/connect/sns")
    Observable<BaseResponse> bindWechat(@Body BindingWechatBean bindingWechatBean);

    /**
     * Returns FollowStateResponse, the same reply type as deleteFriend and followUser.
     */
    @POST("/user/blacklist")
    Observable<FollowStateResponse> addBlacklist(@Body BlackListBean blackListBean);

    /**
     * A raw okhttp RequestBody bypasses the converter, so the caller sets the content type and the
     * encoding. updateUserInfo posts to the same path but lets the converter serialize a
     * UserInfoBean.
     */
    @POST("/user/info")
    Observable<UserInfoResponse> updateUserInfoBody(@Body RequestBody userInfoBean);

    @POST("/user/info")
    Observable<UserInfoResponse> updateUserInfo(@Body UserInfoBean userInfoBean);

    /**
     * The request type comes from the response package, but it is still serialized as the body
     * like any bean.
     */
    @POST("/user/connect/card")
    Observable<BaseResponse> connectCard(@Body UserConnetCardRequest request);

    @HTTP(method = "DELETE", path = "/user/friend", hasBody = true)
    Observable<FollowStateResponse> deleteFriend(@Body DeleteUserFriendBean deleteUserFriendBean);

    @POST("/user/invite")
    Observable<BaseResponse> inviteUser(@Body UserInviteBean userInviteBean);

    /**
     * getWallet and getUserRoom take no parameters.
     */
    @GET("/user/wallet")
    Observable<UserWalletResponse> getWallet();

    @GET("/user/room")
    Observable<UserRoomRes> getUserRoom();


    @POST("/user/invite/msg")
    Observable<BaseResponse> sendInviteMessage(@Body InviteMessageBean bean);

    /**
     * This rank comes from the coin path, not the user path. getWealthFame is its hof form.
     */
    @GET("/coin/use/rank")
    Observable<RichRankResponse> getRichRank(@Query("cate") int cate);

    @POST("/user/nickname/check")
    Observable<BaseResponse> checkNickname(@Body NicknameCheckBean bean);

    /**
     * checkPhone parses into PhoneNeedVarifyRes, while sendSms parses into UserMsgResultResponse.
     */
    @POST("/user/sms/check")
    Observable<PhoneNeedVarifyRes> checkPhone(@Body PhoneCheckBean phoneCheckBean);

    @POST("/user/sms2")
    Observable<UserMsgResultResponse> sendSms(@Body UserSmsBean userSmsBean);

    /**
     * The login variants below each post a different bean, but all of them parse into
     * UserLoginResponse, so result handling can be shared.
     */
    @POST("/user/login")
    Observable<UserLoginResponse> login(@Body UserLoginBean userLoginBean);

    @POST("/user/snslogin")
    Observable<UserLoginResponse> loginSns(@Body UserSNSLoginBean userLoginBean);

    /**
     * createLabel returns CreateLaberResponse, while deleteLabel returns only BaseResponse.
     */
    @POST("/user/label/create")
    Observable<CreateLaberResponse> createLabel(@Body CreateUserLaberRequest body);

    @POST("/user/label/delete")
    Observable<BaseResponse> deleteLabel(@Body DeleteLaberRequest body);

    /**
     * The sent and received gift histories share GiftRecordsResponse and the same page/limit pair.
     */
    @GET("/user/gift/send")
    Observable<GiftRecordsResponse> getSentGifts(@Query("page") int page, @Query("limit") int limit);

    @GET("/user/label/recommend")
    Observable<RecommendLaberResponse> getRecommendLabels(@Query("type") String type);

    @GET("/user/game/record/more")
    Observable<UserGameRecordResponse> getMoreGameRecords(@Query("page") int page, @Query("limit") int limit, @Query("q") String keyword);

    @GET("/user/gift")
    Observable<UserGiftResponse> getUserGift(@Query("uid") String uid);

    /**
     * The static auth-sign: 1 header is added to this request. reissueSign carries the same
     * header, and the GET on /user/sign does not.
     */
    @Headers("auth-sign:1")
    @POST("/user/sign")
    Observable<BaseResponse> sign();

    @GET("/werewolf/rank")
    Observable<WolfRankResponse> getWolfRank(@Query("cate") int cate);

    /**
     * This POST has no body or parameters.
     */
    @POST("/user/im_token/refresh")
    Observable<RefreshIMTokenResponse> refreshImToken();

    @GET("/user/gift/receive")
    Observable<GiftRecordsResponse> getReceivedGifts(@Query("page") int page, @Query("limit") int limit);

    /**
     * uids is a single String. Retrofit URL-encodes it and sends it as given.
     */
    @GET("/user/setting")
    Observable<UserSettingResponse> getUserSettings(@Query("uids") String uids);

    /**
     * Uses the same path as sign(), but as a GET, and parses into UserSignResponse.
     */
    @GET("/user/sign")
    Observable<UserSignResponse> getSignInfo();

    @GET("/user/titles")
    Observable<UserTitlesRes> getTitles(@Nullable @Query("uid") String uid);

    @GET("/user/invite/tip")
    Observable<UserInviteTipResponse> getInviteTip();

    @GET("/coin/use/rank/hof")
    Observable<WealthFameRes> getWealthFame(@Query("cate") int cate);

    /**
     * GET and POST share /user/first/charge. btn_action is omitted when null, and the POST claim
     * sends no body or parameters.
     */
    @GET("/user/first/charge")
    Observable<FirstRechargeResponse> getFirstRecharge(@Nullable @Query("btn_action") String btn_action);

    @POST("/user/first/charge")
    Observable<BaseResponse> claimFirstRecharge();

    /**
     * getExpRank and getLevelRank take no cate, and both parse into LevelRankResponse even though
     * their paths differ.
     */
    @GET("/exp/rank")
    Observable<LevelRankResponse> getExpRank();

    @GET("/charm/rank/hof")
    Observable<CharmFameRes> getCharmFame(@Query("cate") int cate);

    @GET("/user/titles/enabled")
    Observable<UserTitleEnableRes> getEnabledTitles(@Query("uid") String uid);

    /**
     * msg_id goes in the query string. The matching receiptMail posts a bean to a different path.
     */
    @GET("/mail/msg/detail")
    Observable<MailMsgDetailresponse> getMailDetail(@Query("msg_id") String msg_id);

    @GET("/user/blacklist")
    Observable<BlackListResponse> getBlacklist();

    @GET("/charm/rank")
    Observable<CharmRankResponse> getCharmRank(@Query("cate") int cate);

    /**
     * This path and werewolf_twelve both parse into WolfGameRecordRes, so one type handles both
     * stat sets.
     */
    @GET("/user/stat/werewolf")
    Observable<WolfGameRecordRes> getWolfStats(@Query("uid") String uid);

    @GET("/user/achieve_new/list")
    Observable<UserAchievementListResponse> getAchievements(@Query("uid") String uid);

    /**
     * The same UserSettingConfigRes type is read here and posted back by updateExtendSettings on
     * the same path.
     */
    @GET("/user/extend/settings")
    Observable<UserSettingConfigRes> getExtendSettings();

    /**
     * checkRename and checkGender both parse into RenameCheckResponse.
     */
    @GET("/user/rename/check")
    Observable<RenameCheckResponse> checkRename();

    @GET("/user/stat/werewolf_twelve")
    Observable<WolfGameRecordRes> getWolfTwelveStats(@Query("uid") String uid);

    /**
     * This POST has no body. The sns value goes in the query string.
     */
    @POST("/user/sns/disconnect")
    Observable<BaseResponse> disconnectSns(@Query("sns") String sns);

    @GET("/user/exp/buff")
    Observable<UserBuffRes> getExpBuff();

    @GET("/user/gift/wall")
    Observable<GiftWallResponse> getGiftWall(@Query("uid") String uid);

    @GET("/level/rank")
    Observable<LevelRankResponse> getLevelRank();

    /**
     * The uid query checks one user against the blacklist without fetching the whole list.
     */
    @GET("/user/in_blacklist")
    Observable<UserIsBlackedResponse> checkInBlacklist(@Query("uid") String uid);

    @GET("/user/gender/check")
    Observable<RenameCheckResponse> checkGender();

    @POST("/user/extend/settings")
    Observable<BaseResponse> updateExtendSettings(@Body UserSettingConfigRes request);

    /**
     * room_id fills the path segment. A null path value makes Retrofit throw
     * IllegalArgumentException. getInteractiveRoomShare has the same shape under /interactive.
     */
    @GET("/room/{room_id}/share")
    Observable<ShareInfoResponse> getRoomShare(@Path("room_id") String room_id);

    @GET("/user/apply/status")
    Observable<TempChatInfoResponse> getTempChatStatus(@Query("uid") String uid);

    @GET("/op_popup/list")
    Observable<PopupActivityListRes> getPopupList();

    /**
     * Regression items are read by id. receiveRegressionReward claims the reward by posting a
     * bean.
     */
    @GET("/user/return/items")
    Observable<UserRegressionRes> getRegressionItems(@Query("id") String id);

    /**
     * The request bean is posted, and TempSendEnableResponse carries the answer.
     */
    @POST("/user/stranger/chat")
    Observable<TempSendEnableResponse> checkTempSendEnable(@Body TempSendEnableBean request);

    @GET("/interactive/room/{room_id}/share")
    Observable<ShareInfoResponse> getInteractiveRoomShare(@Path("room_id") String room_id);

    @Headers("auth-sign:1")
    @POST("/user/sign/reissue")
    Observable<SignReissueResponse> reissueSign();

    /**
     * Op popup 营运弹窗信息
     */
    @GET("/op_popup")
    Observable<PopuDetailsResponse> getPopupDetail(@Query("id") String id);

    /**
     * Detail, products and everyday odds for one popup all key on the same String id query.
     */
    @GET("/op_popup/products")
    Observable<ProductsListRespone> getPopupProducts(@Query("id") String id);

    @GET("/op_popup/everyday_odds")
    Observable<SpecialResponse> getPopupOdds(@Query("id") String id);

    /**
     * The purchase posts a PurchaserRequest and parses into OppopupPayRes.
     */
    @POST("/op_popup/purchase")
    Observable<OppopupPayRes> purchasePopup(@Body PurchaserRequest request);

    /**
     * In the like_best group, create, sort, edit, delete and both shares post request bodies and
     * return BaseResponse. The list and the cover are read by uid.
     */
    @POST("/user/like_best/create")
    Observable<BaseResponse> createFavoriteBook(@Body CreateBookRequset request);

    /**
     * A null uid is dropped from the query string.
     */
    @GET("/user/like_best/list")
    Observable<FavoriteBookResponse> getFavoriteBooks(@Query("uid") String uid);

    @GET("/user/like_best/cover")
    Observable<FavoriteBookCoverResponse> getFavoriteCover(@Query("uid") String uid);

    @POST("/user/like_best/sort")
    Observable<BaseResponse> sortFavoriteBooks(@Body FavoriteSortRequest request);

    @POST("/user/like_best/edit")
    Observable<BaseResponse> editFavoriteBook(@Body RecommendationEditRequest request);

    @POST("/user/like_best/delete")
    Observable<BaseResponse> deleteFavoriteBook(@Body FavoriteBookDeteleRequest request);

    @POST("/user/like_best/share/club")
    Observable<BaseResponse> shareFavoriteToClub(@Body ShareFavoritePlaybookClubBean request);

    @POST("/user/like_best/share/personal")
    Observable<BaseResponse> shareFavoriteToFriend(@Body ShareFavoritePlaybookFriendBean request);

    @POST("/user/report")
    Observable<BaseResponse> reportUser(@Body ReportBean report);

    /**
     * The Java parameter roomId is sent under the query name room_id.
     */
    @GET("/game/result/detail")
    Observable<GameResultDetailResponse> getGameResultDetail(@Query("room_id") String roomId);

    /**
     * This call takes no parameters.
     */
    @GET("/homepage/rec_modules")
    Observable<HomeRecModuleRes> getHomeRecModules();

    @POST("/user/return/reward")
    Observable<BaseResponse> receiveRegressionReward(@Body ReceiveRegressionRewardBean bean);

    /**
     * This variant and the two below it post their own login bean to their own path.
     */
    @POST("/user/fblogin")
    Observable<UserLoginResponse> loginFacebook(@Body UserFBLoginBean bean);

    @POST("/user/oppologin")
    Observable<UserLoginResponse> loginOppo(@Body OppoLoginBean bean);

    @POST("/user/hwlogin")
    Observable<UserLoginResponse> loginHuawei(@Body UserHWLoginBean bean);

    @POST("/user/mail/msg")
    Observable<BaseResponse> receiptMail(@Body ReceiptMailBean bean);

    /**
     * Following posts a UserFollowBean to /user/friend, while deleteFriend sends a DELETE with a
     * body to the same path. Only the HTTP method separates the two operations.
     */
    @POST("/user/friend")
    Observable<FollowStateResponse> followUser(@Body UserFollowBean userFollowBean);
}
