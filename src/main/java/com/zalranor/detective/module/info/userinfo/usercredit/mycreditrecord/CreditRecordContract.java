package com.zalranor.detective.module.info.userinfo.usercredit.mycreditrecord;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.UserCreditResponse;

public interface CreditRecordContract {
    /**
     * dispose, inherited from VoidCallback, is where the presenter disposes of its pending
     * requests.
     */
    interface CreditRecordPresenter extends VoidCallback {
        /**
         * page counts from 0. pageSize is sent to the server as "limit".
         */
        void loadCreditRecords(int page, int pageSize);

    }

    interface CreditRecordView extends ResultCallback2<CreditRecordPresenter> {
        void showCreditRecords(UserCreditResponse response);
    }
}
