package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.RedPackItemResponse

//红包雨信令
data class SignalRedPackRain(
    val item: RedPackItemResponse,
    val animations: RedPackAnim?,
    val password: String?
)
