/*
 * Callback that hands a selected case from the protocol model to its listener.
 */
package com.zalranor.detective.module.game.gaming.controller

import com.zalranor.detective.DetectiveProto

interface PlaybookSelectListener {
    fun onPlaybookSelected(playbookModel: DetectiveProto.CaseInfo)
}
