/*
 * Groups CaseQuestionAnswerItem entries in a mutable list that starts empty and can be replaced.
 */
package com.zalranor.detective.model.source.bean

class CaseQuestionAnswerBean {
    var items = arrayListOf<CaseQuestionAnswerItem>()
}
