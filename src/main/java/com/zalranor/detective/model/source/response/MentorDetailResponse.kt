/*
 * Groups a mentor, an apprentice and their progress; only release_cd may be null, and it defaults
 * to null.
 */
package com.zalranor.detective.model.source.response

class MentorDetailResponse(

        val mentor: MentorInfo,//师父
        val release_cd: Long? = null,
        val apprentice: ApprenticeItemResponse,//徒弟
        val progress: MentorProgressResponse
)
