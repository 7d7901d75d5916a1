/*
 * Holds an optional room_name that defaults to null, so the class can also be built with no
 * arguments.
 */
package com.zalranor.detective.model.source.response

data class LiveRandomRoomNameRes(val room_name: String? = null)
