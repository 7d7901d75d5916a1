package com.zalranor.detective.model.source.response

/**
 * The relations the current user holds with friends.
 */
data class AllFriendRelationResponse(val items: List<FriendRelationItem>)
