/*
 * One recording row: display name, time value and the file path that play, share and delete act
 * on.
 */
package com.zalranor.detective.module.live.recordlist

data class AudioRecordBean(val name: String, val time: Long, val filePath: String)
