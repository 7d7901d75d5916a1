/*
 * Wraps a replaceable ArrayList of recommended friend items with no default, so one must be given.
 */
package com.zalranor.detective.model.source.bean.plaza

import java.util.ArrayList

data class RecommendFriendResponse(
    var items: ArrayList<RecommendFriendItem>
)
