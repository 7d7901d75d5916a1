/*
 * Reports when a gift flight starts and ends, passing back the caller's animation index and
 * position.
 */
package com.zalranor.detective.view.giftview

interface AnimCallback {

    fun onStart(animIndex: Int, pos: Int)

    fun onEnd(animIndex: Int, pos: Int)
}
