/*
 * Covers club lists, creation and edits, membership, applications, tasks, buildings, donations and
 * the club store by handing each ClubApi2 method to a service object built from the same
 * interface. Because this class also implements ClubApi2, callers can hold either it or the
 * generated service through one type. Every method passes its arguments on unchanged and returns
 * the service's Observable without subscribing, so no threads, retries or error mapping are added.
 * Those choices belong to the subscriber. The only state is the service reference set in the
 * constructor.
 */
package com.zalranor.detective.model.source.remote;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.ClubApi2;
import com.zalranor.detective.model.source.bean.ClubApplyBean;
import com.zalranor.detective.model.source.bean.ClubApplyManageBean;
import com.zalranor.detective.model.source.bean.ClubDissolveBean;
import com.zalranor.detective.model.source.bean.ClubDonationBean;
import com.zalranor.detective.model.source.bean.ClubExitBean;
import com.zalranor.detective.model.source.bean.ClubGroupManageBean;
import com.zalranor.detective.model.source.bean.ClubInviteBean;
import com.zalranor.detective.model.source.bean.ClubShareBean;
import com.zalranor.detective.model.source.bean.ClubStorePropbean;
import com.zalranor.detective.model.source.bean.CreateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubNameBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubDonationRes;
import com.zalranor.detective.model.source.response.ClubListResponse;
import com.zalranor.detective.model.source.response.ClubLogRes;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.model.source.response.ClubPropResponse;
import com.zalranor.detective.model.source.response.ClubRankResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;
import com.zalranor.detective.model.source.response.ClubTaskInfoRes;
import com.zalranor.detective.model.source.response.CreateClubResponse;
import com.zalranor.detective.model.source.response.GameRoomRes;

import io.reactivex.Observable;

import java.util.HashMap;

public class ClubRemoteDataSource implements ClubApi2 {
    /**
     * Assigned once in the constructor and never reassigned here, so every call on an instance
     * goes through the same service object.
     */
    private ClubApi2 api;

    public ClubRemoteDataSource() {
        api = RetrofitClient.createService(ClubApi2.class);

    }

    /**
     * sort is forwarded without trimming, so a null or empty value reaches the api unchanged.
     */
    @Override
    public Observable<ClubListResponse> getClubList(String sort, int limit) {
        return api.getClubList(sort, limit);
    }

    /**
     * page and num are forwarded as given. Unlike the nearby list calls, this one takes no sort
     * value and names its size num rather than limit.
     */
    @Override
    public Observable<ClubListResponse> getTopClubs(int page, int num) {
        return api.getTopClubs(page, num);
    }

    /**
     * Takes page before limit; swapping these two arguments breaks paging without a compile
     * error.
     */
    @Override
    public Observable<ClubListResponse> getRecentClubs(String sort, int page, int limit) {
        return api.getRecentClubs(sort, page, limit);
    }

    @Override
    public Observable<ClubConfigResponse> getClubConfig() {
        return api.getClubConfig();
    }

    /**
     * The bean is forwarded as is, and nothing here checks it for null before the service receives
     * it.
     */
    @Override
    public Observable<CreateClubResponse> createClub(CreateClubBean createClubBean) {
        return api.createClub(createClubBean);
    }

    /**
     * Club edits and name changes use separate calls and bean types, so the caller picks the call
     * by which bean it builds.
     */
    @Override
    public Observable<BaseResponse> updateClub(UpdateClubBean updateBean) {
        return api.updateClub(updateBean);
    }

    /**
     * A name change goes only through UpdateClubNameBean here, so building an UpdateClubBean does
     * not reach this call.
     */
    @Override
    public Observable<BaseResponse> updateClubName(UpdateClubNameBean nameBean) {
        return api.updateClubName(nameBean);
    }

    /**
     * Parameters travel as a HashMap of string keys and values rather than typed fields, so key
     * names are not checked at compile time, and an empty map is passed on as is.
     */
    @Override
    public Observable<ClubDetailResponse> getClubDetail(HashMap<String, String> extra) {
        return api.getClubDetail(extra);
    }

    /**
     * Takes page before limit, the same order as getRecentClubs and getClubBehaviorLog.
     */
    @Override
    public Observable<ClubMembersResponse> getClubMembers(String clubId, int page, int limit) {
        return api.getClubMembers(clubId, page, limit);
    }

    @Override
    public Observable<BaseResponse> applyClub(ClubApplyBean applyBean) {
        return api.applyClub(applyBean);
    }

    @Override
    public Observable<BaseResponse> exitClub(ClubExitBean exitBean) {
        return api.exitClub(exitBean);
    }

    @Override
    public Observable<BaseResponse> dissolveClub(ClubDissolveBean dissolveBean) {
        return api.dissolveClub(dissolveBean);
    }

    /**
     * ClubGroupManageBean and ClubApplyManageBean are distinct types, so the compiler keeps group
     * management and application handling from being mixed up.
     */
    @Override
    public Observable<BaseResponse> manageClubGroup(ClubGroupManageBean manageBean) {
        return api.manageClubGroup(manageBean);
    }

    /**
     * Uses the same clubId, page, limit order as getClubMembers and getClubReviews. Since the
     * three signatures match, calling the wrong one still compiles.
     */
    @Override
    public Observable<GameRoomRes> getClubGames(String clubId, int page, int limit) {
        return api.getClubGames(clubId, page, limit);
    }

    @Override
    public Observable<ClubReviewResponse> getClubReviews(String clubId, int page, int limit) {
        return api.getClubReviews(clubId, page, limit);
    }

    /**
     * Takes no club id, so no argument of this call selects which club is signed.
     */
    @Override
    public Observable<BaseResponse> signClub() {
        return api.signClub();
    }

    /**
     * The bean is forwarded unchanged and returns only BaseResponse, like the other club write
     * calls here.
     */
    @Override
    public Observable<BaseResponse> manageClubApply(ClubApplyManageBean manageBean) {
        return api.manageClubApply(manageBean);
    }

    @Override
    public Observable<BaseResponse> inviteToClub(ClubInviteBean inviteBean) {
        return api.inviteToClub(inviteBean);
    }

    /**
     * type is a bare int passed through without any range check in this class.
     */
    @Override
    public Observable<ClubRankResponse> getClubRank(int type) {
        return api.getClubRank(type);
    }

    /**
     * Returns the same ClubPropResponse type as getClubProductList, so one parser can read both
     * results. This one is keyed by clubId while that one is paged by page and limit.
     */
    @Override
    public Observable<ClubPropResponse> getClubBuildProducts(String clubId) {
        return api.getClubBuildProducts(clubId);
    }

    /**
     * Takes a product id string rather than a bean, the same shape upgradeClubBuilding uses with a
     * building id.
     */
    @Override
    public Observable<BaseResponse> buildClubProduct(String productId) {
        return api.buildClubProduct(productId);
    }

    @Override
    public Observable<BaseResponse> shareClubRoom(ClubShareBean clubShareBean) {
        return api.shareClubRoom(clubShareBean);
    }

    @Override
    public Observable<ClubTaskInfoRes> getClubTasks() {
        return api.getClubTasks();
    }

    @Override
    public Observable<BaseResponse> upgradeClubBuilding(String buildingId) {
        return api.upgradeClubBuilding(buildingId);
    }

    /**
     * Takes no paging arguments, unlike the member, game and review lists, so the whole record set
     * comes back in one response.
     */
    @Override
    public Observable<ClubDonationRes> getClubDonationRecords() {
        return api.getClubDonationRecords();
    }

    @Override
    public Observable<BaseResponse> donateToClub(ClubDonationBean clubDonationBean) {
        return api.donateToClub(clubDonationBean);
    }

    @Override
    public Observable<ClubPropResponse> getClubProductList(int page, int limit) {
        return api.getClubProductList(page, limit);
    }

    /**
     * The exchange request is typed ClubStorePropbean and is forwarded unchanged.
     */
    @Override
    public Observable<BaseResponse> exchangeClubProp(ClubStorePropbean exchangeBean) {
        return api.exchangeClubProp(exchangeBean);
    }

    /**
     * Takes no member or club id, so the call's arguments do not choose whose detail is returned.
     */
    @Override
    public Observable<ClubMemberDetailRes> getClubMemberDetail() {
        return api.getClubMemberDetail();
    }

    /**
     * Takes page before limit, matching getRecentClubs, so callers must keep that order.
     */
    @Override
    public Observable<ClubLogRes> getClubBehaviorLog(int page, int limit) {
        return api.getClubBehaviorLog(page, limit);
    }
}
