package com.zalranor.detective.model.source.bean

/**
 * Mutable class with defaults, so fields can be set one at a time; type defaults to 2
 * (apprentice).
 */
class RelationApplyBean {
    var relation_id: Long = 0 // 好友关系id
    var friend_uid: String = "" // 好友uid
    var msg: String = ""
    var type: Int = 2//type: 1导师，2徒弟
}
