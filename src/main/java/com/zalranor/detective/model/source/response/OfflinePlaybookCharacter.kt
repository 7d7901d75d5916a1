/*
 * Immutable record of one character: four string fields plus an Int age.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookCharacter(val description: String, val gender: String, val image: String, val nickname: String, val age: Int)
