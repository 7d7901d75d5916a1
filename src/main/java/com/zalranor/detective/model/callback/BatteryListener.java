package com.zalranor.detective.model.callback;

/**
 * Battery level as a fraction from 0 to 1.
 */
public interface BatteryListener {
    void onBatteryChanged(float level);
}
