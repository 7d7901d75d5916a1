package com.zalranor.detective.model.source.response

//  双人身份
//  0  观察者
//  1  佳宾
class WedRoleInfo(
        id: String,
        nickname: String,
        avatar: String,
        var role: Int) : WedPeopleInfo(id, nickname, avatar)
