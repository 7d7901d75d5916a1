/*
 * Reads description, name, truth, suspects, clues, contents, questions and tasks from a
 * CasePreviewInfoResponse once, when it is constructed. Every field is a val, so if info later
 * reassigns one of these properties, the values held here do not change. The description field
 * takes its type from info.description, while every other field declares its own.
 */
package com.zalranor.detective.model.source.bean

import com.zalranor.detective.model.source.response.CaseClue
import com.zalranor.detective.model.source.response.CaseContent
import com.zalranor.detective.model.source.response.CasePreviewInfoResponse
import com.zalranor.detective.model.source.response.CaseQuestionItem
import com.zalranor.detective.model.source.response.CaseSuspect

class CaseUpdateInfo(info: CasePreviewInfoResponse) {
    val description = info.description
    val name: String = info.name
    val truth: List<CaseContent> = info.truth
    val suspects: List<CaseSuspect> = info.suspects
    val clues: List<CaseClue> = info.clues
    val contents: List<CaseContent> = info.contents
    val questions: List<CaseQuestionItem> = info.questions
    val tasks: List<String> = info.tasks
}
