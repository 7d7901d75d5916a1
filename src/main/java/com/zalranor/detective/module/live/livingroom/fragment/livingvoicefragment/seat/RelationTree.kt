/*
 * Pairs an optional left and right RelationTreeNode, both null by default.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

data class RelationTree(
    var leftPos: RelationTreeNode? = null,
    var rightPos: RelationTreeNode? = null
)
