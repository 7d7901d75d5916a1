/*
 * Carries one relation entry for a uid.
 */
package com.zalranor.detective.model.source.response

data class GameRoomRelation(
        val relation_id: Int,
        val relation_level: Int,
        val uid: String
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString,
     * and it starts empty.
     */
    var name: String = ""
}
