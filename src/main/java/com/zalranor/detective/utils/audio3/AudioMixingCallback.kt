/*
 * Callback interface whose single hook, onFinished, signals the end of audio mixing.
 */
package com.zalranor.detective.utils.audio3

interface AudioMixingCallback {
    fun onFinished()
}
