/*
 * Splits diagram entries into one first entry and two lists.
 */
package com.zalranor.detective.model.source.response

data class MentorDiagramResponse(
    val first_floor: MentorDiagramFloor,
    val second_floor: List<MentorDiagramFloor>,
    val third_floor: List<MentorDiagramFloor>
)
