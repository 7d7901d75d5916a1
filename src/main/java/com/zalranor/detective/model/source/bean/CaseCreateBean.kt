/*
 * Holds a name and a description, and series_id stays null unless a value is passed.
 */
package com.zalranor.detective.model.source.bean

data class CaseCreateBean(
        var name: String,
        var description: String,
        var series_id: Int? = null

)
