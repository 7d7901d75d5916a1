/*
 * Declares one callback that delivers a loaded room's details with host and owner flags.
 */
package com.zalranor.detective.module.info.userinfo.invitegame

import com.zalranor.detective.model.source.response.RoomDetailResponse

interface RoomDetailListener {
    fun onRoomDetailLoaded(host: Boolean, owner: Boolean, roomDetailResponse: RoomDetailResponse)
}
