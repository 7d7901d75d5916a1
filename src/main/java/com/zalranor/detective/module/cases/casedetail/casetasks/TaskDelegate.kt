/*
 * Supplies task strings and settle state driving the tasks answer button.
 */
package com.zalranor.detective.module.cases.casedetail.casetasks

interface TaskDelegate {
    val tasks: ArrayList<String>
    var isSettled: Boolean
    fun settle()

    fun canSettle(): Boolean
}
