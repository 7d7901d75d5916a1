/*
 * A shared, stateless click listener whose only action is reporting the tapped view to the Sensors
 * Analytics auto-track helper.
 */
package com.zalranor.detective.module.live.livingroom.fragment.pkinfo

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

internal object ClickTrackerListener : View.OnClickListener {
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
