package com.zalranor.detective.model.source.bean

/**
 * A notice of the inform list, made from a custom chat message: its texts, images, where a tap
 * leads, who it is about and whether it was opened.
 */
class CustomInformBean {
    var cate: Int = 0
    var time: Long = 0
    var msgId: String = ""
    var notice_business: String? = null
    var businessUid: String? = null
    var title: String = ""
    var description: String = ""
    var image: String = ""
    var image_uri: String = ""
    var uri: String = ""
    var contentImage: String = ""
    var fromSource: CharSequence? = null
    var isHasClicked: Boolean = false
}
