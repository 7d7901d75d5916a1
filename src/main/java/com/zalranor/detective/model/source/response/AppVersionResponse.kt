package com.zalranor.detective.model.source.response

/**
 * Reply of the version check: the newest version code, where to get it, whether the update is forced
 * (1) and what it brings.
 */
class AppVersionResponse {
    var version_code: Int = 0
    var url: String? = null
    var force_update: Int = 0
    var description: String? = null
}
