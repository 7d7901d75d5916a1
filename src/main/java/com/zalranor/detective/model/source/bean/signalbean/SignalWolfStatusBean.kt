/*
 * Wraps a WolfStatusResponse in a single mutable data field.
 */
package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.WolfStatusResponse

data class SignalWolfStatusBean(
    var data: WolfStatusResponse
)
