/*
 * Event that requests downloading of the song font.
 */
package com.zalranor.detective.model.event

class DownloadSongFontEvent {
    var download: Boolean = true
}
