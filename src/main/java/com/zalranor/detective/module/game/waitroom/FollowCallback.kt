/*
 * Shows the has-followed toast when the follow operation starts and does nothing when it stops.
 */
package com.zalranor.detective.module.game.waitroom

import com.velvivik.base.utils.ToastUtils
import com.zalranor.detective.R
import com.zalranor.detective.model.callback.StartStopCallback

class FollowCallback : StartStopCallback {
    override fun onStart() {
        ToastUtils.showToastResId(R.string.has_followed)
    }

    override fun onStop() {
    }
}
