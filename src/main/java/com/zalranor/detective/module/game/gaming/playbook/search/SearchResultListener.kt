package com.zalranor.detective.module.game.gaming.playbook.search

interface SearchResultListener {
    /**
     * Called with an empty word and list when search is cancelled.
     */
    fun onResult(word: String, dataList: List<PlaybookSearchBean>)
    /**
     * page is the story index; start is one before the match offset, so it is -1 for a hit at the
     * very start.
     */
    fun onItemSelected(page: Int, start: Int)
}
