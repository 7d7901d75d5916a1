package com.zalranor.detective.model.source.response

/**
 * The users on the black list; the callers only pass it on.
 */
class BlackListResponse {
    var items: List<Item>? = null

    /**
     * One blacklisted user.
     */
    class Item {
        var uid: String? = null
        var nickname: String? = null
        var avatar: String? = null
    }
}
