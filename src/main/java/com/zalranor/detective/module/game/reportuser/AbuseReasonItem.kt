/*
 * Holds a report reason's numeric id and its display text, which can be read only through the two
 * getters.
 */
package com.zalranor.detective.module.game.reportuser

class AbuseReasonItem(private var reasonId: Int, private var reason: String) {

    fun getReasonId(): Int = reasonId

    fun getReason(): String = reason
}
