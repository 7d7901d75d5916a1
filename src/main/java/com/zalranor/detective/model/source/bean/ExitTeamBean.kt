/*
 * Holds the single team_id sent in a team exit request.
 */
package com.zalranor.detective.model.source.bean

data class ExitTeamBean(val team_id: String)
