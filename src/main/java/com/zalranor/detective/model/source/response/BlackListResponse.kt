package com.zalranor.detective.model.source.response

/**
 * The users on the black list; the callers only pass it on.
 */
class BlackListResponse
