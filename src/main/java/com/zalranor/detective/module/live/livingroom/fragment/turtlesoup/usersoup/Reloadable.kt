/*
 * Lets other code ask an implementing screen to load its content again from the start.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.usersoup

interface Reloadable {
    fun reload()
}
