/*
 * Contract for parsing a content string into a ReadPlayerBean.
 */
package com.zalranor.detective.utils.extract

import com.zalranor.detective.model.source.bean.game.ReadPlayerBean

interface PlayerReader {
    fun readPlayer(content: String): ReadPlayerBean
}
