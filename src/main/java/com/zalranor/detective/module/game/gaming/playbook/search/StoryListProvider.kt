/*
 * Supplies the stories to search, or null while they are still loading.
 */
package com.zalranor.detective.module.game.gaming.playbook.search

import com.zalranor.detective.utils.extract.model.TextResponse

interface StoryListProvider {
    fun getStoryList(): List<TextResponse>?
}
