/*
 * Wraps a read-only list of UserLaberItem label records as items.
 */
package com.zalranor.detective.model.source.response

data class UserLaberResoponse(val items: List<UserLaberItem>)
