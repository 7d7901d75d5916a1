/*
 * Pairs a name with a list of MallPropRecItem entries in one response.
 */
package com.zalranor.detective.model.source.response

data class MallPropRecRes(
    val items: List<MallPropRecItem>,
    val name: String
)
