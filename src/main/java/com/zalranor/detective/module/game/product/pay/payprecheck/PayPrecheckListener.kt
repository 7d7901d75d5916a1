/*
 * Receives the precheck dialog's outcome; the dialog closes right after calling either method.
 */
package com.zalranor.detective.module.game.product.pay.payprecheck

interface PayPrecheckListener {
    fun onPrecheckSuccess()

    fun onPrecheckFailure()
}
