package com.zalranor.detective.model.source.bean.signalbean

//投票信令
data class SignalWDVoteBean(
    var idx: Int,// 投票人idx
    var idx_users: List<IdxUserBean>,
    var pk_idxes: List<Int> //平票成员idx列表
)
