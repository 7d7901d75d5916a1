package com.zalranor.detective.model.source.bean

/**
 * Body of giving a big-vip gift to another user.
 */
class SendBigVipBean {
    var to_uid: String? = null
    var ticket: String? = null
}
