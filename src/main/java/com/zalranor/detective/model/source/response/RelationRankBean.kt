/*
 * Holds one relation ranking entry: the relation id, integer rank score, a level string that
 * defaults to empty, and both users.
 */
package com.zalranor.detective.model.source.response

data class RelationRankBean(val relationId: Int,
                            val rank_score: Int,
                            val relation_level : String = "",
                            val user1: BaseUserInfo,
                            val user2: BaseUserInfo)
