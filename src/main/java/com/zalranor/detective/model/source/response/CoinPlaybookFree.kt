/*
 * Pairs title and desc strings with a list of PlaybookFreeItem entries.
 */
package com.zalranor.detective.model.source.response

data class CoinPlaybookFree(
	val desc: String,
	val list: List<PlaybookFreeItem>,
	val title: String
)
