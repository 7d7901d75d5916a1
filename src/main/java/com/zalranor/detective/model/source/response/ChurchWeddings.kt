/*
 * Groups recent weddings, mine and century, and any of them may be null.
 */
package com.zalranor.detective.model.source.response

data class ChurchWeddings(val recent: List<ChurchWedding>?, val mine: ChurchWedding?, val century: ChurchWedding?)
