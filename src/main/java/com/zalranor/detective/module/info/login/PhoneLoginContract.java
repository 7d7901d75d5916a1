/*
 * Defines the view and presenter pair for phone login. View2 receives request results and gets the
 * presenter itself through ResultCallback2's onSuccess2. Presenter adds the network and countdown
 * actions on top of VoidCallback's dispose.
 */
package com.zalranor.detective.module.info.login;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.BindingPhoneBean;
import com.zalranor.detective.model.source.bean.OppoLoginBean;
import com.zalranor.detective.model.source.bean.PhoneCheckBean;
import com.zalranor.detective.model.source.bean.UserFBLoginBean;
import com.zalranor.detective.model.source.bean.UserHWLoginBean;
import com.zalranor.detective.model.source.bean.UserLoginBean;
import com.zalranor.detective.model.source.bean.UserSNSLoginBean;
import com.zalranor.detective.model.source.bean.UserSmsBean;
import com.zalranor.detective.model.source.response.PhoneNeedVarifyRes;
import com.zalranor.detective.model.source.response.SysAreaNumResponse;
import com.zalranor.detective.model.source.response.UserLoginResponse;
import com.zalranor.detective.model.source.response.UserMsgResultResponse;

public interface PhoneLoginContract {
    interface View2 extends ResultCallback2<Presenter> {


        /**
         * s is the phone string that was checked, already formatted by the view.
         */
        void onVerifyNeeded(PhoneNeedVarifyRes phoneNeedVarifyRes, String s);

        void showAreaNumList(SysAreaNumResponse sysAreaNumResponse);

        void onLoginSuccess(UserLoginResponse userLoginResponse, String localType);

        void onSmsSent(UserMsgResultResponse msgResultResponse);

        /**
         * The second flag is bindPhone's second argument, passed through unchanged on both success
         * and failure.
         */
        void onBindingResult(boolean success, boolean finish);

        /**
         * May be called from any thread; the activity's version posts its work to the UI thread.
         */
        void resetSendButton();

        /**
         * Receives each remaining second, counting down to 0.
         */
        void showCountdown(Long second);

        void onCountdownComplete();
    }

    interface Presenter extends VoidCallback {

        void checkPhone(PhoneCheckBean phoneCheckBean);

        void sendSms(UserSmsBean userSmsBean);

        /**
         * i is the countdown length in seconds. The presenter emits i + 1 values, from i down to
         * 0.
         */
        void startCountdown(int i);

        void requestAreaNumList();

        void requestSysConfig();

        void loginByPhone(UserLoginBean loginBean, String loginType);

        void bindPhone(BindingPhoneBean bindingPhoneBean, boolean sendBinding);

        void loginSocial(UserSNSLoginBean userSNSLoginBean, String loginType);

        void loginHuawei(UserHWLoginBean userHWLoginBean, String loginType);

        void loginOppo(OppoLoginBean oppoLoginBean, String loginType);

        void loginFacebook(UserFBLoginBean fbLoginBean, String loginType);
    }
}
