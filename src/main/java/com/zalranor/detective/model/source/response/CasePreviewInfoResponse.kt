/*
 * Holds the full preview of one case: its name, description, clues, contents, questions, suspects,
 * tasks and truth, all in mutable lists; id defaults to 0 and series_id to null.
 */
package com.zalranor.detective.model.source.response

data class CasePreviewInfoResponse(
    var id: Int = 0,
    var review_status: Int,
    var series_id: Int? = null,
    var clues: MutableList<CaseClue>,
    var contents: MutableList<CaseContent>,
    var description: String,
    var name: String,
    var questions: MutableList<CaseQuestionItem>,
    var suspects: MutableList<CaseSuspect>,
    var tasks: MutableList<String>,
    var truth: MutableList<CaseContent>

) {
}
