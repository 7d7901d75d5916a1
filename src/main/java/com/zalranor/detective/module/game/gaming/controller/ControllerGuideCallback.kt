/*
 * Listener for the end of the controller guide; it takes no action when the guide finishes.
 */
package com.zalranor.detective.module.game.gaming.controller

import com.zalranor.detective.module.game.guide.GuideDismissListener

class ControllerGuideCallback internal constructor() : GuideDismissListener {
    override fun onFinished() {

    }
}
