/*
 * Immutable record of a newer playbook, holding a string id, a name and an image.
 */
package com.zalranor.detective.model.source.response

data class NewerPlaybookItem(val id: String, val name: String, val image: String)
