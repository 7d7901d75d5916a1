/*
 * Callback pair reporting a text selection range and its clearing.
 */
package com.zalranor.detective.module.game.gaming.playbook.textselect

interface TextSelectListener {  //文字选择的监听接口
    fun onTextSelected(start: Int, end: Int)
    fun onTextSelectionCleared()
}
