package com.zalranor.detective.model.source.response

/**
 * Reply of posting a moment; the caller only waits for it.
 */
class PublishTellResponse
