/*
 * Supplies LoadSir's network-error placeholder page. It inflates the error layout, and a tap on
 * its reload text broadcasts a reload event on the event bus and records the click for analytics.
 */
package com.zalranor.detective.view.callback;

import android.content.Context;
import android.view.View;

import com.velvivik.base.utils.EventBusUtils;
import com.kingja.loadsir.callback.Callback;
import com.zalranor.detective.R;
import com.zalranor.detective.model.event.ReloadOrPublishEvent;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class NetworkErrorCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.layout_network_error;
    }

    @Override
    protected void onViewCreate(Context context, View view) {
        view.findViewById(R.id.tvReload).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The reload itself is left to subscribers of ReloadOrPublishEvent; this callback
                // only announces the tap, with 0 as the event's second value.
                EventBusUtils.post(new ReloadOrPublishEvent("reload", 0));
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true tells LoadSir that this callback handles taps itself, so the page's own
        // reload listener is not also called.
        return true;
    }
}
