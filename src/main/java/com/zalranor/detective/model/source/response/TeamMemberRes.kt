/*
 * Wraps team members in a MutableList, so holders can add or remove entries in place.
 */
package com.zalranor.detective.model.source.response

data class TeamMemberRes(val items: MutableList<TeamMemberItem>)
