package com.zalranor.detective.model.source.response

/**
 * Reply of editing the user's profile; the callers only wait for it.
 */
class UserInfoResponse
