/*
 * Receives wedding signals and room heat updates, and turns a label into display text.
 */
package com.zalranor.detective.module.live.livingroom.fragment.wedding

import com.zalranor.detective.model.source.bean.SignalWeddingInfo
import com.zalranor.detective.model.source.response.RoomHeatRes

interface WeddingSignalCallback {

    fun onWeddingSignal(info: SignalWeddingInfo)

    fun onRoomHeat(res: RoomHeatRes)

    fun resolveLabel(label: String): String
}
