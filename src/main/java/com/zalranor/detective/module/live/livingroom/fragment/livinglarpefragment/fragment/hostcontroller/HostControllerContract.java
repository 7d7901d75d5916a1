/*
 * Pairs the host control dialog's view and presenter: the presenter sends the private-chat toggle
 * and countdown requests, and the view takes its presenter and closes itself once a request
 * succeeds.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller;

import com.zalranor.detective.ApiRequests.CountDownRequest;
import com.zalranor.detective.ApiRequests.PrivateChatToggleRequest;
import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface HostControllerContract {
    interface HostControllerView extends ResultCallback2<HostControllerPresenter> {

        void close();
    }

    interface HostControllerPresenter extends VoidCallback {
        void togglePrivateChat(PrivateChatToggleRequest build);

        void startCountDown(CountDownRequest countDownRequest);
    }
}
