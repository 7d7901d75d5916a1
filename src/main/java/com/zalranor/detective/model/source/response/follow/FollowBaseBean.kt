/*
 * Lets any bean carry a mutable follow state as an Int.
 */
package com.zalranor.detective.model.source.response.follow

interface FollowBaseBean {
    var followState: Int
}
