/*
 * Gives callers one PlaybookApi implementation for playbooks. It covers details, purchase and
 * unlock, sharing and gifting, filtered and searched lists, authors, sale packs, want lists,
 * rankings, coupons, and in-game notes with photos. A caller first obtains it through getInstance,
 * which stores the given PlaybookRemoteSource in a static field. Every method then reads that
 * field at call time, so the source in use is whichever was set last.
 */
package com.zalranor.detective.model.source.remote2;

import androidx.annotation.Nullable;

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
import com.zalranor.detective.model.source.remote.PlaybookRemoteSource;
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
 * Repository behind PlaybookApi. Every method forwards its arguments unchanged to the shared
 * PlaybookRemoteSource and returns that source's Observable as is, with no caching, merging or error
 * handling here.
 */
public class PlaybookRepository implements PlaybookApi {

    /**
     * Static, not per instance, and overwritten by each getInstance call. The private constructor
     * means callers get an instance only through getInstance, which sets this field before
     * returning.
     */
    private static PlaybookRemoteSource remoteSource;

    /**
     * Created once on the first getInstance call; later calls reuse it and only swap the source.
     */
    private static PlaybookRepository instance;

    /**
     * Returns the same object on every call. The null check outside the lock skips synchronization
     * once the instance exists. The second check inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static PlaybookRepository getInstance(PlaybookRemoteSource source) {
        if (instance == null) {
            synchronized (PlaybookRepository.class) {
                if (instance == null) {
                    instance = new PlaybookRepository();
                }
            }
        }
        // Assigned outside the lock and on every call. The most recent caller's source is
        // therefore used by all users of the repository, including callers that got their
        // reference earlier.
        remoteSource = source;
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the repository.
     */
    private PlaybookRepository() {
    }

    @Override
    public Observable<PlayBookDetailResponse> getPlaybookDetail(String playbook_id) {
        return remoteSource.getPlaybookDetail(playbook_id);
    }

    /**
     * Takes the same bean type as purchasePlaybook, so a caller can build one
     * PlayBookDiamondPurchaseBean and pass it first here and then to the purchase.
     */
    @Override
    public Observable<PrepareBuyPlaybookresponse> preparePurchase(PlayBookDiamondPurchaseBean playBookDiamondPurchaseBean) {
        return remoteSource.preparePurchase(playBookDiamondPurchaseBean);
    }

    @Override
    public Observable<BaseResponse> purchasePlaybook(PlayBookDiamondPurchaseBean playBookDiamondPurchaseBean) {
        return remoteSource.purchasePlaybook(playBookDiamondPurchaseBean);
    }

    @Override
    public Observable<PlayBookShareResponse> sharePlaybook(PlayBookShareBean playBookShareBean) {
        return remoteSource.sharePlaybook(playBookShareBean);
    }

    @Override
    public Observable<PresenteMessageResponse> getPresentMessage(PresenteMessageBean presenteMessageBean) {
        return remoteSource.getPresentMessage(presenteMessageBean);
    }

    @Override
    public Observable<ReceivePlayBookResponse> receivePlaybook(ReceivePlayBookBean receivePlayBookBean) {
        return remoteSource.receivePlaybook(receivePlayBookBean);
    }

    @Override
    public Observable<GuidePlayBookResponse> getGuidePlaybook() {
        return remoteSource.getGuidePlaybook();
    }

    @Override
    public Observable<PlaybookFilterTabResponse> getPlaybookFilterTabs(int withplay) {
        return remoteSource.getPlaybookFilterTabs(withplay);
    }

    /**
     * filterPlaybooks and searchPlaybooks both take a String map and both parse into
     * PlaybookFilterResponse. They differ only in which remote call they reach.
     */
    @Override
    public Observable<PlaybookFilterResponse> filterPlaybooks(HashMap<String, String> filter) {
        return remoteSource.filterPlaybooks(filter);
    }

    /**
     * page and limit are Strings here, while getPlaybookWantUsers, getPlaybookList and
     * getPlaybookCoupons take int values. A caller with numeric paging must convert to text for
     * this call.
     */
    @Override
    public Observable<PlaybookAuthorResponse> getPlaybookAuthor(String authorId, String page, String limit) {
        return remoteSource.getPlaybookAuthor(authorId, page, limit);
    }

    @Override
    public Observable<BaseResponse> likeComment(CommentLikeBeam bean) {
        return remoteSource.likeComment(bean);
    }

    @Override
    public Observable<BaseResponse> exchangePropCode(PropCodeBean propCodeBean) {
        return remoteSource.exchangePropCode(propCodeBean);
    }

    @Override
    public Observable<SalePackDetailResponse> getSalePackDetail(String pack_id) {
        return remoteSource.getSalePackDetail(pack_id);
    }

    /**
     * All five arguments are strings, including page. Their order must match the remote
     * source's signature, because they are passed positionally.
     */
    @Override
    public Observable<SalePackResponse> getSalePacks(String playbook_id, String page, String limit, String showProduct, String cate) {
        return remoteSource.getSalePacks(playbook_id, page, limit, showProduct, cate);
    }

    @Override
    public Observable<BaseResponse> submitUserSalePack(UserSalepackBean salepackBean) {
        return remoteSource.submitUserSalePack(salepackBean);
    }

    @Override
    public Observable<AuthorDetailResponse> getAuthorInfo(String author_id) {
        return remoteSource.getAuthorInfo(author_id);
    }

    /**
     * Reads unlock state by playbook id, while unlockPlaybook takes a bean. The two calls are
     * independent, and nothing here refreshes the state after an unlock.
     */
    @Override
    public Observable<PlaybookUnlockResponse> getPlaybookUnlockState(String playbook_id) {
        return remoteSource.getPlaybookUnlockState(playbook_id);
    }

    @Override
    public Observable<BaseResponse> unlockPlaybook(PlaybookUnlockBean bean) {
        return remoteSource.unlockPlaybook(bean);
    }

    @Override
    public Observable<UserGameCheckResponse> checkUserGame(String playbook_id) {
        return remoteSource.checkUserGame(playbook_id);
    }

    @Override
    public Observable<PlaybookFilterResponse> searchPlaybooks(HashMap<String, String> filter) {
        return remoteSource.searchPlaybooks(filter);
    }

    @Override
    public Observable<BaseResponse> sharePlaybookToUser(PlaybookRecBean bean) {
        return remoteSource.sharePlaybookToUser(bean);
    }

    @Override
    public Observable<BaseResponse> sharePlaybookToClub(SharePlaybookClubBean bean) {
        return remoteSource.sharePlaybookToClub(bean);
    }

    /**
     * getPlaybookWantState, addPlaybookWant and removePlaybookWant all take only the playbook id.
     * Nothing here tracks the current state, so calling add or remove twice sends two requests.
     */
    @Override
    public Observable<PlaybookWantResponse> getPlaybookWantState(String playbook_id) {
        return remoteSource.getPlaybookWantState(playbook_id);
    }

    @Override
    public Observable<BaseResponse> addPlaybookWant(String playbook_id) {
        return remoteSource.addPlaybookWant(playbook_id);
    }

    @Override
    public Observable<BaseResponse> removePlaybookWant(String playbook_id) {
        return remoteSource.removePlaybookWant(playbook_id);
    }

    /**
     * The paging arguments are forwarded positionally after the playbook id, page_index first,
     * then page_size. Swapping them still compiles because both are int.
     */
    @Override
    public Observable<PlaybookWantUsersRes> getPlaybookWantUsers(String playbook_id, int page_index, int page_size) {
        return remoteSource.getPlaybookWantUsers(playbook_id, page_index, page_size);
    }

    /**
     * getTopFans, getPlaybookTopRank, getStarDistribution and getCommentHomepage each take only
     * the playbook id pid. Each returns its own response type.
     */
    @Override
    public Observable<PlaybookFanRes> getTopFans(String pid) {
        return remoteSource.getTopFans(pid);
    }

    @Override
    public Observable<NewerPlaybookRes> getFreeNewPlaybooks() {
        return remoteSource.getFreeNewPlaybooks();
    }

    /**
     * Takes no argument, so this call does not name any entry returned by getFreeNewPlaybooks.
     */
    @Override
    public Observable<BaseResponse> claimFreeNewPlaybook() {
        return remoteSource.claimFreeNewPlaybook();
    }

    /**
     * cate_id and type are both int and adjacent, so swapping them compiles but sends the wrong
     * values.
     */
    @Override
    public Observable<PlaybookCouponsRes> getPlaybookCoupons(String pid, int cate_id, int type) {
        return remoteSource.getPlaybookCoupons(pid, cate_id, type);
    }

    @Override
    public Observable<PlaybookRankRes> getPlaybookTopRank(String pid) {
        return remoteSource.getPlaybookTopRank(pid);
    }

    @Override
    public Observable<PlaybookStartDistributionRes> getStarDistribution(String pid) {
        return remoteSource.getStarDistribution(pid);
    }

    @Override
    public Observable<PlaybookCommentResponse> getCommentHomepage(String pid) {
        return remoteSource.getCommentHomepage(pid);
    }

    @Override
    public Observable<PlaybookRecRes> getRecommendedPlaybooks(String playbook_id) {
        return remoteSource.getRecommendedPlaybooks(playbook_id);
    }

    /**
     * filter must not be null. It is forwarded unchanged; an empty map sends no extra filters.
     */
    @Override
    public Observable<PlaybookFilterResponse> getPlaybookList(String cate_id, int page_index, int page_size, HashMap<String, String> filter) {
        return remoteSource.getPlaybookList(cate_id, page_index, page_size, filter);
    }

    /**
     * uid may be null and is forwarded as is.
     */
    @Override
    public Observable<PlaybookNoteRes> getNoteList(String gameRoomId, @Nullable String uid) {
        return remoteSource.getNoteList(gameRoomId, uid);
    }

    /**
     * The note calls split into two groups. openNote, createNote, editNote, deleteNote,
     * addNotePhoto and deleteNotePhoto each take their own bean type. getNoteList and
     * getNotePhotos are looked up by gameRoomId.
     */
    @Override
    public Observable<BaseResponse> openNote(PlaybookNoteOpenBean bean) {
        return remoteSource.openNote(bean);
    }

    @Override
    public Observable<PlaybookNoteCreatRes> createNote(PlaybookNoteCreateBean bean) {
        return remoteSource.createNote(bean);
    }

    /**
     * Returns a PlaybookPhotoCreateRes, whereas deleteNotePhoto returns only a BaseResponse.
     */
    @Override
    public Observable<PlaybookPhotoCreateRes> addNotePhoto(PlaybookPhotoCreateBean bean) {
        return remoteSource.addNotePhoto(bean);
    }

    @Override
    public Observable<BaseResponse> deleteNotePhoto(PlaybookPhotoDeleteBean bean) {
        return remoteSource.deleteNotePhoto(bean);
    }

    @Override
    public Observable<BaseResponse> deleteNote(PlaybookNoteDeleteBean bean) {
        return remoteSource.deleteNote(bean);
    }

    @Override
    public Observable<PlaybookPhotoRes> getNotePhotos(String gameRoomId) {
        return remoteSource.getNotePhotos(gameRoomId);
    }

    @Override
    public Observable<BaseResponse> editNote(PlaybookNoteEditBean bean) {
        return remoteSource.editNote(bean);
    }

    /**
     * Returns MyPlaybookRes, the same type as getMinePlaybookList, but takes a typed String map
     * where that method takes a raw one.
     */
    @Override
    public Observable<MyPlaybookRes> getPlayedEarlierPlaybooks(HashMap<String, String> filter) {
        return remoteSource.getPlayedEarlierPlaybooks(filter);
    }

    @Override
    public Observable<UserPlaybookOverviewRes> getMinePlaybookOverview() {
        return remoteSource.getMinePlaybookOverview();
    }
    /**
     * This is one of four sharing calls, alongside sharePlaybook, sharePlaybookToUser and
     * sharePlaybookToClub, each with its own bean. Only sharePlaybook returns a typed response;
     * the other three return BaseResponse.
     */
    @Override
    public Observable<BaseResponse> sharePlaybookToTeam(PlaybookShareTeamBean bean) {
        return remoteSource.sharePlaybookToTeam(bean);
    }

    /**
     * Takes a raw HashMap, so the compiler checks neither key nor value types. Whatever the map
     * holds is forwarded to the remote source unchanged.
     */
    @Override
    public Observable<MyPlaybookRes> getMinePlaybookList(HashMap map) {
        return remoteSource.getMinePlaybookList(map);
    }
}
