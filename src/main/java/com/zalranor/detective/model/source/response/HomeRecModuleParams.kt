/*
 * Holds one key/value string pair from a module's params list.
 */
package com.zalranor.detective.model.source.response

data class HomeRecModuleParams(
    val key: String,
    val value: String
)
