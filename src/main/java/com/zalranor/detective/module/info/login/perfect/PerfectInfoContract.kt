/*
 * Pairs a presenter and a view for the profile-completion screen. The presenter takes the screen's
 * requests: load the profile, load birth-date data, fetch an upload token and save. Each request
 * has a view method documented as receiving its result. Because the view is a ResultCallback2 of
 * the presenter type, the view gets its presenter through that callback rather than creating it
 * itself.
 */
package com.zalranor.detective.module.info.login.perfect

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.bean.AllDateBean
import com.zalranor.detective.model.source.bean.UploadTokenBean
import com.zalranor.detective.model.source.bean.UserInfoBean
import com.zalranor.detective.model.source.response.UploadTokenResponse
import com.zalranor.detective.model.source.response.UserDetailInfoResponse
import com.zalranor.detective.model.source.response.UserInfoResponse

interface PerfectInfoContract {

    /**
     * Extends VoidCallback so that the activity can return it from getPresenter.
     */
    interface PerfectInfoPresenter : VoidCallback {

        /**
         * 获取用户信息
         */
        fun loadUserDetail()

        /**
         * 保存用户信息，完善资料
         */
        fun saveUserInfo(userInfoBean: UserInfoBean)

        /**
         * 上传头像
         */
        fun uploadImage(uploadTokenBean: UploadTokenBean, filePath: String)

        /**
         * 获取生日日期数据
         */
        fun loadAllDate()
    }


    /**
     * The generic argument is the presenter type, matching the activity's onSuccess2(presenter)
     * override that stores it.
     */
    interface PerfectInfoView : ResultCallback2<PerfectInfoPresenter> {
        /**
         * 展示用户信息
         */
        fun showUserInfo(userDetailInfoResponse: UserDetailInfoResponse)

        /**
         * 上传头像
         */
        fun uploadAvatar(uploadTokenResponse: UploadTokenResponse, filePath: String)

        /**
         * 显示生日日期选择器
         */
        fun showBirthPicker(allDateBean: AllDateBean)

        /**
         * 保存成功
         */
        fun onPerfectInfoSaved(responsem: UserInfoResponse)
    }
}
