/*
 * Wraps a list of CharmFameItem entries together with an occupy_day count.
 */
package com.zalranor.detective.model.source.response

data class CharmFameRes(val items: List<CharmFameItem>, val occupy_day: Int)
