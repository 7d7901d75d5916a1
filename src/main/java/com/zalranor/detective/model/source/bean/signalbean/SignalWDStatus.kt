package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.WDRoomStatusResponse

//状态变更信令，返回房间状态和座位上的用户信息
data class SignalWDStatus(
    var data: WDRoomStatusResponse
)
