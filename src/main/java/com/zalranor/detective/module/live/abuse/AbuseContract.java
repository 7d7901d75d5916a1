/*
 * Defines the two sides of the abuse-report screen: the presenter takes report and photo-upload
 * requests, and the view receives their results, with the position given to uploadPhoto handed
 * back unchanged in onPhotoUploaded or onUploadFailed.
 */
package com.zalranor.detective.module.live.abuse;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.LiveAbuseRoomImgBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.plaza.AbuseDynamicBean;
import com.zalranor.detective.model.source.response.BaseResponse;

public interface AbuseContract {
    interface Presenter extends VoidCallback {
         void reportPhotos(String reportId,int reason,LiveAbuseRoomImgBean bean);
         void reportDynamic(AbuseDynamicBean bean);
         void reportUser(int uId,int reasonId);
         void uploadPhoto(UploadTokenBean tokenBean, String filePath,int position);
    }


    interface View2 extends ResultCallback2<Presenter>{
        /**
         * AbusePresenter passes type 1 for user reports and 0 for room and post reports.
         */
        void onReportSuccess(BaseResponse baseResponse,int type);
        void onPhotoUploaded(String filePath, int position);
        void onUploadFailed(int position);
    }
}
