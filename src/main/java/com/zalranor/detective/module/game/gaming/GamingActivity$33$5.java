package com.zalranor.detective.module.game.gaming;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * Debounced click that simply finishes the activity.
 */
class GamingActivity$33$5 extends OnNoDoubleClickListener2 {
    final GamingActivity$33 this$1;

    GamingActivity$33$5(GamingActivity$33 outer) {
        this$1 = outer;
    }

    @Override
    public void onNoDoubleClick(View view) {
        this$1.this$0.finish();
    }
}
