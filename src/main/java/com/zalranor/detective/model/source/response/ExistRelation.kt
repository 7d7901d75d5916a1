/*
 * Holds one relationship between users and reports whether its id counts as close.
 */
package com.zalranor.detective.model.source.response

class ExistRelation(
    val relation_id: Int,
    val description: String,
    val intimacy: Int,
    val relation_level: String,
    val release_cd: Long,
    val users: List<RelationUser>
) {
    /**
     * True only for relation_id 1, 2 or 3, so 4 gives false.
     */
    fun isCloseRelation(): Boolean {
        return relation_id == 1 || relation_id == 2 || relation_id == 3
    }
}
