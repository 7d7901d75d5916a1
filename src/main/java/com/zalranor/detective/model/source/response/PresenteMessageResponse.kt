package com.zalranor.detective.model.source.response

/**
 * Reply of giving a play book as a present; the message is "ok" when it went through.
 */
class PresenteMessageResponse : BaseResponse()
