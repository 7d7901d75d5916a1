package com.zalranor.detective.model.source.response

/**
 * Reply of asking a user to be friends; the caller only waits for it.
 */
class UserFriendResponse
