/*
 * Pairs a fixed download URL with a file path that can be reassigned.
 */
package com.zalranor.detective.model.net.download.aria

class DownloadTaskEntity (
        val url:String,
        var filePath:String
)
