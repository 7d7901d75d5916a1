/*
 * Holds the fields for creating a team; only invite_user is required, and the others default to
 * null.
 */
package com.zalranor.detective.model.source.bean

data class TeamCreateBean(val image: String? = null, val name: String? = null, val brief: String? = null, val invite_user: List<String>)
