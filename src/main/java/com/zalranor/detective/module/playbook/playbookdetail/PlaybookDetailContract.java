/*
 * Declares the presenter and view interfaces for the playbook detail screen. The presenter side is
 * a set of void request methods taking ids, paging values, flags and request beans. The view side
 * is a set of display callbacks that take response objects, positions or booleans. The presenter
 * extends VoidCallback, which supplies the dispose method that ChoicePresenterImpl overrides. The
 * view extends ResultCallback2 typed on this presenter, so, as ChoiceFragment and
 * ChoicePresenterImpl do for their own contract, an implementation can hand itself to the view
 * through onSuccess2. The interfaces alone tie no request to a particular callback and fix no call
 * order.
 */
package com.zalranor.detective.module.playbook.playbookdetail;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.CommentMarkBean;
import com.zalranor.detective.model.source.bean.GameCreateBean;
import com.zalranor.detective.model.source.bean.PlayBookDiamondPurchaseBean;
import com.zalranor.detective.model.source.bean.PlayBookShareBean;
import com.zalranor.detective.model.source.bean.PlaybookRecBean;
import com.zalranor.detective.model.source.bean.PlaybookShareTeamBean;
import com.zalranor.detective.model.source.bean.PresenteMessageBean;
import com.zalranor.detective.model.source.bean.SharePlaybookClubBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.bean.UserSalepackBean;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.GameCreateResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookShareResponse;
import com.zalranor.detective.model.source.response.PlaybookCommentResponse;
import com.zalranor.detective.model.source.response.PlaybookFanRes;
import com.zalranor.detective.model.source.response.PlaybookRankRes;
import com.zalranor.detective.model.source.response.PlaybookRecRes;
import com.zalranor.detective.model.source.response.PlaybookStartDistributionRes;
import com.zalranor.detective.model.source.response.PlaybookWantResponse;
import com.zalranor.detective.model.source.response.PrepareBuyPlaybookresponse;
import com.zalranor.detective.model.source.response.RoomJoinResponse;
import com.zalranor.detective.model.source.response.SalePackDetailResponse;
import com.zalranor.detective.model.source.response.SalePackResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.List;

/**
 * Only a namespace for the two nested interfaces; it has no members of its own.
 */
public interface PlaybookDetailContract {
    /**
     * Every method returns void, so any result or failure has to reach the screen through a
     * PlaybookDetailView callback rather than a return value.
     */
    interface PlaybookDetailPresenter extends VoidCallback {

        void loadPlaybookDetail(String playbookId);

        void loadPlaybookByType(String playbookId, int type);

        /**
         * playbookType is the only nullable argument here; the int type and the String
         * playbookType are separate parameters, so a caller supplies both.
         */
        void loadPlaybookList(String params, int pageSize, int page, int type, @Nullable String playbookType, boolean isRefresh);

        void markComment(String commentId, CommentMarkBean markBean);

        void purchasePlaybook(PlayBookDiamondPurchaseBean purchaseBean, int type);

        void loadPlaybookByName(String name, String playbookType);

        void loadPlaybookWithFlag(String playbookId, String flag, boolean hasClickOnPreferStage);

        void loadAuthorList(List<AuthorDetailResponse> authorList);

        void loadComments(String playbookId);

        void loadCommentsPage(String playbookId, int page);

        void loadRecommendations(String playbookId);

        void unfollowPlaybook(String playbookId, int followId);

        void loadRank(String playbookId);

        void createGame(GameCreateBean createBean);

        void loadFans(String playbookId);

        void loadWantList(String playbookId);

        void loadStartDistribution(String playbookId);

        void loadRoomJoin(String playbookId);

        void loadSalePackDetail(String packageId);

        void removePlaybookWant(String playbookId);

        void deletePlaybookComment(String shelfId);

        void addPlaybookWant(String playbookId);

        void sharePlaybookToTeam(PlaybookShareTeamBean teamShareBean);

        /**
         * adapter is the only nullable parameter, so an implementation must cope with having no
         * AuthorAdapter; position and index are two distinct ints supplied by the caller.
         */
        void followUser(UserFollowBean followBean, int position, @Nullable AuthorAdapter adapter, int index);

        void recommendPlaybook(PlaybookRecBean recBean);

        void sharePlaybook(Context context, PlayBookShareResponse shareBean);

        void buySalepack(UserSalepackBean userSalepackBean);

        void sharePlaybookToClub(SharePlaybookClubBean clubShareBean);

        void presentMessage(PresenteMessageBean messageBean);

        void sharePlaybookBean(PlayBookShareBean shareBean);
    }

    /**
     * Besides these display hooks, the view inherits onSuccess2, through which it receives its
     * presenter, and onError2, through which failures arrive.
     */
    interface PlaybookDetailView extends ResultCallback2<PlaybookDetailPresenter> {
        void showWantList(PlaybookWantResponse response);

        void showStartDistribution(PlaybookStartDistributionRes response);

        void showRoomJoined(RoomJoinResponse response);

        void showSalePackDetail(SalePackDetailResponse response);

        void showSalePackList(SalePackResponse response);

        /**
         * flag is the only nullable argument; the pure-hand and win-rate figures arrive as plain
         * ints next to the follow state and the purchase response.
         */
        void showUserDetail(UserDetailInfoResponse response, int pureHand, int winRate, @Nullable String flag, boolean isFollow, PrepareBuyPlaybookresponse purchase);

        void showPlaybookDetail(PlayBookDetailResponse response);

        void showRecommendations(PlaybookRecRes response);

        void showRank(PlaybookRankRes response);

        void showGameCreated(GameCreateResponse response);

        void showFollowState(FollowStateResponse response, int position);

        void showEnabled(boolean enabled);

        void showComments(PlaybookCommentResponse response);

        void showCount(int count);

        void showMessage(String msg);

        void showErrorView();

        void showContentView();

        void showFollowResult(UserFollowBean followBean, int position);

        /**
         * The original purchase bean and a pos come back together with the response, so the view
         * can match a result to its request without storing that itself.
         */
        void showBuyResult(BaseResponse response, PlayBookDiamondPurchaseBean diamondPurchaseBean, int pos);

        void showFans(PlaybookFanRes playbookFanRes);

        void hideLoading();

        void hideEmptyView();

        void hideContentView();

        void showBaseResponse(BaseResponse baseResponse);

        void showFollowListItem(FollowListItem followListItem, int position);

        void showActionState(boolean success, boolean isFollow);

        void showShareResult(PlayBookShareResponse response);

        void onCommentDeleted();

        void dismissLoading(boolean animated);
    }
}
