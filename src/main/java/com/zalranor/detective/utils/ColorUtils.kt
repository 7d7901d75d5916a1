/*
 * Validates and reorders the hex color strings of a ReadBackgroundItem in place.
 * normalizeBackgroundColors checks each field with isValidColor. An invalid field gets a fixed
 * default, and a valid one goes through rotateAlphaChannel, which moves the last two digits of a
 * nine-character value to the front. cacheReadBackground only forwards to it. Defaults are stored
 * as written, without rotation, and a second pass over the same item would rotate nine-character
 * values again.
 */
package com.zalranor.detective.utils

import android.text.TextUtils
import com.zalranor.detective.model.source.response.ReadBackgroundItem
import java.util.regex.Pattern

class ColorUtils {
    companion object {
        private val hexColorPattern: Pattern = Pattern.compile("#([0-9a-fA-F]{6}|[0-9a-fA-F]{3}|[0-9a-fA-F]{8})")

        /**
         * A value passes only if it is non-empty, exactly 7 or 9 characters long, and contains '#'
         * followed by 3, 6 or 8 hex digits; '#2F2C38' passes, while '2F2C38' fails on length.
         */
        fun isValidColor(str: String?): Boolean {
            return when {
                TextUtils.isEmpty(str) -> false
                str!!.length != 7 && str.length != 9 -> false
                else -> hexColorPattern.matcher(str).find()
            }
        }

        /**
         * Turns "#RRGGBBAA" into "#AARRGGBB"; other values are returned unchanged.
         */
        fun rotateAlphaChannel(color: String): String {
            // Example: '#11223344' becomes '#' + '44' + '112233' = '#44112233', while a
            // seven-character '#112233' is returned as is.
            return if (!color.startsWith("#") || color.length != 9) {
                color
            } else {
                "${color.substring(0, 1)}${color.substring(7, 9)}${color.substring(1, 7)}"
            }
        }

        fun cacheReadBackground(res: ReadBackgroundItem) = normalizeBackgroundColors(res)

        fun normalizeBackgroundColors(res: ReadBackgroundItem) {
            if (!isValidColor(res.title_color)) {
                res.title_color = "#2F2C38"
            } else {
                res.title_color = rotateAlphaChannel(res.title_color)
            }

            if (!isValidColor(res.title_bg)) {
                res.title_bg = "#DFDFE2"
            } else {
                res.title_bg = rotateAlphaChannel(res.title_bg)
            }

            if (!isValidColor(res.content_color)) {
                res.content_color = "#2F2C38"
            } else {
                res.content_color = rotateAlphaChannel(res.content_color)
            }

            if (!isValidColor(res.bottom_color)) {
                res.bottom_color = "#F5F5F7"
            } else {
                res.bottom_color = rotateAlphaChannel(res.bottom_color)
            }

            if (!isValidColor(res.signed_text_color)) {
                res.signed_text_color = "#60EF3966"
            } else {
                res.signed_text_color = rotateAlphaChannel(res.signed_text_color)
            }

            // content_bg is only rewritten when cate is 0. For any other cate it keeps whatever
            // value it had, null included, while a null with cate 0 fails validation and gets the
            // default.
            if (res.cate == 0 && !isValidColor(res.content_bg ?: "")) {
                res.content_bg = "#FFFFFF"
            } else if (res.cate == 0) {
                res.content_bg = rotateAlphaChannel(res.content_bg ?: "#ffffff")
            }

            if (!isValidColor(res.preview_block_border ?: "")) {
                res.preview_block_border = "#FFCD34"
            } else {
                res.preview_block_border = rotateAlphaChannel(res.preview_block_border ?: "#FFCD34")
            }

            // Unlike the fields above, an invalid or empty bottom_text_color or bottom_right_color
            // becomes an empty string rather than a color.
            if (TextUtils.isEmpty(res.bottom_text_color) || !isValidColor(res.bottom_text_color)) {
                res.bottom_text_color = ""
            } else {
                res.bottom_text_color = rotateAlphaChannel(res.bottom_text_color!!)
            }

            if (TextUtils.isEmpty(res.bottom_right_color) || !isValidColor(res.bottom_right_color)) {
                res.bottom_right_color = ""
            } else {
                res.bottom_right_color = rotateAlphaChannel(res.bottom_right_color!!)
            }

            if (TextUtils.isEmpty(res.guide_highlight) || !isValidColor(res.guide_highlight)) {
                res.guide_highlight = "#60EF3966"
            } else {
                res.guide_highlight = rotateAlphaChannel(res.guide_highlight!!)
            }

            if (TextUtils.isEmpty(res.signed_actor_color) || !isValidColor(res.signed_actor_color)) {
                res.signed_actor_color = "#EF3966"
            } else {
                res.signed_actor_color = rotateAlphaChannel(res.signed_actor_color!!)
            }
        }
    }

}
