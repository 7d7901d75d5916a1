/*
 * Checks whether a panel type string is one of a fixed set of recognized values.
 */
package com.zalranor.detective.module.info.pannel

class PannelTypes {

    companion object {
        /**
         * Matching is exact and case-sensitive, so any string outside the twelve listed values
         * returns false, including an empty one or a different letter case.
         */
        fun isValidType(type: String): Boolean {
            return when (type) {
                "playmaster",
                "everyday-checkin",
                "month-card",
                "activity",
                "chests",
                "everyday-odds",
                "svip",
                "fragments",
                "more-activities",
                "everyday-recharge",
                "web-image",
                "order-package" -> true
                else -> false
            }
        }

    }
}
