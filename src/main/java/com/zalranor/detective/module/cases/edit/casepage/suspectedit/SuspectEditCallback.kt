/*
 * Lets the suspect editor borrow the host's font and hand back a finished suspect with its list
 * index, which is null when adding.
 */
package com.zalranor.detective.module.cases.edit.casepage.suspectedit

import com.zalranor.detective.model.source.response.CaseSuspect
import com.zalranor.detective.module.cases.SongFontApplier

interface SuspectEditCallback {
    fun getFontApplier(): SongFontApplier?

    fun onSuspectResult(index:Int?,suspect: CaseSuspect)
}
