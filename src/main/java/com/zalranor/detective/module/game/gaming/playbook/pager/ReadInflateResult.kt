/*
 * Carries text content plus a flag saying whether it contains an image.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager

data class ReadInflateResult(val content: CharSequence, val hasImage: Boolean)
