package com.zalranor.detective.model.source.response

/**
 * Plain reply of the calls that carry no data of their own: the server's message text.
 */
open class BaseResponse {
    var msg: String? = null
}
