package com.zalranor.detective.model.source.bean.signalbean

//游戏结束信令
data class SignalWDGameResult(
    var result: Int,
    var idx_users: List<IdxUserBean>,
    var word_civilian: String,
    var word_undercover: String
)
