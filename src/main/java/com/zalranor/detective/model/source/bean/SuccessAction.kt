/*
 * Pairs a CallBackData value with a callBackName string, and equality compares both.
 */
package com.zalranor.detective.model.source.bean

data class SuccessAction(
    val callBackData: CallBackData,
    val callBackName: String
)
