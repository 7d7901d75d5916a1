/*
 * Holds one incoming friend, relation or mentor application and its handling status, with the type
 * and status codes kept as companion constants.
 */
package com.zalranor.detective.model.source.response

class ApplyInfoItem {
    var applyType: Int = TYPE_FRIEND//申请类型 1:普通好友 2:关系好友构建 3:关系好友解除 4:师兄妹构建 5:师兄妹解除
    var msgId: Long = 0L
    var applyContent: String = ""
    var applyUserId: String = ""
    var applyUserName: String? = ""
    var relationId: Int = 0
    var applyUserAvatar: String? = ""
    var applyUserGender: Int = 0
    var applyExtraMsg: String = ""

    /**
     * Starts at 0, which equals STATUS_AGREE.
     */
    var applyStatus: Int = 0

    companion object {
        const val TYPE_FRIEND = 1
        const val TYPE_RELATION = 2
        /**
         * Same value as TYPE_RELATION, so both constants match a type-2 application.
         */
        const val TYPE_RELATION_BUILD = 2
        const val TYPE_RELATION_RELEASE = 3
        const val TYPE_MENTOR_BUILD = 4
        const val TYPE_MENTOR_RELEASE = 5

        const val STATUS_AGREE = 0
        const val STATUS_IGNORE = 1
        const val STATUS_RECEIVE = 2
        const val STATUS_ADDED = 3
        const val STATUS_REFUSED = 4
        const val STATUS_AGREED = 5
    }
}
