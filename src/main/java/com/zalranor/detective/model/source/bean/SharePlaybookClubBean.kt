/*
 * Data class wrapping a single mutable playbook_id string.
 */
package com.zalranor.detective.model.source.bean

data class SharePlaybookClubBean(
    var playbook_id: String
)
