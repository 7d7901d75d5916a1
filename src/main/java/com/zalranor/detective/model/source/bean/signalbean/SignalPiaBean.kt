package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.PiaConfigResponse

//飘屏配置信令
data class SignalPiaBean(
    val pia_config: PiaConfigResponse
)
