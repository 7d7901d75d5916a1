/*
 * Pairs one title icon with three string timestamps and an integer enable flag defaulting to 0.
 */
package com.zalranor.detective.model.source.response

data class UserTitleListRes(val created_at: String, val enable: Int = 0, val expire_at: String, val last_grant_at: String, val title: UserTitleIconRes)
