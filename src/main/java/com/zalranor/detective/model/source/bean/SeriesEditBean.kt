package com.zalranor.detective.model.source.bean

/**
 * Body of creating or editing a case or novel series.
 */
data class SeriesEditBean(val name: String, val description: String, val image: String)
