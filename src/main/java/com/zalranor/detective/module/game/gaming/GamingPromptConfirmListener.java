package com.zalranor.detective.module.game.gaming;

import android.app.Dialog;
import android.view.View;

import com.zalranor.detective.DetectiveMessages.DisplayMessage;
import com.zalranor.detective.DetectiveMessages.MsgAckRequest;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * Dismiss handler for a message dialog; the dialog is always closed, and an acknowledgement naming
 * the room goes out only when the message was flagged visible.
 */
class GamingPromptConfirmListener extends OnNoDoubleClickListener2 {
    final GamingMessageHandler this$1;
    final Dialog val$dialog;
    final DisplayMessage val$displayMessage;

    GamingPromptConfirmListener(GamingMessageHandler outer, Dialog dialog, DisplayMessage displayMessage) {
        this$1 = outer;
        val$dialog = dialog;
        val$displayMessage = displayMessage;
    }

    @Override
    public void onNoDoubleClick(View view) {
        this.val$dialog.dismiss();
        if (this.val$displayMessage.getVisible()) {
            // The ack carries the room id as its text, so the server can match it to this room.
            this$1.this$0.presenter.showShare(MsgAckRequest.newBuilder().setText(this$1.this$0.roomId).build());
        }
    }
}
