/*
 * Reports the dialog's outcome: the user refused, or a gift was sent.
 */
package com.zalranor.detective.module.neteaseimp.p2p.tempprotect

interface ProtectListener {
    fun onRefuse()
    fun onFinished()
}
