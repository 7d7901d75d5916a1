package com.zalranor.detective.model.source.response

/**
 * Only id and series_id have defaults, so every other field must be supplied.
 */
data class CasePreviewInfoResponse(
    var id: Int = 0,
    var review_status: Int,
    var series_id: Int? = null,
    var clues: List<CaseClue>,
    var contents: List<CaseContent>,
    var description: String,
    var name: String,
    var questions: List<CaseQuestionItem>,
    var suspects: List<CaseSuspect>,
    var tasks: List<String>,
    val truth: List<CaseContent>

) {
}
