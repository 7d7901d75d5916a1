/*
 * Gives access to one playbook detail item and a way to open its detail.
 */
package com.zalranor.detective.module.game.myplaybook.fragment.detail

import com.zalranor.detective.model.source.response.MyPlaybookDetail

interface PlaybookItemHolder {
    fun getPlaybookItem(): MyPlaybookDetail

    fun startPlaybookDetail()
}
