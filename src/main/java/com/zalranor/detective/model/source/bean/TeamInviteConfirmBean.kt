/*
 * Pairs an invite_id with an integer status code; both fields are required and read-only.
 */
package com.zalranor.detective.model.source.bean

data class TeamInviteConfirmBean(val invite_id: String, val status: Int)
