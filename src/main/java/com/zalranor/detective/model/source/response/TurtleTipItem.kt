/*
 * Pairs a question string with its id string and an integer answer.
 */
package com.zalranor.detective.model.source.response

data class TurtleTipItem(val id: String, val question: String, val answer: Int)
