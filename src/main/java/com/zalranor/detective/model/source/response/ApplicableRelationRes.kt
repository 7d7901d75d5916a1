package com.zalranor.detective.model.source.response

/**
 * One page of the users a relation can be applied for.
 */
data class ApplicableRelationRes(val items: List<ApplicableRelationItem>)
