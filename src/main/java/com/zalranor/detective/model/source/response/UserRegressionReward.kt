/*
 * Reward record; hasFinished sits outside the constructor, so equals, hashCode and copy ignore it.
 */
package com.zalranor.detective.model.source.response

data class UserRegressionReward(
        val cnt: Int,
        val id: String,
        val image: String,
        val name: String
) {
    var hasFinished = false
}
