/*
 * Carries a user's mentorship status: apprentice counts, integer flags, a relation id and two
 * nullable MentorInfo entries.
 */
package com.zalranor.detective.model.source.response

/**
 * The counts, the relation id and can_apply_mentor default to 0.
 */
data class MentorStatusResponse(
    // 活跃徒弟数
    val active_apprentice_count: Int = 0,
    val graduated_apprentice_count: Int = 0,
    // 是否拥有徒弟
    val has_apprentice: Int,
    val can_be_mentor: Int,
    val to_page: Int,
    val has_mentor: Int,
    val user_mentor: MentorInfo?,
    // 自己作为 apprentice 的当前 mentor_relation id（无 mentor 时为 0）
    val mentor_relation_id: Int = 0,
    val can_apply_mentor: Int = 0,
    val mentor: MentorInfo?
)
