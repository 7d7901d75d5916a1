package com.zalranor.detective.model.source.bean

/**
 * Body of reporting an app start: the install channel and the device id.
 */
class AppStartBean {
    var channel: String? = null
    var device_id: String? = null
}
