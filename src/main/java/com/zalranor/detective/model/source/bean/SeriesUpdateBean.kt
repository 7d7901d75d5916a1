/*
 * Mutable holder of one series_id, with no generated equals or copy.
 */
package com.zalranor.detective.model.source.bean

class SeriesUpdateBean(
    var series_id: Int
)
