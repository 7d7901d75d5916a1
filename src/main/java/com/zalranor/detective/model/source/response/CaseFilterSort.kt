/*
 * One sort choice, identified by its alias and shown by its label.
 */
package com.zalranor.detective.model.source.response

data class CaseFilterSort(val alias: String, val label: String)
