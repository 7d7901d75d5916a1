/*
 * Supplies the suspect list shown by the suspect info screen.
 */
package com.zalranor.detective.module.cases.casedetail.suspectinfo

import com.zalranor.detective.model.source.response.CaseSuspect

interface SuspectProvider  {
    val suspects:List<CaseSuspect>
}
