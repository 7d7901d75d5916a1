/*
 * Holds a player's display name and avatar string as mutable fields.
 */
package com.zalranor.detective.model.source.bean.game

class ReadPlayerBean(var playerName: String, var playerAvatar: String)
