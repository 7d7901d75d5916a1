/*
 * Clicks the given text view through code once a guide finishes; with a null view nothing happens.
 */
package com.zalranor.detective.module.game.waitroom

import com.zalranor.detective.module.game.guide.GuideDismissListener
import com.zalranor.detective.view.StrokeTextView

/**
 * 回调时自动点击指定的按钮
 */
class GuideDismissClicker(private val view: StrokeTextView?) : GuideDismissListener {
    override fun onFinished() {
        view?.callOnClick()
    }
}
