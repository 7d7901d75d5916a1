/*
 * Serves the profile module's requests by forwarding each UserApi call to a UserRemoteDataSource.
 * These cover login variants, follows and blacklists, user info and settings, ranks, titles,
 * gifts, mail, popups, favorite books, labels and location. One instance is created lazily under a
 * class lock, while the remote lives in a static field that getInstance overwrites on every call,
 * so the most recently passed source serves all holders. Every method hands its arguments to the
 * same-named remote method and returns that Observable as is, so any scheduling, retry or error
 * mapping belongs to the remote source or the subscriber. After null is passed to getInstance,
 * every method throws NullPointerException.
 */
package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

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
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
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
 * 个人模块请求
 */
public class UserDataSource implements UserApi {
    /**
     * Created on the first getInstance call and never replaced afterward, so every caller shares
     * this one object.
     */
    private static UserDataSource instance;
    /**
     * Static rather than per-instance, so reassigning it through getInstance also changes the
     * target of calls made through references that callers already hold.
     */
    private static UserRemoteDataSource remote;

    /**
     * The null check outside the lock skips synchronization once the instance exists; the second
     * check inside the lock stops two threads that both saw null from each building an instance.
     */
    public static UserDataSource getInstance(UserRemoteDataSource remoteSource) {
        if (instance == null) {
            synchronized (UserDataSource.class) {
                if (instance == null) {
                    instance = new UserDataSource();
                }
            }
        }
        // Runs on every call, including calls that find an existing instance, so the latest
        // argument always replaces the earlier source.
        remote = remoteSource;
        return instance;
    }

    /**
     * Private, so outside this class getInstance is the only way to obtain an object.
     */
    private UserDataSource() {
    }

    /**
     * 发送验证码短信
     *
     * @param bean {@link UserSmsBean}
     * @return
     */
    @Override
    public Observable<UserMsgResultResponse> sendSms(UserSmsBean bean) {
        // The SMS bean goes to the remote unchanged, and the resulting Observable is returned
        // without being subscribed here.
        return remote.sendSms(bean);
    }

    /**
     * 登录
     *
     * @param bean {@link UserLoginBean}
     * @return
     */
    @Override
    public Observable<UserLoginResponse> login(UserLoginBean bean) {
        // All five login variants in this class (plain, SNS, Huawei, Facebook and Oppo) resolve to
        // the same UserLoginResponse type, each through its own bean and remote method.
        return remote.login(bean);
    }

    /**
     * SNS平台登录
     *
     * @param bean {@link UserSNSLoginBean}
     * @return
     */
    @Override
    public Observable<UserLoginResponse> loginSns(UserSNSLoginBean bean) {
        return remote.loginSns(bean);
    }

    /**
     * 华为登录
     *
     * @param bean {@link UserHWLoginBean}
     * @return
     */
    @Override
    public Observable<UserLoginResponse> loginHuawei(UserHWLoginBean bean) {
        return remote.loginHuawei(bean);
    }

    /**
     * facebook登录
     *
     * @param bean {@link UserFBLoginBean}
     * @return
     */
    @Override
    public Observable<UserLoginResponse> loginFacebook(UserFBLoginBean bean) {
        return remote.loginFacebook(bean);
    }

    /**
     * 用户关注
     *
     * @param bean 关注请求bean
     * @return {@link FollowStateResponse}
     */
    @Override
    public Observable<FollowStateResponse> followUser(UserFollowBean bean) {
        // Following and friend deletion, like blacklist changes further down, report back as
        // FollowStateResponse.
        return remote.followUser(bean);
    }

    /**
     * 删除好友
     *
     * @param bean {@link DeleteUserFriendBean}
     * @return
     */
    @Override
    public Observable<FollowStateResponse> deleteFriend(DeleteUserFriendBean bean) {
        return remote.deleteFriend(bean);
    }

    /**
     * 更新用户信息
     *
     * @param bean 更新请求body
     * @return
     */
    @Override
    public Observable<UserInfoResponse> updateUserInfo(UserInfoBean bean) {
        // Two update paths lead to the same UserInfoResponse: this one takes a typed UserInfoBean,
        // while updateUserInfoBody takes a prebuilt okhttp RequestBody.
        return remote.updateUserInfo(bean);
    }


    /**
     * 更新用户信息Body
     *
     * @param body 更新请求body
     * @return
     */
    @Override
    public Observable<UserInfoResponse> updateUserInfoBody(RequestBody body) {
        // The RequestBody is forwarded as is, and its content type and encoding are not inspected
        // or changed here.
        return remote.updateUserInfoBody(body);
    }

    /**
     * 获取用户信息
     *
     * @return {@link UserDetailInfoResponse}
     */
    @Override
    public Observable<UserDetailInfoResponse> getUserInfo(String uid) {
        // getUserInfo needs an explicit uid, while getMyInfo below takes none; both yield
        // UserDetailInfoResponse.
        return remote.getUserInfo(uid);
    }

    /**
     * 获取我的信息
     *
     * @return {@link UserDetailInfoResponse}
     */
    @Override
    public Observable<UserDetailInfoResponse> getMyInfo() {
        return remote.getMyInfo();
    }

    /**
     * 邀请消息
     *
     * @param inviteMessageBean
     * @return
     */
    @Override
    public Observable<BaseResponse> sendInviteMessage(InviteMessageBean inviteMessageBean) {
        return remote.sendInviteMessage(inviteMessageBean);
    }

    /**
     * 举报用户
     *
     * @param bean 举报用户请求bean {@link ReportBean}
     * @return 举报响应
     */
    @Override
    public Observable<BaseResponse> reportUser(ReportBean bean) {
        return remote.reportUser(bean);
    }

    /**
     * 获取用户礼物列表
     *
     * @return {@link UserGiftResponse}
     */
    @Override
    public Observable<UserGiftResponse> getUserGift(String uid) {
        // uid is forwarded without a null or empty check.
        return remote.getUserGift(uid);
    }

    @Override
    public Observable<UserRoomRes> getUserRoom() {
        // Unlike the gift and info lookups around it, this takes no user id.
        return remote.getUserRoom();
    }


    /**
     * 获取用户stats
     *
     * @param typeHashMap stats types
     * @return {@link UserCreditResponse}
     */
    @Override
    public Observable<UserCreditResponse> getCredit(HashMap<String, Integer> typeHashMap) {
        // The caller's HashMap is handed over as the same reference, not a copy.
        return remote.getCredit(typeHashMap);
    }

    /**
     * 微信绑定
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> bindWechat(BindingWechatBean bean) {
        // Binding WeChat and binding a phone both answer with a plain BaseResponse; unbinding an
        // SNS account goes through disconnectSns further down.
        return remote.bindWechat(bean);
    }

    /**
     * 绑定手机
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> bindPhone(BindingPhoneBean bean) {
        return remote.bindPhone(bean);
    }

    /**
     * 签到
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> sign() {
        // sign returns only a BaseResponse; sign-in details come from getSignInfo below, and
        // reissueSign near the end of the class returns its own SignReissueResponse.
        return remote.sign();
    }

    /**
     * 获取签到信息
     *
     * @return
     */
    @Override
    public Observable<UserSignResponse> getSignInfo() {
        return remote.getSignInfo();
    }

    /**
     * 获取用户魅力值
     *
     * @param uid
     * @return
     */
    @Override
    public Observable<CharmResponse> getCharm(String uid, int type) {
        // Both uid and the int type go to the remote unchanged; no range check is made on type
        // here.
        return remote.getCharm(uid, type);
    }

    /**
     * 获取经验排行
     *
     * @return
     */
    @Override
    public Observable<LevelRankResponse> getExpRank() {
        // getExpRank and getLevelRank both return LevelRankResponse but call different remote
        // methods.
        return remote.getExpRank();
    }

    /**
     * 获取用户设置项
     *
     * @param uid user id
     * @return {@link UserSettingResponse}
     */
    @Override
    public Observable<UserSettingResponse> getUserSettings(String uid) {
        return remote.getUserSettings(uid);
    }

    /**
     * 获取排行榜介绍
     *
     * @param rankType 排行类型
     * @return
     */
    @Override
    public Observable<RankIntroResponse> getRankIntro(int rankType) {
        return remote.getRankIntro(rankType);
    }

    /**
     * 加入/移除黑名单
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<FollowStateResponse> addBlacklist(BlackListBean bean) {
        // Answers with FollowStateResponse, the same type as followUser and deleteFriend, rather
        // than BlackListResponse, which only getBlacklist returns.
        return remote.addBlacklist(bean);
    }

    /**
     * 获取黑名单列表
     *
     * @return
     */
    @Override
    public Observable<BlackListResponse> getBlacklist() {
        return remote.getBlacklist();
    }

    /**
     * 检查是否可以改名
     *
     * @return
     */
    @Override
    public Observable<RenameCheckResponse> checkRename() {
        // checkRename and checkGender share the RenameCheckResponse type while calling separate
        // remote methods.
        return remote.checkRename();
    }

    /**
     * 检查是否可以修改性别
     *
     * @return
     */
    @Override
    public Observable<RenameCheckResponse> checkGender() {
        return remote.checkGender();
    }

    /**
     * 获取首充信息
     *
     * @param btnAction
     * @return
     */
    @Override
    public Observable<FirstRechargeResponse> getFirstRecharge(@Nullable String btnAction) {
        // The null btnAction allowed by the annotation is passed straight through; what null means is
        // left to the remote source.
        return remote.getFirstRecharge(btnAction);
    }

    /**
     * 领取充值奖励
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> claimFirstRecharge() {
        // Takes no arguments, so this class does not choose which reward is claimed.
        return remote.claimFirstRecharge();
    }

    /**
     * 获取邮件详情
     *
     * @return
     */
    @Override
    public Observable<MailMsgDetailresponse> getMailDetail(String id) {
        // The mail is looked up by its String id, whereas claiming a mail goes through receiptMail
        // with a ReceiptMailBean.
        return remote.getMailDetail(id);
    }

    /**
     * 领取邮件
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> receiptMail(ReceiptMailBean bean) {
        return remote.receiptMail(bean);
    }

    /**
     * 获取钱包信息
     *
     * @return
     */
    @Override
    public Observable<UserWalletResponse> getWallet() {
        return remote.getWallet();
    }

    /**
     * 邀请用户
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> inviteUser(UserInviteBean bean) {
        return remote.inviteUser(bean);
    }


    /**
     * 获取邀请提示信息
     *
     * @return
     */
    @Override
    public Observable<UserInviteTipResponse> getInviteTip() {
        return remote.getInviteTip();
    }

    /**
     * 获取对局记录
     *
     * @return
     */
    @Override
    public Observable<UserGameRecordResponse> getGameRecordList(int page, int limit, String uid) {
        // getGameRecordList and getMoreGameRecords take the same page, limit and uid parameters
        // yet call distinct remote methods; neither validates the paging values.
        return remote.getGameRecordList(page, limit, uid);
    }

    /**
     * 获取更多对局
     *
     * @param page
     * @param limit
     * @param uid
     * @return
     */
    @Override
    public Observable<UserGameRecordResponse> getMoreGameRecords(int page, int limit, String uid) {
        return remote.getMoreGameRecords(page, limit, uid);
    }

    /**
     * 获取用户成就列表
     *
     * @param uid user id
     * @return
     */
    @Override
    public Observable<UserAchievementListResponse> getAchievements(String uid) {
        return remote.getAchievements(uid);
    }

    /**
     * 获取金币排行
     *
     * @return
     */
    @Override
    public Observable<RichRankResponse> getRichRank(int type) {
        return remote.getRichRank(type);
    }


    /**
     * 刷新聊天token
     *
     * @return
     */
    @Override
    public Observable<RefreshIMTokenResponse> refreshImToken() {
        return remote.refreshImToken();
    }

    /**
     * 解绑授权
     *
     * @param type SnsType
     * @return
     */
    @Override
    public Observable<BaseResponse> disconnectSns(String type) {
        // type is a plain String, not an enum, so any value reaches the remote unchecked.
        return remote.disconnectSns(type);
    }


    /**
     * The room share and the interactive-room share both return ShareInfoResponse, each from its
     * own remote method keyed by the room id string.
     */
    @Override
    public Observable<ShareInfoResponse> getRoomShare(String roomId) {
        return remote.getRoomShare(roomId);
    }

    @Override
    public Observable<ShareInfoResponse> getInteractiveRoomShare(String roomId) {
        return remote.getInteractiveRoomShare(roomId);
    }

    @Override
    public Observable<UserLoginResponse> loginOppo(OppoLoginBean bean) {
        return remote.loginOppo(bean);
    }

    /**
     * 个人头衔
     *
     * @param userId
     * @return
     */
    @Override
    public Observable<UserTitlesRes> getTitles(@Nullable String userId) {
        // getTitles accepts a null userId, while getEnabledTitles below has no such annotation;
        // both forward the id unchanged.
        return remote.getTitles(userId);
    }

    /**
     * 获取已启用头衔
     *
     * @param userId
     * @return
     */
    @Override
    public Observable<UserTitleEnableRes> getEnabledTitles(String userId) {
        return remote.getEnabledTitles(userId);
    }

    /**
     * 设置显示头衔
     *
     * @param titleId
     * @param show
     * @return
     */
    @Override
    public Observable<BaseResponse> setTitleEnable(int titleId, int show) {
        // titleId and show are plain ints forwarded unchanged, and nothing here limits show to
        // particular values.
        return remote.setTitleEnable(titleId, show);
    }

    /**
     * 获取狼人杀记录
     *
     * @param userId
     * @return
     */
    @Override
    public Observable<WolfGameRecordRes> getWolfStats(String userId) {
        return remote.getWolfStats(userId);
    }

    /**
     * Returns the same WolfGameRecordRes type as getWolfStats, through a separate remote method.
     */
    @Override
    public Observable<WolfGameRecordRes> getWolfTwelveStats(String userId) {
        return remote.getWolfTwelveStats(userId);
    }

    @Override
    public Observable<WolfRankResponse> getWolfRank(int type) {
        return remote.getWolfRank(type);
    }

    /**
     * 指定昵称检查
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> checkNickname(NicknameCheckBean bean) {
        // The nickname check answers only with BaseResponse, so any verdict has to be read from
        // that response.
        return remote.checkNickname(bean);
    }

    @Override
    public Observable<GiftWallResponse> getGiftWall(String userId) {
        return remote.getGiftWall(userId);
    }

    /**
     * getSentGifts and getReceivedGifts share GiftRecordsResponse and take page and pageSize,
     * while getGiftWall takes only a user id.
     */
    @Override
    public Observable<GiftRecordsResponse> getSentGifts(int page, int pageSize) {
        return remote.getSentGifts(page, pageSize);
    }

    @Override
    public Observable<GiftRecordsResponse> getReceivedGifts(int page, int pageSize) {
        return remote.getReceivedGifts(page, pageSize);
    }

    /**
     * 获取偶遇状态
     *
     * @param userId
     * @return
     */
    @Override
    public Observable<TempChatInfoResponse> getTempChatStatus(String userId) {
        // The status is looked up by user id, whereas checkTempSendEnable takes a
        // TempSendEnableBean and returns a separate TempSendEnableResponse.
        return remote.getTempChatStatus(userId);
    }

    /**
     * 检查偶遇状态
     *
     * @param bean
     * @return
     */
    @Override
    public Observable<TempSendEnableResponse> checkTempSendEnable(TempSendEnableBean bean) {
        return remote.checkTempSendEnable(bean);
    }

    /**
     * check用户是否在黑名单
     *
     * @param userId
     * @return
     */
    @Override
    public Observable<UserIsBlackedResponse> checkInBlacklist(String userId) {
        return remote.checkInBlacklist(userId);
    }

    /**
     * 用户设置
     *
     * @return
     */
    @Override
    public Observable<UserSettingConfigRes> getExtendSettings() {
        return remote.getExtendSettings();
    }

    /**
     * 用户设置
     *
     * @return
     */
    @Override
    public Observable<BaseResponse> updateExtendSettings(UserSettingConfigRes res) {
        // Takes the same UserSettingConfigRes type that getExtendSettings returns, so a fetched
        // value can be edited and passed straight back in.
        return remote.updateExtendSettings(res);
    }

    /**
     * 检查手机号
     *
     * @return
     */
    @Override
    public Observable<PhoneNeedVarifyRes> checkPhone(PhoneCheckBean bean) {
        return remote.checkPhone(bean);
    }

    /**
     * The charm rank and both fame lists below take an int sex filter that is passed through
     * without a range check.
     */
    @Override
    public Observable<CharmRankResponse> getCharmRank(int sex) {
        return remote.getCharmRank(sex);
    }

    @Override
    public Observable<LevelRankResponse> getLevelRank() {
        return remote.getLevelRank();
    }

    @Override
    public Observable<WealthFameRes> getWealthFame(int sex) {
        return remote.getWealthFame(sex);
    }

    @Override
    public Observable<CharmFameRes> getCharmFame(int sex) {
        return remote.getCharmFame(sex);
    }

    /**
     * 获取用户回归信息
     * @param userId
     * @return
     */
    @Override
    public Observable<UserRegressionRes> getRegressionItems(String userId) {
        // Regression items are fetched by userId, and a reward from them is claimed through
        // receiveRegressionReward with its own bean.
        return remote.getRegressionItems(userId);
    }

    /**
     * 领取奖励
     * @param bean
     * @return
     */
    @Override
    public Observable<BaseResponse> receiveRegressionReward(ReceiveRegressionRewardBean bean) {
        return remote.receiveRegressionReward(bean);
    }

    /**
     * 查询卡片状态
     * @return
     */
    @Override
    public Observable<UserBuffRes> getExpBuff() {
        return remote.getExpBuff();
    }

    /**
     * 获取弹窗活动列表
     * @return
     */
    @Override
    public Observable<PopupActivityListRes> getPopupList() {
        // The popup calls are spread across methods. getPopupList takes no arguments, and
        // getPopupDetail, getPopupProducts and getPopupOdds each take a String id, while
        // purchasePopup takes a PurchaserRequest and returns OppopupPayRes.
        return remote.getPopupList();
    }

    /**
     * 获取弹窗详情
     * @return
     */
    @Override
    public Observable<PopuDetailsResponse> getPopupDetail(String id) {
        return remote.getPopupDetail(id);
    }

    /**
     * 获取弹窗商品列表
     * @return
     */
    @Override
    public Observable<ProductsListRespone> getPopupProducts(String id) {
        return remote.getPopupProducts(id);
    }

    /**
     * 购买弹窗商品
     * @return
     */
    @Override
    public Observable<OppopupPayRes> purchasePopup(PurchaserRequest purchaserRequest) {
        return remote.purchasePopup(purchaserRequest);
    }

    @Override
    public Observable<SpecialResponse> getPopupOdds(String id) {
        return remote.getPopupOdds(id);
    }

    @Override
    public Observable<GameResultDetailResponse> getGameResultDetail(String id) {
        return remote.getGameResultDetail(id);
    }

    /**
     * 排序收藏书
     * @param request
     * @return
     */
    @Override
    public Observable<BaseResponse> sortFavoriteBooks(FavoriteSortRequest request){
        // Favorite books are handled by six consecutive methods here (sort, cover, delete, edit,
        // list and create), each a single remote call with no local state linking them.
        return remote.sortFavoriteBooks(request);
    }

    /**
     * 获取收藏封面
     * @param uid
     * @return
     */
    @Override
    public Observable<FavoriteBookCoverResponse> getFavoriteCover(String uid){
        return remote.getFavoriteCover(uid);
    }


    @Override
    public Observable<BaseResponse> deleteFavoriteBook(FavoriteBookDeteleRequest request) {
        return remote.deleteFavoriteBook(request);
    }

    @Override
    public Observable<BaseResponse> editFavoriteBook(RecommendationEditRequest request) {
        return remote.editFavoriteBook(request);
    }

    @Override
    public Observable<FavoriteBookResponse> getFavoriteBooks(String uid) {
        return remote.getFavoriteBooks(uid);
    }

    @Override
    public Observable<BaseResponse> createFavoriteBook(CreateBookRequset request) {
        return remote.createFavoriteBook(request);
    }

    /**
     * Label creation returns a CreateLaberResponse, while deleteLabel returns only BaseResponse.
     */
    @Override
    public Observable<CreateLaberResponse> createLabel(CreateUserLaberRequest request) {
        return remote.createLabel(request);
    }

    @Override
    public Observable<BaseResponse> deleteLabel(DeleteLaberRequest request) {
        return remote.deleteLabel(request);
    }

    @Override
    public Observable<RecommendLaberResponse> getRecommendLabels(String type) {
        return remote.getRecommendLabels(type);
    }

    /**
     * type and uid are forwarded in that order; getRecommendLabels above takes only the type.
     */
    @Override
    public Observable<UserLaberResoponse> getLabelList(String type, String uid) {
        return remote.getLabelList(type,uid);
    }

    /**
     * The only method here whose Observable emits a List; n, from and roomId are forwarded
     * unchanged.
     */
    @Override
    public Observable<List<UserRecRoomResItem>> getRecommendFollow(int n, String from, String roomId) {
        return remote.getRecommendFollow(n, from, roomId);
    }

    @Override
    public Observable<LocCityRes> getCityLbs(double lat, double lng, @Nullable String gpsType) {
        // The coordinates and the nullable gpsType are forwarded unchecked; no range check is
        // made on latitude or longitude.
        return remote.getCityLbs(lat, lng, gpsType);
    }

    /**
     * Sharing a favorite to a friend or to a club uses separate bean types and remote methods but
     * the same BaseResponse result.
     */
    @Override
    public Observable<BaseResponse> shareFavoriteToFriend(ShareFavoritePlaybookFriendBean shareFavoritePlaybookFriendBean) {
        return remote.shareFavoriteToFriend(shareFavoritePlaybookFriendBean);
    }

    @Override
    public Observable<BaseResponse> shareFavoriteToClub(ShareFavoritePlaybookClubBean shareFavoritePlaybookClubBean) {
        return remote.shareFavoriteToClub(shareFavoritePlaybookClubBean);
    }

    @Override
    public Observable<HomeRecModuleRes> getHomeRecModules() {
        return remote.getHomeRecModules();
    }

    /**
     * Takes no day or date argument, and returns a SignReissueResponse rather than the
     * BaseResponse that sign returns.
     */
    @Override
    public Observable<SignReissueResponse> reissueSign() {
        return remote.reissueSign();
    }

    /**
     * The request object is forwarded by reference, and no field of it is read or checked in this
     * class.
     */
    @Override
    public Observable<BaseResponse> connectCard(UserConnetCardRequest request) {
        return remote.connectCard(request);
    }
}
