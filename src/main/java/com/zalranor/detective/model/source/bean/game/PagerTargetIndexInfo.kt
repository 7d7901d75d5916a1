package com.zalranor.detective.model.source.bean.game

//人物名字和对应page的位置
class PagerTargetIndexInfo(
    var characterName: String,
    var page: Int,
    var index: Int,
    var endIndex: Int
)
