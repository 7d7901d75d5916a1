package com.zalranor.detective.model.source.response

/**
 * The tip of inviting friends; the callers only pass it on.
 */
class UserInviteTipResponse
