package com.zalranor.detective.module.info.userinfo.personalCenter;

import android.view.View;

/**
 * Holds its arguments in an array and forwards them to UserInfoAvatarImgAdapter.onClickAdvice when
 * invoked.
 */
public class UserInfoAvatarTask extends org.b.b.a.a_2 {
    public UserInfoAvatarTask(Object[] state) {
        super(state);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = a;
        UserInfoAvatarImgAdapter.onClickAdvice((UserInfoAvatarImgAdapter) state[0], (View) state[1], (org.b.a.a_2) state[2]);
        return null;
    }
}
