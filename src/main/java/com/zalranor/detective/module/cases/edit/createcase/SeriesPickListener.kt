/*
 * Callback for a chosen case series, where the chosen item may be null.
 */
package com.zalranor.detective.module.cases.edit.createcase

import com.zalranor.detective.model.source.response.CaseSeriesItem

interface SeriesPickListener {
    fun onSeriesPicked(item: CaseSeriesItem?)
}
