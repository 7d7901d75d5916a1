/*
 * Holds three user setting flags as nullable Ints, each null unless set.
 */
package com.zalranor.detective.model.source.response

data class UserSettingConfig(
        val invite_only_friend: Int? = null,
        val image_comment_only_friend: Int? = null,
        val accept_custom_push: Int? = null,
)
