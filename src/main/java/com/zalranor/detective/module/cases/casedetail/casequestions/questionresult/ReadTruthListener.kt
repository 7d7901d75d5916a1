/*
 * Callback the result dialog invokes when its button shows read-truth.
 */
package com.zalranor.detective.module.cases.casedetail.casequestions.questionresult

interface ReadTruthListener {
    fun onReadTruth()
}
