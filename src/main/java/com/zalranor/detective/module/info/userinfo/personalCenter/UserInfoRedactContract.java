/*
 * Declares the requests the profile edit screen sends to its presenter and the callbacks through
 * which results come back to that screen.
 */
package com.zalranor.detective.module.info.userinfo.personalCenter;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.AllDateBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;

public interface UserInfoRedactContract {
    /**
     * Extends VoidCallback, which is what lets the activity hand it out from getPresenter.
     */
    interface Presenter extends VoidCallback {

        //获取七牛token
        void uploadImageToken(UploadTokenBean data);

        //更新用户信息
        void updateUserInfo(UserInfoBean data,boolean modifyNickname);

        //获取月/日
        void fetchAllDate();

        //获取用户信息
        void loadUserInfo();

        //判断是否可以修改昵称
        void requestRenameCheck();
        //判断是否可以修改性别
        void requestPropCheck();
    }

    /**
     * ResultCallback2 is parameterised with this Presenter type, and the activity implements
     * setPresenter from it.
     */
    interface View2 extends ResultCallback2<UserInfoRedactContract.Presenter> {
        void onUploadTokenGot(UploadTokenResponse data); //获取七牛token

        /**
         * The activity reads its stored nickname only when this flag is true.
         */
        void onUserInfoUpdated(UserInfoResponse data, boolean nickname);

        //用户信息赋值
        void showUserDetail(UserDetailInfoResponse data);

        //显示每月/天日期
        void showBirthdayPicker(AllDateBean data);

        /**
         * The activity treats type 1 as the gender answer and any other value as the nickname
         * answer.
         */
        void onRenameChecked(RenameCheckResponse data, int type);

    }
}
