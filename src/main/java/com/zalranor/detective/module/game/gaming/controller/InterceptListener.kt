/*
 * Lets a page decide from a slide offset whether to intercept touches.
 */
package com.zalranor.detective.module.game.gaming.controller

interface InterceptListener {
    fun onIntercept(slideOffset: Float): Boolean
}
