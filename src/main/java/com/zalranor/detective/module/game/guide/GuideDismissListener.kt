/*
 * Callback the guide fragment invokes when its step queue runs out, just before dismissing.
 */
package com.zalranor.detective.module.game.guide

interface GuideDismissListener {
    fun onFinished()
}
