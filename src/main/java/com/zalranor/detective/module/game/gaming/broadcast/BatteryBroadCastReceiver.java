/*
 * Turns battery-changed broadcasts into a fraction for the listener. Any other action is ignored,
 * and a reading is passed on only when its scale is positive.
 */
package com.zalranor.detective.module.game.gaming.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalranor.detective.model.callback.BatteryListener;

/**
 * 电量广播, 以 0..1 的电量比例回调
 */
public class BatteryBroadCastReceiver extends BroadcastReceiver {
    private final BatteryListener listener;

    public BatteryBroadCastReceiver(BatteryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        // A missing level counts as 0 and a missing scale as 100, so an intent without a level
        // reports 0 rather than being skipped. For example, level 45 of scale 100 gives 0.45.
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // With a scale of zero or below nothing is sent, so the listener never gets a
        // divide-by-zero value.
        if (scale > 0) {
            listener.onBatteryChanged(level / (float) scale);
        }
    }
}
