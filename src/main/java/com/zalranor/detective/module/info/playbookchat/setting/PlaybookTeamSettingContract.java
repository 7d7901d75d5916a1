/*
 * Pairs the club settings view with its presenter. The view receives club detail, the quit result,
 * and the two member lists. The presenter loads each by club id, sends the exit, and can be
 * disposed.
 */
package com.zalranor.detective.module.info.playbookchat.setting;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

public interface PlaybookTeamSettingContract {
    interface View2 extends ResultCallback2<Presenter> {

        void showClubDetail(PlaybookClubDetailResponse detail);
        void onQuitSuccess(BaseResponse response);
        /**
         * Both member methods take a MemberResponse; which list it is depends only on the method
         * that receives it.
         */
        void showMembers(MemberResponse response);
        void showForbiddenMembers(MemberResponse response);
    }

    interface Presenter extends VoidCallback {

        void loadClubDetail(String clubId);
        void quitClub(PlaybookClubExitBean playbookClubExitBean);
        void loadMembers(String clubId);
        void loadForbiddenMembers(String clubId);
    }
}
