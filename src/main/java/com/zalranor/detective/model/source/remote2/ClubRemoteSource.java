/*
 * Routes every club operation (listing, creation, membership, applications, buildings, donations,
 * store exchange and logs) to a ClubRemoteDataSource. Each call forwards its arguments unchanged
 * and returns that source's Observable as is. getInstance lazily builds one shared instance and
 * installs the delegate on it. Every other method reads that delegate, so getInstance must run
 * before any of them. No method here subscribes, switches threads, caches or handles errors, so
 * callers get the delegate's stream with its own scheduling and failures.
 */
package com.zalranor.detective.model.source.remote2;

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
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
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

public class ClubRemoteSource implements ClubApi2 {
    /**
     * Delegate used by every forwarding method. It is set only by getInstance, so it is null until
     * the first getInstance call and changes whenever getInstance is called with another source.
     */
    private ClubRemoteDataSource clubApi;
    /**
     * Lazily created shared instance. Because the constructor is private, getInstance is the only
     * way to obtain one.
     */
    private static ClubRemoteSource instance;

    /**
     * Leaves clubApi unset; getInstance fills it in straight after construction.
     */
    private ClubRemoteSource() {
    }

    /**
     * Returns the shared instance, creating it on the first call, and installs the given source as
     * its delegate on every call, not just the first. Example: getInstance(a) then getInstance(b)
     * return the same object, and from then on every method forwards to b, including calls made
     * through the reference returned for a.
     */
    public static ClubRemoteSource getInstance(ClubRemoteDataSource clubRemoteDataSource) {
        // The outer null check skips the lock once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ClubRemoteSource.class) {
                if (instance == null) {
                    instance = new ClubRemoteSource();
                }
            }
        }
        // Runs outside the lock and on every call, so the latest argument wins. If null is passed
        // here, later calls fail with NullPointerException when they reach the delegate.
        instance.clubApi = clubRemoteDataSource;
        return instance;
    }

    @Override
    public Observable<ClubListResponse> getClubList(String sort, int limit) {
        return clubApi.getClubList(sort, limit);
    }

    @Override
    public Observable<ClubListResponse> getTopClubs(int page, int size) {
        return clubApi.getTopClubs(page, size);
    }

    @Override
    public Observable<ClubListResponse> getRecentClubs(String sort, int page, int size) {
        return clubApi.getRecentClubs(sort, page, size);
    }

    @Override
    public Observable<ClubConfigResponse> getClubConfig() {
        return clubApi.getClubConfig();
    }

    @Override
    public Observable<CreateClubResponse> createClub(CreateClubBean createClubBean) {
        return clubApi.createClub(createClubBean);
    }

    @Override
    public Observable<BaseResponse> updateClub(UpdateClubBean updateClubBean) {
        return clubApi.updateClub(updateClubBean);
    }

    @Override
    public Observable<BaseResponse> updateClubName(UpdateClubNameBean updateClubNameBean) {
        return clubApi.updateClubName(updateClubNameBean);
    }

    @Override
    public Observable<ClubDetailResponse> getClubDetail(HashMap<String, String> map) {
        return clubApi.getClubDetail(map);
    }

    @Override
    public Observable<ClubMembersResponse> getClubMembers(String id, int page, int size) {
        // id, page and size reach the delegate in this order; nothing here checks that page or
        // size are positive.
        return clubApi.getClubMembers(id, page, size);
    }

    @Override
    public Observable<BaseResponse> applyClub(ClubApplyBean clubApplyBean) {
        return clubApi.applyClub(clubApplyBean);
    }

    @Override
    public Observable<BaseResponse> exitClub(ClubExitBean clubExitBean) {
        return clubApi.exitClub(clubExitBean);
    }

    @Override
    public Observable<BaseResponse> dissolveClub(ClubDissolveBean clubDissolveBean) {
        return clubApi.dissolveClub(clubDissolveBean);
    }

    @Override
    public Observable<BaseResponse> manageClubGroup(ClubGroupManageBean clubGroupManageBean) {
        return clubApi.manageClubGroup(clubGroupManageBean);
    }

    @Override
    public Observable<GameRoomRes> getClubGames(String id, int page, int size) {
        return clubApi.getClubGames(id, page, size);
    }

    @Override
    public Observable<ClubReviewResponse> getClubReviews(String id, int page, int size) {
        return clubApi.getClubReviews(id, page, size);
    }

    @Override
    public Observable<BaseResponse> signClub() {
        return clubApi.signClub();
    }

    @Override
    public Observable<BaseResponse> manageClubApply(ClubApplyManageBean clubApplyManageBean) {
        return clubApi.manageClubApply(clubApplyManageBean);
    }

    @Override
    public Observable<BaseResponse> inviteToClub(ClubInviteBean clubInviteBean) {
        return clubApi.inviteToClub(clubInviteBean);
    }

    /**
     * cate is forwarded as given, with no range check.
     */
    @Override
    public Observable<ClubRankResponse> getClubRank(int cate) {
        return clubApi.getClubRank(cate);
    }

    @Override
    public Observable<ClubPropResponse> getClubBuildProducts(String id) {
        return clubApi.getClubBuildProducts(id);
    }

    @Override
    public Observable<BaseResponse> buildClubProduct(String productId) {
        return clubApi.buildClubProduct(productId);
    }

    @Override
    public Observable<BaseResponse> shareClubRoom(ClubShareBean shareBean) {
        return clubApi.shareClubRoom(shareBean);
    }

    @Override
    public Observable<ClubTaskInfoRes> getClubTasks() {
        return clubApi.getClubTasks();
    }

    @Override
    public Observable<BaseResponse> upgradeClubBuilding(String buildingId) {
        return clubApi.upgradeClubBuilding(buildingId);
    }

    @Override
    public Observable<ClubDonationRes> getClubDonationRecords() {
        return clubApi.getClubDonationRecords();
    }

    @Override
    public Observable<BaseResponse> donateToClub(ClubDonationBean donationBean) {
        return clubApi.donateToClub(donationBean);
    }

    /**
     * Argument order is page first, then limit; swapping them compiles silently.
     */
    @Override
    public Observable<ClubPropResponse> getClubProductList(int page, int limit) {
        return clubApi.getClubProductList(page, limit);
    }

    @Override
    public Observable<BaseResponse> exchangeClubProp(ClubStorePropbean exchangeClubPropbean) {
        return clubApi.exchangeClubProp(exchangeClubPropbean);
    }

    @Override
    public Observable<ClubMemberDetailRes> getClubMemberDetail() {
        return clubApi.getClubMemberDetail();
    }

    @Override
    public Observable<ClubLogRes> getClubBehaviorLog(int page, int size) {
        // page and size are both int and keep their order, so swapping them at a call site
        // compiles silently.
        return clubApi.getClubBehaviorLog(page, size);
    }
}
