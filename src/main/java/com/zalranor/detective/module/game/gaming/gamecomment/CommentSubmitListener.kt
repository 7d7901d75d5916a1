/*
 * Callback fired after a game rating has been posted successfully.
 */
package com.zalranor.detective.module.game.gaming.gamecomment

interface CommentSubmitListener {
    fun onSubmitted()
}
