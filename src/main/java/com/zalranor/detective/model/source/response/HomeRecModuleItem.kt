/*
 * Describes one home recommendation module by idx, refresh_diff, name and a type string, with
 * params that may be null.
 */
package com.zalranor.detective.model.source.response

data class HomeRecModuleItem(
    val idx: Int,
    val refresh_diff: Int,
    val name: String,
    val type: String,
    val params: List<HomeRecModuleParams>?
) {
    /**
     * Constants that the type field is compared against.
     */
    companion object {
        const val PLAYBOOK = "playbook"

        const val OFFLINE_PLAYBOOK = "offline_playbook"

        const val LIVE_ROOM = "interactive_room"

        const val USERS = "users"
    }
}
