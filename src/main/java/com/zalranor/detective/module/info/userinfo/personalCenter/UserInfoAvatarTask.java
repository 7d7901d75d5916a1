/*
 * Wraps stored state in an AspectJ around closure, and its run method passes that state to
 * UserInfoAvatarImgAdapter.onClickAdvice.
 */
package com.zalranor.detective.module.info.userinfo.personalCenter;

import android.view.View;

public class UserInfoAvatarTask extends org.aspectj.runtime.internal.AroundClosure {
    public UserInfoAvatarTask(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold the adapter, the view and the join point in that order; the
        // arguments given to run are ignored.
        UserInfoAvatarImgAdapter.onClickAdvice((UserInfoAvatarImgAdapter) state[0], (View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
