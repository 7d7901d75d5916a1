/*
 * A plain class, so instances compare by identity, not by field values.
 */
package com.zalranor.detective.model.source.response

class RecModuleRefresh(
    var idx: Int,
    val refresh_diff: Int,
    var type: String,
    var params: MutableList<HomeRecModuleParams>?
) {

    /**
     * Declared in the body, so it is not a constructor parameter; it starts at 0.
     */
    var lastRefreshTime = 0L
}
