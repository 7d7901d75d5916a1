package com.zalranor.detective.model.source.bean

/**
 * A notice to a fan: its texts, image, when it came and where a tap leads.
 */
class FansNotifyBean {
    var title: String = ""
    var description: String = ""
    var image: String = ""
    var uri: String = ""
    var time: Long = 0
}
