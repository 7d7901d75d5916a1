/*
 * Immutable draw answer result holding a broadcaster index, a correctness flag and two string
 * fields.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class SignalDrawAnswerBean(val broadcaster_idx: Int, val is_right: Boolean, val right_score: String, val wrong_answer: String)
