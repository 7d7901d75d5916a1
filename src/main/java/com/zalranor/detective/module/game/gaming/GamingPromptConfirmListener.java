/*
 * Confirm button of a prompt dialog, with double clicks filtered by the base class.
 */
package com.zalranor.detective.module.game.gaming;

import android.app.Dialog;
import android.view.View;

import com.zalranor.detective.DetectiveMessages.DisplayMessage;
import com.zalranor.detective.DetectiveMessages.MsgAckRequest;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

class GamingPromptConfirmListener extends OnNoDoubleClickListener2 {
    final GamingMessageHandler outer;
    final Dialog dialog;
    final DisplayMessage displayMessage;

    GamingPromptConfirmListener(GamingMessageHandler outer, Dialog dialog, DisplayMessage displayMessage) {
        this.outer = outer;
        this.dialog = dialog;
        this.displayMessage = displayMessage;
    }

    @Override
    public void onNoDoubleClick(View view) {
        // The dialog is dismissed on every click, before the visibility check, so it closes
        // whether or not sharing follows.
        this.dialog.dismiss();
        if (this.displayMessage.getVisible()) {
            // The request carries the room id as its text.
            outer.owner.presenter.showShare(MsgAckRequest.newBuilder().setText(outer.owner.roomId).build());
        }
    }
}
