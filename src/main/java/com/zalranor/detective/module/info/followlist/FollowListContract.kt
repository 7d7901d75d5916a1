package com.zalranor.detective.module.info.followlist

import com.zalranor.detective.base.ResultCallback2
import com.zalranor.detective.base.VoidCallback
import com.zalranor.detective.model.source.response.UserDetailInfoResponse

interface FollowListContract {
    /**
     * The VoidCallback side lets the view hand this presenter back through getPresenter().
     */
    interface Presenter : VoidCallback {
        fun loadUserInfo(uid: String)
    }

    /**
     * onSuccess2 must store the presenter, because the presenter's constructor hands itself over
     * that way.
     */
    interface View2 : ResultCallback2<Presenter> {
        /**
         * A null response means no user was found.
         */
        fun showUserInfo(response: UserDetailInfoResponse?)
    }
}
