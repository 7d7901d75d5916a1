/*
 * Pairs the daily sign-in view with its presenter. The view receives its presenter through
 * ResultCallback2 and asks it to load the sign state, load the gift list or claim a gift. Each
 * result comes back through the matching show method.
 */
package com.zalranor.detective.module.home.fragments.game.signfragment;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.SignGiftResponse;
import com.zalranor.detective.model.source.response.UserSignResponse;

public interface SignContract {
    interface SignContractView extends ResultCallback2<SignContractPresenter> {
        void showSignInfo(UserSignResponse response);

        void showSignSuccess(BaseResponse response, String gift);

        void showGifts(SignGiftResponse response);
    }

    interface SignContractPresenter extends VoidCallback {
        void loadSignInfo();

        void receiveGift(String gift);

        void loadGifts();
    }
}
