package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.LiveUserResponse

//围观彩蛋
data class SignalLotteryBean(
    var id: Int,
    var scope: Int,
    var cnt: Int,
    var result: String,
    var publish_at: Long,
    var scope_user_cnt: Int,
    var scope_users: List<LiveUserResponse>
)
