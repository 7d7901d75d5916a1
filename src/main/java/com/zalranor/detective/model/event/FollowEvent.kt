/*
 * Event that carries a follow or unfollow change for an optional uid.
 */
package com.zalranor.detective.model.event

class FollowEvent(val follow: Boolean) {
    var uid: String? = null
}
