package com.zalranor.detective.model.source.bean

 /**
  * All fields default to zero or empty, so unused ones fall back to those values for a given type.
  */
 class ReleaseRelationBean {
    var relation_id: Int = 0// 如果是自己导师解除师徒关系 则填此项，否则为0
    var type: Int = 0// 1解除自己的师徒关系 2解除自己的好友关系 3删除自己徒弟关系 4解除他人师徒关系  5解除他人好友关系
    var friend_uid: String = ""// 如果解除师徒或者好友关系需要填写：解除他人的师徒或好友
}
