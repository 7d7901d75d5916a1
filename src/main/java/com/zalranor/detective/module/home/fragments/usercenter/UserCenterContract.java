/*
 * Pairs the user-center view, which takes a presenter and task progress, with a presenter that
 * loads task progress and, through VoidCallback, can be disposed.
 */
package com.zalranor.detective.module.home.fragments.usercenter;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.UserTaskProgressResponse;

public interface UserCenterContract {
    interface UserCenterView extends ResultCallback2<UserCenterPresenter> {
        void showTaskProgress(UserTaskProgressResponse taskProgressResponse);
    }

    interface UserCenterPresenter extends VoidCallback {
        void loadTaskProgress();
    }
}
