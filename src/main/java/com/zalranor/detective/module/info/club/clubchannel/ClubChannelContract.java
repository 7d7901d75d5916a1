/*
 * Defines the two sides of the club channel screen: the presenter issues detail, sign-in and
 * application-list requests, and the view receives each result through a matching show method.
 */
package com.zalranor.detective.module.info.club.clubchannel;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.ClubReviewResponse;

import java.util.HashMap;

public interface ClubChannelContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showClubDetail(ClubDetailResponse response);

        void showSignResult(BaseResponse response);

        void showApplyList(ClubReviewResponse reviewResponse);
    }

    interface Presenter extends VoidCallback {
        void loadClubDetail(HashMap<String, String> info);

        void signIn();

        /**
         * Page and size are passed by the caller; the channel screen asks for page 0 with size 20.
         */
        void loadClubReviews(String clubId, int page, int pageSize);
    }
}
