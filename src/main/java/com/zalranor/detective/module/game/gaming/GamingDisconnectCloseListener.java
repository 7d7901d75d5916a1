/*
 * Finishes the owner screen on click, with repeated quick clicks filtered by the
 * OnNoDoubleClickListener2 base class.
 */
package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

class GamingDisconnectCloseListener extends OnNoDoubleClickListener2 {
    final GamingMessageHandler outer;

    GamingDisconnectCloseListener(GamingMessageHandler outer) {
        this.outer = outer;
    }

    @Override
    public void onNoDoubleClick(View view) {
        outer.owner.finish();
    }
}
