package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.RedPackItemResponse

//普通红包信令
data class SignalRedPackBean(
    val items: List<RedPackItemResponse>
)
