/*
 * Bundles slot items with nullable nest info, top fans and slot info.
 */
package com.zalranor.detective.model.source.response

data class RelationSlotsResponse(
    val houselet: WedNestInfoRes?,
    val items: List<RelationSlotItem>,
    val top_fans: List<FansUser>?,
    val slot_info: SlotInfoResponse?
)
