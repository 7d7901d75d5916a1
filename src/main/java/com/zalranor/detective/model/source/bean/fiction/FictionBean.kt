/*
 * Pairs a nullable url with a nullable path, both mutable after construction.
 */
package com.zalranor.detective.model.source.bean.fiction

data class FictionBean(
    var url: String?,
    var path: String?
)
