/*
 * Data class holding one integer index, and instances are equal when their index values match.
 */
package com.zalranor.detective.model.source.bean

data class CallBackData(val index: Int)
