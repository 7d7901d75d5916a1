package com.zalranor.detective.model.source.bean.signalbean

//情侣关系
data class SignalRelationBean(
    var uid: String,
    var anime: String
)
