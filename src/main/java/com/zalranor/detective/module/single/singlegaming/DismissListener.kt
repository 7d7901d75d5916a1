/*
 * Turns a dialog dismissal into a SimpleCallback2.onDone call; which dialog was dismissed is
 * ignored.
 */
package com.zalranor.detective.module.single.singlegaming

import android.content.DialogInterface
import com.zalranor.detective.model.callback.SimpleCallback2

class DismissListener(private val callback: SimpleCallback2) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        callback.onDone()
    }

}
