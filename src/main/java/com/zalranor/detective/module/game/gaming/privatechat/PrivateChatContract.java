/*
 * Pairs the private-chat view with its presenter: the presenter runs a countdown and the view
 * shows each remaining time.
 */
package com.zalranor.detective.module.game.gaming.privatechat;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;

public interface PrivateChatContract {
    interface View2 extends ResultCallback2<Presenter> {
        void showCountDown(int timeleft);
    }

    interface Presenter extends VoidCallback {
        //开始私聊计时
        void startCountDown();

    }
}
