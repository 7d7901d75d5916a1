package com.zalranor.detective.model.event

/**
 * <pre>
 * 关注状态更新事件
 *
</pre> *
 */
data class UserFollowUpdate(val uid: String)
