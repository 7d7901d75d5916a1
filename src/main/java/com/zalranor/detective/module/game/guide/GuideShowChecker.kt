/*
 * Shows a guide step once per tag. When the listener reports the step done, a boolean for the tag
 * in the "constant_tag" preferences (true by default) is set to false and the finish callback
 * runs, so later calls with the same tag return false.
 */
package com.zalranor.detective.module.game.guide

import com.blankj.utilcode.util.SPUtils
import com.velvivik.base.UserPreferences
import com.velvivik.base.utils.ExceptionReporter

class GuideShowChecker(private val tag: String, private val callback: GuideStepListener) {
    private var shownFlag = false

    fun tryShow(): Boolean {
        if (callback.isStepDone()) {
            shownFlag = true

            if (SPUtils.getInstance("constant_tag").getBoolean(tag, true)) {
                SPUtils.getInstance("constant_tag").put(tag, false)
                try {
                    callback.onStepFinished()
                } catch (e: Exception) {
                    ExceptionReporter.report(e)
                }
                return true
            }
        }
        return false
    }

    fun isLowLevelAccount(): Boolean {
        val level = UserPreferences.getInstance().level
        // Levels 2 and below count as low; level 3 does not.
        return level <= 2
    }

}
