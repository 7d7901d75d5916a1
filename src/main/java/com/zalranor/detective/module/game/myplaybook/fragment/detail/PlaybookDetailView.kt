package com.zalranor.detective.module.game.myplaybook.fragment.detail

import com.zalranor.detective.model.source.response.MyPlaybookDetail

/**
 * What the detail dialog shows and where a tap on its cover leads; the opener supplies both.
 */
interface PlaybookDetailView {
    val playbookItem: MyPlaybookDetail?

    fun startPlaybookDetail()
}
