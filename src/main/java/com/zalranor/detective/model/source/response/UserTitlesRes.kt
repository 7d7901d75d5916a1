/*
 * Splits title entries into disabled, enabled and expired mutable lists, each empty by default.
 */
package com.zalranor.detective.model.source.response

data class UserTitlesRes(val disabled: MutableList<UserTitleListRes> = mutableListOf(), val enabled: MutableList<UserTitleListRes> = mutableListOf(), val expired: MutableList<UserTitleListRes> = mutableListOf())
