package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * Debounced click that simply finishes the activity.
 */
class GamingDisconnectCloseListener extends OnNoDoubleClickListener2 {
    final GamingMessageHandler this$1;

    GamingDisconnectCloseListener(GamingMessageHandler outer) {
        this$1 = outer;
    }

    @Override
    public void onNoDoubleClick(View view) {
        this$1.this$0.finish();
    }
}
