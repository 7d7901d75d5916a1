/*
 * Carries the mutual, follow and followed counts as plain integers.
 */
package com.zalranor.detective.model.source.response

data class FollowOverviewRes(val mutual_cnt: Int, val follow_cnt: Int, val followed_cnt: Int)
