/*
 * Handles the disconnect dialog's two buttons: the left one leaves the room, and the right one
 * restarts the game when a game stream exists.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.app.Dialog;
import android.view.View;

import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.R;
import com.zalranor.detective.model.callback.DialogButtonListener;

class LivingLarpDisconnectDialogListener implements DialogButtonListener {
    final LivingLarpMessageHandler outer;

    LivingLarpDisconnectDialogListener(LivingLarpMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public boolean onLeftClick(Dialog d, View v) {
        outer.owner.activity.exitRoom();
        return false;
    }

    @Override
    public boolean onRightClick(Dialog d, View v) {
        // Without a game stream no restart can start, so an error toast is shown and the room is
        // left one second later, posted through the clue dot view.
        if (outer.owner.gameStream != null) {
            outer.owner.startGame();
        } else {
            ToastUtils.showToastResId(R.string.error_state);
            outer.owner.clueDot.postDelayed(new LivingLarpDisconnectExitRunnable(this), 1000L);
        }
        return false;
    }
}
