/*
 * Confirm button of the Simple prompt dialog. It dismisses the dialog, which fires that dialog's
 * own dismiss listener. Only when the message is flagged visible does it also send a message
 * acknowledgement carrying the current room id.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.app.Dialog;
import android.view.View;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

class LivingLarpPromptConfirmListener extends OnNoDoubleClickListener2 {
    final LivingLarpMessageHandler outer;
    final Dialog dialog;
    final DetectiveMessages.DisplayMessage message;

    LivingLarpPromptConfirmListener(LivingLarpMessageHandler outer, Dialog dialog, DetectiveMessages.DisplayMessage message) {
        super();
        this.outer = outer;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void onNoDoubleClick(View v) {
        dialog.dismiss();
        if (message.getVisible()) {
            outer.owner.presenter4.sendMessageAck(DetectiveMessages.MsgAckRequest.newBuilder().setText(outer.owner.roomId).build());
        }
    }
}
