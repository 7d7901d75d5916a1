/*
 * Holds a building's upgrade cost and requirement values; fee_enough and level_enough can be
 * reassigned.
 */
package com.zalranor.detective.model.source.response

data class ClubBuildUpgradeRequire(
    val club_level: Int,
    var fee_enough: Int,
    var level_enough: Int,
    val upgrade_fee_type: Int,
    val upgrade_fee: Int
)
