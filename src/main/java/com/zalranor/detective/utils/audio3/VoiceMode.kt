/*
 * Mutable voice-mode record whose defaults are mode 0, type 0 and a preset display name.
 */
package com.zalranor.detective.utils.audio3

data class VoiceMode(
    var mode: Int = 0,
    var modeName: String = "原声",
    var type: Int = 0
)
