/*
 * One filter group, keyed by alias, with a display label and its selectable options.
 */
package com.zalranor.detective.model.source.response

data class CaseFilter(val alias: String, val label: String, val options: List<CaseFilterOption>)
