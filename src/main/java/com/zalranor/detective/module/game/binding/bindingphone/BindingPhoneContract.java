/*
 * Defines how the phone binding screen and its presenter talk to each other. The presenter sends
 * codes, runs the resend countdown and binds the number. The view shows code results, countdown
 * ticks, the send button's states, bind success and the area picker.
 */
package com.zalranor.detective.module.game.binding.bindingphone;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;

public interface BindingPhoneContract {
    interface BindingPhoneView extends ResultCallback2<BindingPhonePresenter> {
        void onVerifyCodeSent(UserMsgResultResponse sendResultData);

        void resetSendButton();

        void updateCountdown(Long second);

        void enableSendButton();

        void onBindSuccess(BaseResponse response);

        void showAreaPicker(SysAreaNumResponse requestResult);
    }

    interface BindingPhonePresenter extends VoidCallback {
        void sendVerifyCode(UserSmsBean smsBean);

        /**
         * The activity passes 60 right after a code is sent; updateCountdown on the view shows the
         * seconds that remain.
         */
        void startCountdown(int second);

        void bindPhone(String telephone, String ticket, String captcha);

        void cancelCountdown();
    }
}
