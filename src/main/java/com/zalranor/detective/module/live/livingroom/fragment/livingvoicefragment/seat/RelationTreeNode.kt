/*
 * Mutable record of a seat index, a uid and an animation name.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livingvoicefragment.seat

data class RelationTreeNode(var index: Int, var uid: String, var anim: String)
