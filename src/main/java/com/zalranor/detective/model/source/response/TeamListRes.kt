/*
 * Wraps a list of GroupTeamItem entries under the single field items.
 */
package com.zalranor.detective.model.source.response

data class TeamListRes(val items: List<GroupTeamItem>)
