/*
 * A plain class, not a data class, so two instances are compared by identity rather than by
 * pack_id and mentor_relation_id.
 */
package com.zalranor.detective.model.source.bean

class ApprenticeBagRewardBean (val pack_id: String,val mentor_relation_id: Int)
