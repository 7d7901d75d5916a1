/*
 * Names one playable playbook of a store, with its identifier kept as a string.
 */
package com.zalranor.detective.model.source.response

data class OfflineStorePlaybookResponse(
        val id: String,
        val name: String,
        val image: String
)
