/*
 * Wraps a list of NewerPlaybookItem entries as one response value.
 */
package com.zalranor.detective.model.source.response

data class NewerPlaybookRes(val items: List<NewerPlaybookItem>)
