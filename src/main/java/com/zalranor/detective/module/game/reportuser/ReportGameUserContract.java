/*
 * Declares both sides of the report screen. The presenter supplies reason lists and runs the
 * user-detail, report and upload-token calls, and the view receives their results.
 */
package com.zalranor.detective.module.game.reportuser;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.ReportBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

import java.util.List;

public class ReportGameUserContract {
    interface Presenter extends VoidCallback {

        public List<AbuseReasonItem> getAbuseReasons(int fromWhere);

        public void submitReport(ReportBean reportBean);

        /**
         * filePath is not sent anywhere; it is handed back unchanged with the token in
         * onUploadToken.
         */
        public void requestUploadToken(UploadTokenBean type, String filePath);

        void loadUserDetail(String user_id);
    }

    interface View2 extends ResultCallback2<Presenter> {
        public void onUploadToken(UploadTokenResponse res, String filePath);

        public void showUserInfo(UserDetailInfoResponse res);

        public void dismissLoading(boolean succ);
    }
}
