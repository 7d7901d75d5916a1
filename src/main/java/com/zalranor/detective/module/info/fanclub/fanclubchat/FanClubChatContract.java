/*
 * Pairs the fan club chat view with its presenter: the presenter loads the club detail and its top
 * members, and the view receives each result through its matching show method.
 */
package com.zalranor.detective.module.info.fanclub.fanclubchat;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.FanClubDetailResponse;
import com.zalranor.detective.model.source.response.MemberResponse;

public interface FanClubChatContract {
    interface FanClubChatView extends ResultCallback2<FanClubChatPresenterContract> {
        void showFanClubDetail(FanClubDetailResponse response);

        void showRankMembers(MemberResponse response);
    }

    interface FanClubChatPresenterContract extends VoidCallback {
        void loadFanClubDetail(String fanClubId);

        void loadMembers(String id);
    }
}
