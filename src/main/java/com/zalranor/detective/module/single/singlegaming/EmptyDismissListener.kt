/*
 * No-op SimpleCallback2 for callers that must pass a callback.
 */
package com.zalranor.detective.module.single.singlegaming

import com.zalranor.detective.model.callback.SimpleCallback2

object EmptyDismissListener : SimpleCallback2 {
    override fun onDone() {
    }

}
