/*
 * Callback that receives a room result, then a separate completion signal.
 */
package com.zalranor.detective.model.callback

import com.zalranor.detective.DetectiveProtos

interface RoomCallback{
    fun onResult(resultInfo: DetectiveProtos.ResultInfo)
    fun onComplete()
}
