/*
 * Holds a required team_id with optional image, name and brief, each defaulting to null.
 */
package com.zalranor.detective.model.source.bean

data class TeamEditBean(val team_id: String, val image: String? = null, val name: String? = null, val brief: String? = null)
