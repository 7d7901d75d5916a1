/*
 * Wraps the list of club log messages returned in one response.
 */
package com.zalranor.detective.model.source.response

data class ClubLogRes(val items: List<ClubLogData>)
