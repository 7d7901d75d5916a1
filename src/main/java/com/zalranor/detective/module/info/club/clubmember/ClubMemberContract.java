/*
 * Declares both sides of the club member screen. The view receives the results of role changes,
 * club detail, the first member page and later pages. The presenter exposes the matching requests,
 * plus dispose inherited from VoidCallback.
 */
package com.zalranor.detective.module.info.club.clubmember;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ClubGroupManageBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubMembersResponse;

public interface ClubMemberContract {

    interface ClubMemberView extends ResultCallback2<ClubMemberPresenter> {
        void onGroupManageSuccess(BaseResponse response, ClubGroupManageBean bean);

        void onClubDetailLoaded(ClubDetailResponse response);

        void onMembersLoaded(ClubMembersResponse response);

        void onMoreMembersLoaded(ClubMembersResponse response);
    }


    interface ClubMemberPresenter extends VoidCallback {
        void manageGroup(ClubGroupManageBean bean);

        void loadClubDetail(String clubId);

        /**
         * page is zero-based and pageCount is the page size; the presenter numbers items starting
         * from page * pageCount.
         */
        void loadMembers(String clubId, int page, int pageCount);

        void loadMoreMembers(String clubId, int page, int pageCount);
    }

}
