/*
 * Integer codes for relation types, plus a check for close relations.
 */
package com.zalranor.detective.model.source.response

/**
 * description： relationType相关
 */
class RelationType {

    companion object {
        const val CP = 1
        const val BUDDY = 2
        const val CONFIDANT = 3

        const val MENTOR = 910
        const val Apprentice = 911
        const val MARRIER = 100
        const val PROTECT = 10

        /**
         * True only for 1, 2 and 3; for example 910 or 100 gives false.
         */
        fun isCloseRelation(relationType: Int) =
            relationType == RelationType.CP || relationType == RelationType.BUDDY
                    || relationType == RelationType.CONFIDANT
    }
}
