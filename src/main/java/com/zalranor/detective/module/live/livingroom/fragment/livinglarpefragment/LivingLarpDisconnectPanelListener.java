/*
 * Leaves the room when the cl_right panel inside the disconnect dialog is clicked. onComplete sets
 * this listener after the dialog is built, so it replaces any click listener that view already
 * had.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

class LivingLarpDisconnectPanelListener extends OnNoDoubleClickListener2 {
    final LivingLarpMessageHandler outer;

    LivingLarpDisconnectPanelListener(LivingLarpMessageHandler outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onNoDoubleClick(View v) {
        outer.owner.activity.exitRoom();
    }
}
