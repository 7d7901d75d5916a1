/*
 * Wraps the characters list of OfflinePlaybookCharacter entries as one response value.
 */
package com.zalranor.detective.model.source.response

data class OfflinePlaybookCharacterDetail(val characters: List<OfflinePlaybookCharacter>)
