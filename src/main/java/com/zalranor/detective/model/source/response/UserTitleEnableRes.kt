/*
 * Wraps a list of UserTitleEnableIconRes items, empty when not given.
 */
package com.zalranor.detective.model.source.response

data class UserTitleEnableRes(val items: List<UserTitleEnableIconRes> = emptyList())
