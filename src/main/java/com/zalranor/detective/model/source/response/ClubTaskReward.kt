/*
 * One element of the rewards list in ClubTaskItem, holding two integers, cnt and type.
 */
package com.zalranor.detective.model.source.response

data class ClubTaskReward(
	val cnt: Int,
	val type: Int
)
