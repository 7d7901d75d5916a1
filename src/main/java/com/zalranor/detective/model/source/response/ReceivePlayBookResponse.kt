package com.zalranor.detective.model.source.response

/**
 * Reply of taking a play book given by a friend; the caller only waits for it.
 */
class ReceivePlayBookResponse
