/*
 * Holds a ring's three optional media references, image, svga and gif, each nullable.
 */
package com.zalranor.detective.model.source.response

data class WedRingInfo(
        val image: String?,
        val svga: String?,
        val gif: String?,
)
