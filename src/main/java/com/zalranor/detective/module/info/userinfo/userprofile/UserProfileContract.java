/*
 * Declares the pairing between the user profile screen and its presenter. The presenter asks for
 * user details, follow state, live room, settings, room status, title permission, author detail
 * and empty-content checks, and it also changes follows, the blacklist and relations and uploads
 * the avatar. The view receives each result through a matching show method and receives errors
 * through ResultCallback2. As with the credit record screen, the view is meant to get its
 * presenter through onSuccess2, and the presenter inherits dispose from VoidCallback.
 */
package com.zalranor.detective.module.info.userinfo.userprofile;

import androidx.annotation.Nullable;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.BlackListBean;
import com.zalranor.detective.model.source.bean.RelationApplyBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserFollowBean;
import com.zalranor.detective.model.source.response.AuthorDetailResponse;
import com.zalranor.detective.model.source.response.FollowListItem;
import com.zalranor.detective.model.source.response.FollowStateResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserRoomStatusResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.model.source.response.UserTitleEnableRes;

public interface UserProfileContract {

    interface UserProfilePresenter extends VoidCallback {
        void getUserDetail(String userid);

        void getFollowState(String uid);

        void getLiveRoomDetail(String uid);

        void unfollowUser(String uid);

        void followUser(UserFollowBean bean);

        void getUserSetting(String uid);

        void updateBlackList(BlackListBean bean);

        void applyRelation(RelationApplyBean bean);

        void uploadAvatar(UploadTokenBean token, String path);

        void getUserRoomStatus(String uid);

        /**
         * owner is marked Nullable, so implementations must accept null here.
         */
        void getUserTitleEnable(@Nullable String owner);

        void getAuthorDetail(String authorId);

        /**
         * True reaches dismissLoading when the user has released no case and no novel.
         */
        void checkEmpty(String userId);

    }


    /**
     * Each show method here receives the outcome of one of the presenter's requests above.
     */
    interface UserProfileView extends ResultCallback2<UserProfilePresenter> {
        void showUserDetail(UserDetailInfoResponse response);

        void showFollowState(FollowStateResponse response);

        void showFollowItem(FollowListItem response);

        void showLiveRoomDetail(LiveRoomDetailResponse response);

        void showToast(String content);

        /**
         * Called by the presenter when the user details fail to load.
         */
        void onUserDetailLoadFailed();

        void showUserSetting(UserSettingResponse response);

        void hideLoading();

        /**
         * These two are paired with followUser and unfollowUser, and both receive a
         * FollowStateResponse.
         */
        void showFollowSuccess(FollowStateResponse response);

        void showUnfollowSuccess(FollowStateResponse response);

        /**
         * force is the value that checkEmpty reports: true when the user has released neither a
         * case nor a novel.
         */
        void dismissLoading(boolean force);

        void showUserRoomStatus(UserRoomStatusResponse response);

        void showUserTitleEnable(UserTitleEnableRes response);

        void showAuthorDetail(AuthorDetailResponse response);

    }
}
