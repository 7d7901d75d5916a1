/*
 * Holds an optional title together with a mutable list of chest record responses.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.ChestRecordResponse

data class WebBoxRecord(val title: String?, val items: MutableList<ChestRecordResponse>)
