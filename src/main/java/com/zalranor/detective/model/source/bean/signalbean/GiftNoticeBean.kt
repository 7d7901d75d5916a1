/*
 * Mutable holder of six string fields, each starting as an empty string.
 */
package com.zalranor.detective.model.source.bean.signalbean

class GiftNoticeBean {
    var icon: String = ""
    var from: String = ""
    var to: String = ""
    var title: String = ""
    var uri: String = ""
    var has_redpack: String = ""
}
