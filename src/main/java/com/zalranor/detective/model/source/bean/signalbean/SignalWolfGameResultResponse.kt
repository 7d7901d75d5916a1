/*
 * Holds one integer result for the wolf game result payload.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class SignalWolfGameResultResponse(
     var result: Int
)
