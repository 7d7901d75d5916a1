package com.zalranor.detective.module.info.inputlayout

/**
 * Receives the submitted text for nickname, barrage and blessing types.
 */
interface InputListener {
    /**
     * on content submitted
     *
     * @param content text need to send
     */
    fun onInputSubmitted(content: String)



}
