/*
 * One series entry with id, name, description and case_cnt, all non-null.
 */
package com.zalranor.detective.model.source.response

data class CaseSeriesItem(var id: Int, var name: String, var description: String, var case_cnt: String)
