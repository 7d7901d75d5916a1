/*
 * Immutable holder for a single idx value.
 */
package com.zalranor.detective.model.source.bean.signalbean

data class WolfIdxBean(val idx: Int)
