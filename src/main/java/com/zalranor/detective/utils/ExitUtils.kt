/*
 * Posts an ExitBackgroundTaskEvent on the event bus and then calls the listener's onExit, so
 * subscribers receive the event before the caller's exit code runs.
 */
package com.zalranor.detective.utils

import android.app.Activity
import com.velvivik.base.utils.EventBusUtils
import com.zalranor.detective.model.event.ExitBackgroundTaskEvent

class ExitUtils {
    interface OnExitListener {
        fun onExit()
    }

    companion object {
        fun exitBackgroundTask(activity: Activity, exitListener: OnExitListener) {
            EventBusUtils.post(ExitBackgroundTaskEvent())
            exitListener.onExit()
        }
    }
}
