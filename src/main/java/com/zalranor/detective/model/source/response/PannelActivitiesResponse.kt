/*
 * Carries the list of panel activity entries from one response.
 */
package com.zalranor.detective.model.source.response

data class PannelActivitiesResponse(val items: List<PannelActivityItem>)
