/*
 * Maps live room tag and style strings to drawable resources. The three tag lookups match the
 * exact, case-sensitive string and give a default drawable for null or unlisted tags. A tag listed
 * in one lookup but not another falls back there; for example, "Pia戏" gets the pia icon but the
 * default background and border.
 */
package com.zalranor.detective.module.home.fragments.live

import com.velvivik.base.utils.StringHelper
import com.zalranor.detective.R

class LiveTagStyles {
    companion object Helper {
        /**
         * True only when style equals the text of the game or play_style string resource as
         * StringHelper returns it.
         */
        fun isGameOrPlayStyle(style: String?): Boolean {
            return style == StringHelper.getResourceString(R.string.game) || style == StringHelper.getResourceString(R.string.play_style)
        }

        fun getTagIcon(tag: String?): Int {
            return when (tag) {
                "剧本" -> R.drawable.ic_live_tag_jubne
                "卧底" -> R.drawable.ic_live_tag_wodi
                "哄睡" -> R.drawable.ic_live_tag_hongshui
                "唱歌" -> R.drawable.ic_live_tag_changge
                "婚礼" -> R.drawable.ic_live_tag_hunli
                "狼人" -> R.drawable.ic_live_tag_langren
                "电台" -> R.drawable.ic_live_tag_diantai
                "画猜" -> R.drawable.ic_live_tag_huacai
                "相亲" -> R.drawable.ic_live_tag_xiangqin
                "陪伴" -> R.drawable.ic_live_tag_peiban
                "pia戏", "Pia戏" -> R.drawable.ic_live_tag_pia
                "Larp", "larp" -> R.drawable.ic_live_tag_larp
                "海龟汤" -> R.drawable.ic_live_tag_haiguitang
                else -> R.drawable.ic_live_tag_hudong
            }
        }

        /**
         * Several tags share the game background, and every unlisted tag, including null, gets the
         * default one.
         */
        fun getTagBackground(tag: String?): Int {
            return when (tag) {
                "剧本" -> R.drawable.bg_game_room_tag_r8
                "卧底" -> R.drawable.bg_live_tag_game_r8
                "狼人" -> R.drawable.bg_live_tag_game_r8
                "婚礼" -> R.drawable.bg_live_tag_wed_r8
                "画猜" -> R.drawable.bg_live_tag_game_r8
                "Larp", "larp" -> R.drawable.bg_live_tag_larp_r8
                "pia戏" -> R.drawable.bg_live_tag_pia_r8
                "海龟汤" -> R.drawable.bg_live_tag_game_r8
                else -> R.drawable.bg_live_tag_default_r8
            }
        }

        /**
         * Only the listed tags get a specific border; every other value, including null, gets the
         * default border.
         */
        fun getTagBorder(tag: String?): Int {
            return when (tag) {
                "卧底" -> R.drawable.ic_live_rec_game_border
                "狼人" -> R.drawable.ic_live_rec_game_border
                "婚礼" -> R.drawable.ic_live_rec_wed_border
                "画猜" -> R.drawable.ic_live_rec_game_border
                "Larp", "larp" -> R.drawable.ic_live_rec_larp_border
                "pia戏" -> R.drawable.ic_live_rec_pia_border
                else -> R.drawable.ic_live_rec_default_border
            }
        }
    }
}
