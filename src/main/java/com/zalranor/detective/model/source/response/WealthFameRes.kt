/*
 * Wealth fame list items paired with the occupy_day count.
 */
package com.zalranor.detective.model.source.response

data class WealthFameRes(
        val items: List<WealthFameItem>,
        val occupy_day: Int
)
