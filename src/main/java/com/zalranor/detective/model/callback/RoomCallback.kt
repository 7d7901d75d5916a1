package com.zalranor.detective.model.callback

import com.zalranor.detective.GameMessages

interface RoomCallback{
    /**
     * Implementations receive a result here and a separate completion signal in onComplete.
     */
    fun onResult(resultInfo: GameMessages.ResultInfo)
    fun onComplete()
}
