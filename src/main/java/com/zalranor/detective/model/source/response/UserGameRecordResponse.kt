package com.zalranor.detective.model.source.response

/**
 * A page of the user's game records; the callers only pass it on.
 */
class UserGameRecordResponse
