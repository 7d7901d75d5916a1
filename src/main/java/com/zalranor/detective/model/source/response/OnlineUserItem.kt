package com.zalranor.detective.model.source.response

/**
 * 在线列表用户
 */
data class OnlineUserItem(var id: String,
                          var nickname: String,
                          var avatar: String,
                          var avatar_mask: String?,
                          var gender: Int)
