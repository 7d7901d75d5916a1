/*
 * Mutable broadcast message with an optional gift notice; duration_ms starts at 3000.
 */
package com.zalranor.detective.model.source.bean.signalbean

class SignalBroadcastBean {
    var gift_notice: GiftNoticeBean? = null
    var content: String = ""
    var duration_ms: Int = 3000
    var targetUrl: String = ""
}
