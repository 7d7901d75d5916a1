/*
 * Receives a loaded playbook overview in one call.
 */
package com.zalranor.detective.module.game.myplaybook

import com.zalranor.detective.model.source.response.UserPlaybookOverviewRes

interface PlaybookOverviewCallback {
    fun onOverviewLoaded(overview: UserPlaybookOverviewRes)
}
