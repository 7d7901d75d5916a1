/*
 * Pairs the profile information screen's view and presenter. The view receives its presenter
 * through ResultCallback2 and gets each result through one show or on method. The presenter has
 * one load or update call per block of data and gets its dispose() from VoidCallback.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.information;

import androidx.annotation.NonNull;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.MentorStatusResponse;
import com.zalranor.detective.model.source.response.RelationSlotsResponse;
import com.zalranor.detective.model.source.response.UserAchievementListResponse;
import com.zalranor.detective.model.source.response.UserGiftResponse;
import com.zalranor.detective.model.source.response.UserLaberResoponse;

import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public interface InformationContract {

    interface View2 extends ResultCallback2<Presenter> {

        void showRelationSlots(RelationSlotsResponse response);

        void showClubDetail(ClubDetailResponse response);

        void showMentorStatus(MentorStatusResponse response);

        void onMentorCancelled();

        void showAchievements(UserAchievementListResponse response);

        /**
         * content carries the uid that updateUserLabel was called with, not label text.
         */
        void showUserLabel(UserLaberResoponse labelResoponse, String content);

        void showUserGifts(List<UserGiftResponse.ItemsBean> user_gifts);
    }

    interface Presenter extends VoidCallback {

        void loadRelationSlots(String id);

        void loadClubDetail(HashMap<String, String> postBody);

        void loadMentorStatus(String id);

        void cancelMentor();

        void loadAchievements(String uid);

        /**
         * id must not be null; the result arrives through showUserLabel.
         */
        void updateUserLabel(@NonNull String id, String type);

        void loadUserGifts(String uid);
    }
}
