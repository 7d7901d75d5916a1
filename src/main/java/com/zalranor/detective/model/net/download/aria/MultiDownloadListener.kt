/*
 * Callback contract reporting a finished file's path or a failed URL.
 */
package com.zalranor.detective.model.net.download.aria

interface MultiDownloadListener {
    fun onComplete(filePath: String)
    fun onFailed(url:String)
}
