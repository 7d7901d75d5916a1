/*
 * Receives the outcome of one animation playback: completion, or failure with an optional reason.
 */
package com.zalranor.detective.view.animplayer

interface AnimCallback {
    fun onComplete()

    fun onFailed(cause: String?)
}
