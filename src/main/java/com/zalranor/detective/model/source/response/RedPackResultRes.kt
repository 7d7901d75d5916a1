/*
 * Response type whose constructor takes a single string id.
 */
package com.zalranor.detective.model.source.response

class RedPackResultRes(
    id: String
)
