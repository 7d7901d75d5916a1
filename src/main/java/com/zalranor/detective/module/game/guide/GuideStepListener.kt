/*
 * Declares two step callbacks: a completion query and a finished notification.
 */
package com.zalranor.detective.module.game.guide

interface GuideStepListener {
    fun isStepDone(): Boolean
    fun onStepFinished()
}
