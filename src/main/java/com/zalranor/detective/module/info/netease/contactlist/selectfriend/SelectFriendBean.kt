package com.zalranor.detective.module.info.netease.contactlist.selectfriend

import android.text.TextUtils
import com.github.promeg.pinyinhelper.Pinyin
import com.zalranor.detective.model.source.response.FollowListItem

/**
 * Equality and hashCode cover checked too, so toggling a checked friend changes how it compares.
 */
data class SelectFriendBean(val userInfo: FollowListItem, val friendAlias: String?, var checked: Boolean) {

    var initial: String
        private set
    init {
        // A null nickname sorts under "#", the same bucket as names starting with a digit or
        // symbol.
        initial = userInfo.nickname?.let { toInitial(it) } ?: "#"
    }

    // Upper-case pinyin initial for Chinese, the letter itself for Latin, "#" for anything else
    private fun toInitial(name: String): String {
        if (TextUtils.isEmpty(name)) {
            return "#"
        }

        val ch = name[0]
        val index = name[0].toString()
        return if (Pinyin.isChinese(ch)) {
            // Only the first letter of the pinyin syllable is kept, upper-cased so it groups with
            // Latin initials.
            Pinyin.toPinyin(ch).substring(0, 1).toUpperCase()
        } else {
            if (index.matches("[a-zA-Z]".toRegex()))
                index.toUpperCase()
            else
                "#"
        }
    }
}
