/*
 * Contract between the mail screen and its presenter: the presenter loads one chat message by
 * uuid, loads mail detail by id and submits a mail receipt, and the view gets each result through
 * its matching show method and receives the presenter through the inherited callback.
 */
package com.zalranor.detective.module.info.mail;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.BasePresenter;
import com.zalranor.detective.model.source.bean.ReceiptMailBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MailMsgDetailresponse;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MailContract {
    interface MailView extends ResultCallback2<MailPresenter> {
        void showMessage(IMMessage message);

        void showReceiptResult(BaseResponse baseResponse);

        void showMailDetail(MailMsgDetailresponse detailresponse);
    }

    interface MailPresenter extends BasePresenter {
        void loadMessage(String uuid);

        void loadMailDetail(String id);

        void submitReceipt(ReceiptMailBean receiptMailBean);

    }
}
