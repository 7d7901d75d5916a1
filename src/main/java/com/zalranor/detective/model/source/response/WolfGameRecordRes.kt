/*
 * Holds exp, level, total and win counts; each defaults to zero in the constructor.
 */
package com.zalranor.detective.model.source.response

data class WolfGameRecordRes(
        var exp: Int = 0,
        var level: Int = 0,
        var total: Int = 0,
        var win: Int = 0
)
