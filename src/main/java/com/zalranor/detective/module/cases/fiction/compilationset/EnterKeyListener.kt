/*
 * Consumes editor actions that arrive with an Enter key event by returning true. Actions without
 * an event, such as IME action buttons, return false and keep their default handling.
 */
package com.zalranor.detective.module.cases.fiction.compilationset

import android.view.KeyEvent
import android.widget.TextView

/**
 * 输入框按下 Enter 键时消费该事件
 */
object EnterKeyListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            return true
        }
        return false
    }

}
