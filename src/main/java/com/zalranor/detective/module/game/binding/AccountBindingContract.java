/*
 * Pairs the account binding screen with its presenter: the presenter loads the user's details and
 * binds WeChat from an authorization code, and the view shows the details or a bind success.
 */
package com.zalranor.detective.module.game.binding;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

public interface AccountBindingContract {

    interface View2 extends ResultCallback2<Presenter> {
        void showUserInfo(UserDetailInfoResponse response);

        void showBindSuccess(BaseResponse response);
    }

    interface Presenter extends VoidCallback {
        void loadUserInfo();

        void bindWechat(String code);
    }
}
