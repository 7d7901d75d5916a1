/*
 * Builds the display label for mic slot i; the numbering depends on roomType.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingboard.player

class MicLabel {
    companion object {

        fun getMicName(roomType: Int, i: Int): String {
            // Type 8 has three fixed labels, so numbering starts at i - 2.
            return if (roomType == 8) {
                when (i) {
                    0 -> "司仪麦"
                    1 -> "新郎麦"
                    2 -> "新娘麦"
                    else -> "${i - 2}号麦"
                }
            } else if (i == 0) {
                "主持麦"
            } else when (roomType) {
                // These types number from i + 1; for example, i = 1 gives 2.
                3, 4, 5, 6, 9, 10 -> {
                    "${i + 1}号麦"
                }
                else -> {
                    "${i}号麦"
                }
            }
        }

    }
}
