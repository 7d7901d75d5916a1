package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.view.View;

import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

/**
 * Click on the disconnect dialog's right panel; it leaves the room directly instead of
 * reconnecting.
 */
class LivingLarpFragment$35$6 extends OnNoDoubleClickListener2 {
    final LivingLarpFragment$35 outer;

    LivingLarpFragment$35$6(LivingLarpFragment$35 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onNoDoubleClick(View v) {
        outer.owner.activity.exitRoom();
    }
}
