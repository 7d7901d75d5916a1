package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import androidx.annotation.NonNull;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;

/**
 * Contract of one emotion page: the page is handed the user's detail to unlock the VIP emotions.
 */
public interface EmotionContract {

    /**
     * Implemented by the page.
     */
    interface EmotionPresenter extends ResultCallback2<EmotionView> {
        void showUserDetail(@NonNull UserDetailInfoResponse detail);
    }

    /**
     * Implemented by the presenter.
     */
    interface EmotionView extends VoidCallback {
        void showUid(String uid);
    }
}
