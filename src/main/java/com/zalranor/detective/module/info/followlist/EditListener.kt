/*
 * Callbacks fired by the follow-list edit popup for its two menu entries.
 */
package com.zalranor.detective.module.info.followlist

interface EditListener {
    fun onAddFriend()

    fun onAddTeam()
}
