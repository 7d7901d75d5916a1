/*
 * A published item summary; tag, recommend and uri may be null, and houselet alone is mutable,
 * starting as null.
 */
package com.zalranor.detective.model.source.bean.plaza

import com.zalranor.detective.model.source.response.WedNestInfoRes

data class DynamicPubRes(
    val id: String,
    val image: String,
    val name: String,
    val title: String,
    val tag: String?,
    val recommend: String?,
    var houselet: WedNestInfoRes? = null,
    val uri: String?
)
