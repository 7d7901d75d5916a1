/*
 * Receives playback progress as current and total values, and requests to show an emotion for a
 * user id.
 */
package com.zalranor.detective.module.game.gaming.roomplayer

import com.zalranor.detective.model.source.response.EmotionItem

interface RoomPlayerCallback {
    fun updateProgress(current: Long, total: Long)
    fun showEmotion(uid:String,emotionItem: EmotionItem)
}
