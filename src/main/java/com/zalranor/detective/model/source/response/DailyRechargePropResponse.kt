/*
 * One reward prop; all fields but prop_id default to empty strings.
 */
package com.zalranor.detective.model.source.response

data class DailyRechargePropResponse(
    val prop_id: String,
    val name: String = "",
    val image: String = "",
    val svga: String = "",
    val description: String = ""
)
