/*
 * Forwards every playbook request to one PlaybookApi service created in the constructor and
 * returns each Observable untouched. The requests cover detail, purchase, sharing and gifting,
 * filtering and search, authors, sale packs, unlocks, want lists, coupons, rankings, notes with
 * photos, and the user's own lists. No method adds caching, retries, threading or argument checks,
 * so callers subscribe, pick schedulers and handle errors themselves. The only shared state is the
 * playbookApi field, which is written once and then only read.
 */
package com.zalranor.detective.model.source.remote;

import androidx.annotation.Nullable;

import com.zalranor.detective.model.net.RetrofitClient;
import com.zalranor.detective.model.source.api.PlaybookApi;
import com.zalranor.detective.model.source.bean.CommentLikeBeam;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PlayBookShareBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteEditBean;
import com.zalranor.detective.model.source.bean.PlaybookNoteOpenBean;
import com.zalranor.detective.model.source.bean.PlaybookPhotoCreateBean;
import com.zalranor.detective.model.source.bean.PlaybookPhotoDeleteBean;
import com.zalranor.detective.model.source.bean.PlaybookRecBean;
import com.zalranor.detective.model.source.bean.PlaybookShareTeamBean;
import com.zalranor.detective.model.source.bean.PlaybookUnlockBean;
import com.zalranor.detective.model.source.bean.PresenteMessageBean;
import com.zalranor.detective.model.source.bean.PropCodeBean;
import com.zalranor.detective.model.source.bean.ReceivePlayBookBean;
import com.zalranor.detective.model.source.bean.SharePlaybookClubBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GuidePlayBookResponse;
import com.zalranor.detective.model.source.response.MyPlaybookRes;
import com.zalranor.detective.model.source.response.NewerPlaybookRes;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookShareResponse;
import com.zalranor.detective.model.source.response.PlaybookAuthorResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.model.source.response.PlaybookCouponsRes;
import com.zalranor.detective.model.source.response.PlaybookFanRes;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;
import com.zalranor.detective.model.source.response.PlaybookFilterTabResponse;
import com.zalranor.detective.model.source.response.PlaybookNoteCreatRes;
import com.zalranor.detective.model.source.response.PlaybookNoteRes;
import com.zalranor.detective.model.source.response.PlaybookPhotoCreateRes;
import com.zalranor.detective.model.source.response.PlaybookPhotoRes;
import com.zalranor.detective.model.source.response.PlaybookRankRes;
import com.zalranor.detective.model.source.response.PlaybookRecRes;
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes;
import com.zalranor.detective.model.source.response.PlaybookUnlockResponse;
import com.zalranor.detective.model.source.response.PlaybookWantResponse;
import com.zalranor.detective.model.source.response.PlaybookWantUsersRes;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.model.source.response.PresenteMessageResponse;
import com.zalranor.detective.model.source.response.ReceivePlayBookResponse;
import com.zalranor.detective.model.source.response.SalePackDetailResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.model.source.response.UserGameCheckResponse;
import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes;

import io.reactivex.Observable;

import java.util.HashMap;

/**
 * source for playbook
 */
public class PlaybookRemoteSource implements PlaybookApi {
    /**
     * Set once in the constructor and never reassigned; every method below delegates to it, so one
     * instance serves all playbook calls.
     */
    private PlaybookApi playbookApi;

    public PlaybookRemoteSource() {
        // Building the service here rather than per call means each request goes through the same
        // service object.
        playbookApi = RetrofitClient.createService(PlaybookApi.class);
    }

    @Override
    public Observable<PlayBookDetailResponse> getPlaybookDetail(String playbookId) {
        return playbookApi.getPlaybookDetail(playbookId);
    }

    /**
     * preparePurchase and purchasePlaybook take the same bean type. Nothing here calls one before
     * the other, so any ordering between the prepare and purchase steps is left to the caller.
     */
    @Override
    public Observable<PrepareBuyPlaybookresponse> preparePurchase(PlayBookDiamondPurchaseBean bean) {
        return playbookApi.preparePurchase(bean);
    }

    @Override
    public Observable<BaseResponse> purchasePlaybook(PlayBookDiamondPurchaseBean bean) {
        return playbookApi.purchasePlaybook(bean);
    }

    /**
     * Sharing, reading a present message and receiving a playbook are separate requests with their
     * own beans. This class does not chain them.
     */
    @Override
    public Observable<PlayBookShareResponse> sharePlaybook(PlayBookShareBean bean) {
        return playbookApi.sharePlaybook(bean);
    }

    @Override
    public Observable<PresenteMessageResponse> getPresentMessage(PresenteMessageBean presentbean) {
        return playbookApi.getPresentMessage(presentbean);
    }

    @Override
    public Observable<ReceivePlayBookResponse> receivePlaybook(ReceivePlayBookBean receiveBean) {
        return playbookApi.receivePlaybook(receiveBean);
    }

    @Override
    public Observable<GuidePlayBookResponse> getGuidePlaybook() {
        return playbookApi.getGuidePlaybook();
    }

    /**
     * withplay is an int passed through as is; no range is checked here.
     */
    @Override
    public Observable<PlaybookFilterTabResponse> getPlaybookFilterTabs(int withplay) {
        return playbookApi.getPlaybookFilterTabs(withplay);
    }

    /**
     * filterPlaybooks and searchPlaybooks both take a query map and return PlaybookFilterResponse,
     * but they go to different PlaybookApi methods.
     */
    @Override
    public Observable<PlaybookFilterResponse> filterPlaybooks(HashMap<String, String> query) {
        return playbookApi.filterPlaybooks(query);
    }

    /**
     * page and limit are Strings here, unlike the int paging of getPlaybookWantUsers and
     * getPlaybookList. Callers convert numbers first, e.g. page 2 is passed as "2".
     */
    @Override
    public Observable<PlaybookAuthorResponse> getPlaybookAuthor(String authorId, String page, String limit) {
        // All three values are forwarded in this order; swapping authorId and page at a call site
        // still compiles, since both are strings.
        return playbookApi.getPlaybookAuthor(authorId, page, limit);
    }

    @Override
    public Observable<BaseResponse> likeComment(CommentLikeBeam bean) {
        return playbookApi.likeComment(bean);
    }

    /**
     * The bean is forwarded as the whole request; the code format is not checked on the client
     * side.
     */
    @Override
    public Observable<BaseResponse> exchangePropCode(PropCodeBean bean) {
        return playbookApi.exchangePropCode(bean);
    }

    /**
     * Reads one sale pack by its id, whereas getSalePacks below lists the packs of a playbook.
     */
    @Override
    public Observable<SalePackDetailResponse> getSalePackDetail(String id) {
        return playbookApi.getSalePackDetail(id);
    }

    @Override
    public Observable<SalePackResponse> getSalePacks(String playbookId, String page, String limit, String showProduct, String cate) {
        // Every paging and filter argument is a String, including limit, so callers pass numbers as
        // text; showProduct is forwarded alongside cate.
        return playbookApi.getSalePacks(playbookId, page, limit, showProduct, cate);
    }

    @Override
    public Observable<BaseResponse> submitUserSalePack(UserSalepackBean bean) {
        return playbookApi.submitUserSalePack(bean);
    }

    @Override
    public Observable<AuthorDetailResponse> getAuthorInfo(String authorId) {
        return playbookApi.getAuthorInfo(authorId);
    }

    /**
     * getPlaybookUnlockState only reads the state and unlockPlaybook changes it. Nothing here
     * refreshes the state after an unlock, so callers query again if they need the new value.
     */
    @Override
    public Observable<PlaybookUnlockResponse> getPlaybookUnlockState(String playbookId) {
        return playbookApi.getPlaybookUnlockState(playbookId);
    }

    @Override
    public Observable<BaseResponse> unlockPlaybook(PlaybookUnlockBean bean) {
        return playbookApi.unlockPlaybook(bean);
    }

    /**
     * Takes only the playbook id and returns a UserGameCheckResponse; no local check is made
     * before the request.
     */
    @Override
    public Observable<UserGameCheckResponse> checkUserGame(String playbookId) {
        return playbookApi.checkUserGame(playbookId);
    }

    @Override
    public Observable<PlaybookFilterResponse> searchPlaybooks(HashMap<String, String> query) {
        return playbookApi.searchPlaybooks(query);
    }

    /**
     * Sharing to a user, to a club and to a team (sharePlaybookToTeam below) are three separate
     * requests, each with its own bean type and a plain BaseResponse result.
     */
    @Override
    public Observable<BaseResponse> sharePlaybookToUser(PlaybookRecBean bean) {
        return playbookApi.sharePlaybookToUser(bean);
    }

    @Override
    public Observable<BaseResponse> sharePlaybookToClub(SharePlaybookClubBean bean) {
        return playbookApi.sharePlaybookToClub(bean);
    }

    /**
     * Nothing local tracks whether a playbook is wanted. addPlaybookWant and removePlaybookWant
     * take only the id, so this request is how the current state is learned.
     */
    @Override
    public Observable<PlaybookWantResponse> getPlaybookWantState(String playbookId) {
        return playbookApi.getPlaybookWantState(playbookId);
    }

    @Override
    public Observable<BaseResponse> addPlaybookWant(String playbookId) {
        return playbookApi.addPlaybookWant(playbookId);
    }

    @Override
    public Observable<BaseResponse> removePlaybookWant(String playbookId) {
        return playbookApi.removePlaybookWant(playbookId);
    }

    /**
     * page and size are ints here, so no string conversion is needed, unlike getPlaybookAuthor.
     */
    @Override
    public Observable<PlaybookWantUsersRes> getPlaybookWantUsers(String playbookId, int page, int size) {
        // Paged by page number and size.
        return playbookApi.getPlaybookWantUsers(playbookId, page, size);
    }

    @Override
    public Observable<PlaybookFanRes> getTopFans(String playbookId) {
        return playbookApi.getTopFans(playbookId);
    }

    /**
     * getFreeNewPlaybooks lists the offers. claimFreeNewPlaybook takes no argument, so no playbook
     * choice is sent from this side.
     */
    @Override
    public Observable<NewerPlaybookRes> getFreeNewPlaybooks() {
        return playbookApi.getFreeNewPlaybooks();
    }

    @Override
    public Observable<BaseResponse> claimFreeNewPlaybook() {
        return playbookApi.claimFreeNewPlaybook();
    }

    /**
     * cate and type are both ints and sit next to each other, so swapping them at a call site
     * still compiles.
     */
    @Override
    public Observable<PlaybookCouponsRes> getPlaybookCoupons(String playbookId, int cate, int type) {
        // type is passed straight through.
        return playbookApi.getPlaybookCoupons(playbookId, cate, type);
    }

    /**
     * The top rank, star distribution, comment homepage and recommendations each take only the
     * playbook id and are independent requests, so a detail screen can issue them together.
     */
    @Override
    public Observable<PlaybookRankRes> getPlaybookTopRank(String playbookId) {
        return playbookApi.getPlaybookTopRank(playbookId);
    }

    @Override
    public Observable<PlaybookStartDistributionRes> getStarDistribution(String playbookId) {
        return playbookApi.getStarDistribution(playbookId);
    }

    @Override
    public Observable<PlaybookCommentResponse> getCommentHomepage(String playbookId) {
        return playbookApi.getCommentHomepage(playbookId);
    }

    @Override
    public Observable<PlaybookRecRes> getRecommendedPlaybooks(String playbookId) {
        return playbookApi.getRecommendedPlaybooks(playbookId);
    }

    @Override
    public Observable<PlaybookFilterResponse> getPlaybookList(String alias, int page, int limit, HashMap<String, String> filters) {
        // filters is forwarded unchanged, so it must not be null; PlaybookApi takes an empty map
        // for no filters.
        return playbookApi.getPlaybookList(alias, page, limit, filters);
    }

    @Override
    public Observable<PlaybookNoteRes> getNoteList(String gameRoomId, @Nullable String uid) {
        // uid may be null and is forwarded as given.
        return playbookApi.getNoteList(gameRoomId, uid);
    }

    /**
     * Note operations are keyed by their beans. createNote and addNotePhoto return their own
     * response types, while open, delete and edit return only a BaseResponse.
     */
    @Override
    public Observable<BaseResponse> openNote(PlaybookNoteOpenBean bean) {
        return playbookApi.openNote(bean);
    }

    @Override
    public Observable<PlaybookNoteCreatRes> createNote(PlaybookNoteCreateBean bean) {
        return playbookApi.createNote(bean);
    }

    @Override
    public Observable<PlaybookPhotoCreateRes> addNotePhoto(PlaybookPhotoCreateBean bean) {
        return playbookApi.addNotePhoto(bean);
    }

    @Override
    public Observable<BaseResponse> deleteNotePhoto(PlaybookPhotoDeleteBean bean) {
        return playbookApi.deleteNotePhoto(bean);
    }

    @Override
    public Observable<BaseResponse> deleteNote(PlaybookNoteDeleteBean bean) {
        return playbookApi.deleteNote(bean);
    }

    /**
     * Takes only gameRoomId, unlike getNoteList, which also takes an optional uid.
     */
    @Override
    public Observable<PlaybookPhotoRes> getNotePhotos(String gameRoomId) {
        return playbookApi.getNotePhotos(gameRoomId);
    }

    @Override
    public Observable<BaseResponse> editNote(PlaybookNoteEditBean bean) {
        return playbookApi.editNote(bean);
    }

    /**
     * Takes a typed query map and returns the same MyPlaybookRes type as getMinePlaybookList.
     */
    @Override
    public Observable<MyPlaybookRes> getPlayedEarlierPlaybooks(HashMap<String, String> query) {
        return playbookApi.getPlayedEarlierPlaybooks(query);
    }

    /**
     * Takes no arguments, so the overview is not narrowed by any client-side parameter.
     */
    @Override
    public Observable<UserPlaybookOverviewRes> getMinePlaybookOverview() {
        return playbookApi.getMinePlaybookOverview();
    }

    @Override
    public Observable<BaseResponse> sharePlaybookToTeam(PlaybookShareTeamBean shareTeamBean) {
        return playbookApi.sharePlaybookToTeam(shareTeamBean);
    }

    /**
     * The map has no type arguments, so keys and values of any type compile here; it is forwarded
     * unchanged.
     */
    @Override
    public Observable<MyPlaybookRes> getMinePlaybookList(HashMap query) {
        return playbookApi.getMinePlaybookList(query);
    }
}
