/*
 * Declares the two halves of a presenter/view pairing for club details. The presenter side starts
 * asynchronous club and live-room requests. The view side has one callback for each request's
 * successful result. ClubDetailPresenter implements the presenter half and connects it to a View2.
 */
package com.zalranor.detective.module.info.club.clubdetail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ClubApplyBean;
import com.zalranor.detective.model.source.bean.ClubDissolveBean;
import com.zalranor.detective.model.source.bean.ClubExitBean;
import com.zalranor.detective.model.source.bean.ClubInviteBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMemberDetailRes;
import com.zalranor.detective.model.source.response.ClubMembersResponse;
import com.zalranor.detective.model.source.response.ClubTaskInfoRes;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;

import java.util.HashMap;
import java.util.List;

public interface ClubDetailContract {


    /**
     * View2 receives its presenter through the ResultCallback2<Presenter> parameter, which
     * ClubDetailPresenter calls as onSuccess2 in its constructor. Each method matches one
     * Presenter call, for example loadClubMembers leads to showClubMembers and applyClub leads to
     * onApplyResult.
     */
    interface View2 extends ResultCallback2<Presenter> {

        void showMemberDetail(ClubMemberDetailRes model);

        void showTaskInfo(ClubTaskInfoRes clubTaskInfo);

        void showClubDetail(ClubDetailResponse clubInfo);

        void showClubMembers(ClubMembersResponse clubInfo);

        void onApplyResult(BaseResponse clubInfo);

        void onExitResult(BaseResponse clubInfo);

        void onDissolveResult(BaseResponse clubInfo);

        void onInviteResult(BaseResponse clubInfo);

        void onUpdateClubResult(BaseResponse clubInfo);

        void showLiveRooms(List<LiveRoomDetailResponse> response);

    }

    /**
     * Each method starts one request and returns at once, and the outcome reaches View2 later. The
     * dispose method that ClubDetailPresenter uses to cancel requests comes from VoidCallback, not
     * from this interface.
     */
    interface Presenter extends VoidCallback {

        void loadMemberDetail();

        void loadTaskInfo();

        /**
         * The map goes to the club repository unchanged, so the keys it must hold are decided
         * there.
         */
        void loadClubDetail(HashMap<String, String> params);

        /**
         * page and pagesize are forwarded as given, and no range check happens at the presenter
         * level.
         */
        void loadClubMembers(String clubId, int page, int pagesize);

        void applyClub(ClubApplyBean clubInfo);

        void exitClub(ClubExitBean clubInfo);

        void dissolveClub(ClubDissolveBean clubInfo);

        void inviteMember(ClubInviteBean clubInfo);

        void updateClub(UpdateClubBean updateClubBean);

        void loadLiveRooms(String clubId);
    }
}
