/*
 * Holds one club building as parsed from a response, with its upgrade requirement and optional
 * copy text nested inside.
 */
package com.zalranor.detective.model.source.response

data class ClubBuildItem(
    val description: String,
    val feature: String,
    val id: String,
    val image: String,
    val is_sufficient: Int,
    val level: Int,
    var build_url: String?,
    val is_upgrade: Int,
    val level_highest: Int,
    val level_reduce_days: Int?,
    val maintenance_fee: Int,
    val name: String,
    val type: Int,
    val copywriting: ClubCopyWriting?,
    val upgrade_require: ClubBuildUpgradeRequire
) {
    /**
     * Only level 0 counts as locked; any other level reports unlocked.
     */
    fun hasLock() = level == 0

    /**
     * Reads the required club level from the nested upgrade requirement, which is never null here.
     */
    fun unlockLevel() = upgrade_require.club_level

}
