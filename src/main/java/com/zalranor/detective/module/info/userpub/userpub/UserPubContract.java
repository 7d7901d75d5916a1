/*
 * Pairs the publish screen's presenter with its view. The presenter starts the queries for publish
 * status, club, playbook and live room, and sends the publish request. The view receives each
 * result through a matching show method, or onPublishSuccess. The view type is parameterised with
 * the presenter, which the implementing activity receives through onSuccess2.
 */
package com.zalranor.detective.module.info.userpub.userpub;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.UserPublishBean;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.model.source.response.PubStatusResponse;

public interface UserPubContract {
    /**
     * Only requests live here; none of them return a value, so every result arrives later through
     * UserPubView.
     */
    interface UserPubPresenter extends VoidCallback {
        void queryPubStatus();

        void queryClub();

        void publish(UserPublishBean userPublishBean);

        void queryPlaybook(String playbookId);

        void queryLiveRoom(String roomId);
    }

    interface UserPubView extends ResultCallback2<UserPubContract.UserPubPresenter> {
        void showPubStatus(PubStatusResponse response);

        void showClubDetail(ClubDetailResponse response);

        void onPublishSuccess();

        void showPlaybookDetail(PlayBookDetailResponse response);

        void showLiveRoomDetail(LiveRoomDetailResponse response);
    }
}
