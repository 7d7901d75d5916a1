/*
 * Holds a single name string, with data-class equality and copy.
 */
package com.zalranor.detective.model.source.response

data class RandomRoomNameRes(val name: String)
