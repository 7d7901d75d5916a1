/*
 * Wraps a reassignable list of broadcaster responses in one data object.
 */
package com.zalranor.detective.model.source.bean.signalbean

import com.zalranor.detective.model.source.response.BroadcastersResponse

data class SignalBroadcasterListBean(var broadcasters: List<BroadcastersResponse>)
