/*
 * Defines the two sides of the temporary-chat send check. The presenter starts a check for a
 * message and its request bean, and the view gets that same message back with the server's answer.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempchat;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.TempSendEnableBean;
import com.zalranor.detective.model.source.response.TempSendEnableResponse;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface TempChatContract {
    interface View2 extends ResultCallback2<Presenter> {
        void onSendEnableResult(IMMessage message, TempSendEnableResponse response);
    }

    /**
     * dispose, inherited here, is the disposal hook.
     */
    interface Presenter extends VoidCallback {
        void sendEnableCheck(IMMessage message, TempSendEnableBean bean);
    }
}
