/*
 * Holds one search hit: the keyword, story index, match offsets and snippet.
 */
package com.zalranor.detective.module.game.gaming.playbook.search

data class PlaybookSearchBean(val word: String, val page: Int, val fromInedx: Int, private val endIndex: Int, val content: String)
